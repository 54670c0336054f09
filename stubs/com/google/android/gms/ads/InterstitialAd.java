// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here): no ad service is reached.
// A load always succeeds; show() displays nothing and closes the ad on the main thread's next turn,
// as a player closing a real interstitial would, after show() has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

    private final Handler handler;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once here. The real ad loads asynchronously.
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(adListener != null) adListener.onAdClosed();
            }
        });
    }
}
