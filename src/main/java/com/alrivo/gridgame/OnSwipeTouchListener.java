/*
 * Turns touches on one view into swipe callbacks: a GestureDetector passes flings to
 * GestureListener, which picks a direction and calls one of the four empty onSwipe methods for a
 * subclass to override. Each callback receives the view given to the constructor, not the view
 * passed to onTouch.
 */
package com.alrivo.gridgame;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final View v;

    public OnSwipeTouchListener(Context c, View view) {
        gestureDetector = new GestureDetector(c, new GestureListener());
        v=view;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_DISTANCE_THRESHOLD = 10;
        private static final int SWIPE_VELOCITY_THRESHOLD = 10;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    onSwipeRight(v);
                } else {
                    onSwipeLeft(v);
                }
            }
            else if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom(v);
                } else {
                    onSwipeTop(v);
                }
            }
            else {
                result = false;
            }

            return result;
        }
    }

    public void onSwipeRight(View v) {
    }

    public void onSwipeLeft(View v) {
    }

    public void onSwipeTop(View v) {
    }

    public void onSwipeBottom(View v) {
    }
}
