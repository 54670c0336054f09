/*
 * Robolectric tests that drive the launched MainActivity through its Home and GamePage fragments.
 * They click views found by tag or id, send touch sequences straight to tile views, and move the
 * main looper's clock forward. Each test starts from a fresh launch in launch(). Board state is
 * read back as an array of tile texts from the current page's grid, where "EMPTY" marks the hole.
 * arrange() sets a known board before a swipe, so moves and wins can be checked without solving a
 * shuffle, and idle(seconds) steps time for the timer and ad counter.
 */
package com.alrivo.gridgame;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridGameTest {

    /**
     * Offsets in pixels, x then y, with y growing downward; swipe() applies half at the move and
     * all at the up, so each gesture travels 100 pixels along one axis.
     */
    private static final float[] LEFT = {-100, 0}, RIGHT = {100, 0}, UP = {0, -100}, DOWN = {0, 100};

    /**
     * Kept so a test can recreate the activity, after which activity must be read again from it.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws ClassNotFoundException {
        // Runs before every test, so each one begins on a newly set-up activity showing Home.
        controller = Start.launch();
        activity = (MainActivity) controller.get();
    }

    @Test
    public void launchShowsHomeFullScreenWithoutActionBar() {
        assertNull(activity.getSupportActionBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(fragment() instanceof Home);
        LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.homeButtonLinearLayout);
        assertEquals("Numbers", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Letters", ((Button) buttons.getChildAt(1)).getText().toString());
        // the banner below leaves the buttons their room on screen
        assertTrue(buttons.getHeight() > 0);
    }

    @Test
    public void homeOpensGameInEachModeWithSizeDialog() {
        // click() idles the looper, so the fragment transaction has committed before fragment() is
        // read.
        click(homeButton("alphabets"));
        assertTrue(fragment() instanceof GamePage);
        assertTrue(activity.alphabetMode);
        assertEquals(View.VISIBLE, view(R.id.settingRelativeLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.alphaLinearLayout).getVisibility());
        assertEquals("A", tiles()[0]);

        activity.onBackPressed();
        // Lets the pop back to Home finish before the Home buttons are looked up again.
        idle();
        // a second tap before the first one's page is up is ignored
        homeButton("numbers").performClick();
        // Neither tap idles between them, so both land before any transaction commits; only the
        // first, numbers, may take effect: "1" first and one back stack entry.
        homeButton("alphabets").performClick();
        idle();
        assertFalse(activity.alphabetMode);
        assertEquals("1", tiles()[0]);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void eachSizeShowsItsGridInTargetOrder() {
        click(homeButton("numbers"));
        // Going from 5 down to 3 makes each size replace another grid, so the check below also
        // proves the previous grid was hidden.
        for (int size = 5; size >= 3; size--) {
            click(sizeButton(size));
            assertEquals(View.INVISIBLE, view(R.id.settingRelativeLayout).getVisibility());
            for (int id : new int[] {R.id.gridLayout3X3, R.id.gridLayout4X4, R.id.gridLayout5X5}) {
                // True only for the grid now in use, so exactly one of the three is visible.
                assertEquals(id == grid().getId(), view(id).getVisibility() == View.VISIBLE);
            }
            assertEquals(size * size, grid().getChildCount());
            assertArrayEquals(target(size, false), tiles());
            // The last cell holds "EMPTY" and is hidden rather than removed, keeping size * size
            // children.
            assertEquals(View.INVISIBLE, grid().getChildAt(size * size - 1).getVisibility());
            assertEquals("Target Pattern", text(R.id.targetPatternText));
            assertEquals("Start", text(R.id.resetGame));
            assertEquals(View.INVISIBLE, view(R.id.timer).getVisibility());
        }
    }

    @Test
    public void startAndReplayShuffleByLegalMovesAndRunTheTimer() {
        openGame(3, true);
        // The first click reads "Start", the second "Replay", so both paths are shuffled and
        // timed.
        for (int round = 0; round < 2; round++) {
            click(view(R.id.resetGame));
            String[] tiles = tiles();
            String[] sorted = tiles.clone();
            Arrays.sort(sorted);
            String[] expected = target(3, true);
            Arrays.sort(expected);
            // Equal sorted arrays prove the shuffle is a permutation of the target.
            assertArrayEquals(expected, sorted);
            // on a 3x3 grid moves of the empty cell keep the tiles' inversions even
            int inversions = 0;
            for (int i = 0; i < tiles.length; i++) {
                for (int j = i + 1; j < tiles.length; j++) {
                    if (!tiles[i].equals("EMPTY") && !tiles[j].equals("EMPTY") && tiles[i].compareTo(tiles[j]) > 0) inversions++;
                }
            }
            assertEquals(0, inversions % 2);
            int empty = Arrays.asList(tiles).indexOf("EMPTY");
            for (int i = 0; i < tiles.length; i++) {
                assertEquals(i == empty ? View.INVISIBLE : View.VISIBLE, grid().getChildAt(i).getVisibility());
            }
            assertEquals("Replay", text(R.id.resetGame));
            assertEquals(View.INVISIBLE, view(R.id.targetPattern).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.timer).getVisibility());
            idle(3);
            // In the second round this also shows that Replay restarts the timer from zero.
            assertEquals("00:03", text(R.id.timerText));
        }
    }

    @Test
    public void swipeMovesATileOnlyIntoTheEmptyCellBesideIt() {
        openGame(3, false);
        String[] before = tiles();
        swipe(7, RIGHT);
        // Before Start is pressed, swipes leave the board unchanged.
        assertArrayEquals("before Start", before, tiles());

        click(view(R.id.resetGame));
        // Gives 1,2,3,4,EMPTY,6,7,8,5: the empty cell is in the centre, and tile 0's right
        // neighbour is filled.
        arrange(4);
        before = tiles();
        swipe(0, RIGHT);
        swipe(0, LEFT);
        assertArrayEquals("toward a filled cell or off the grid", before, tiles());
        swipe(3, RIGHT);
        assertEquals("EMPTY", tiles()[3]);
        assertEquals("4", tiles()[4]);
        assertEquals(View.INVISIBLE, grid().getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, grid().getChildAt(4).getVisibility());
        // A move that does not win raises no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void lastMoveWinsAndShowsTheInterstitial() {
        openGame(3, false);
        click(view(R.id.resetGame));
        // Plays long enough for adCounter to become positive.
        idle(5);
        GamePage game = (GamePage) fragment();
        assertTrue(game.adCounter > 0);
        // Puts "8" in the last cell and the hole at 7, so swiping it left completes the target
        // order.
        arrange(7);
        swipe(8, LEFT);
        assertEquals("Game Won!", ShadowToast.getTextOfLatestToast());
        assertEquals("Game Won!", text(R.id.targetPatternText));
        assertEquals(View.VISIBLE, view(R.id.targetPattern).getVisibility());
        assertEquals("Start", text(R.id.resetGame));
        // Runs the close that InterstitialAd.show posts to the main looper; the counter is
        // expected to be zero only after it.
        idle();
        assertEquals(0, game.adCounter);
        String time = text(R.id.timerText);
        idle(3);
        // The timer stands still after a win.
        assertEquals(time, text(R.id.timerText));
        assertArrayEquals(target(3, false), tiles());
    }

    @Test
    public void settingsDuringAGameResumeTheTimerOrChangeTheSize() {
        openGame(3, false);
        click(view(R.id.resetGame));
        idle(5);
        click(view(R.id.settingImageView));
        assertEquals(View.VISIBLE, view(R.id.settingRelativeLayout).getVisibility());
        idle(3);
        click(view(R.id.settingBackButton));
        assertEquals(View.INVISIBLE, view(R.id.settingRelativeLayout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.alphaLinearLayout).getVisibility());
        // Five seconds before opening settings plus one after, so 00:06 shows the three seconds in
        // settings were not counted.
        idle(1);
        assertEquals("00:06", text(R.id.timerText));

        click(view(R.id.settingImageView));
        // Picking a size mid-game resets to that grid's unstarted target.
        click(sizeButton(4));
        assertEquals(View.VISIBLE, view(R.id.gridLayout4X4).getVisibility());
        assertArrayEquals(target(4, false), tiles());
        assertEquals("Start", text(R.id.resetGame));
        assertEquals(View.INVISIBLE, view(R.id.timer).getVisibility());
    }

    @Test
    public void homeIconAndBackReturnHome() {
        click(homeButton("numbers"));
        click(view(R.id.resetGame));
        GamePage game = (GamePage) fragment();
        click(view(R.id.homeImageView));
        assertTrue(fragment() instanceof Home);
        assertEquals("HOME", activity.currentFragmentTag);
        // the page that went stops its timer and ad counter
        int seconds = game.secondsElapsed, adCounter = game.adCounter;
        idle(3);
        assertEquals(seconds, game.secondsElapsed);
        assertEquals(adCounter, game.adCounter);

        click(homeButton("alphabets"));
        assertTrue(fragment() instanceof GamePage);
        activity.onBackPressed();
        idle();
        assertTrue(fragment() instanceof Home);
        assertEquals("HOME", activity.currentFragmentTag);
        click(homeButton("numbers"));
        assertTrue(fragment() instanceof GamePage);
    }

    @Test
    public void recreationKeepsTheGamePageAndItsMode() {
        click(homeButton("numbers"));
        // recreate() destroys the activity and builds a new one, so the field must point at the
        // new instance.
        activity = (MainActivity) controller.recreate().get();
        idle();
        assertTrue(fragment() instanceof GamePage);
        // A single child means recreation did not stack a second page on the restored one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_place)).getChildCount());
        assertArrayEquals(target(3, false), tiles());
    }

    @Test
    public void startAfterFortySecondsShowsTheInterstitialThenTimesFromZero() {
        openGame(3, false);
        click(view(R.id.resetGame));
        // Passes the forty-second mark that the test's name describes.
        idle(42);
        // Without idling, the flag is read before the posted ad close runs; idle(2) then runs it,
        // and timing starts again from zero.
        view(R.id.resetGame).performClick();
        assertTrue(((GamePage) fragment()).fromResetGame);
        idle(2);
        assertFalse(((GamePage) fragment()).fromResetGame);
        assertEquals("00:02", text(R.id.timerText));
    }

    @Test
    public void swipesStopAtEveryEdgeOfEachGrid() {
        for (int n = 3; n <= 5; n++) {
            openGame(n, false);
            click(view(R.id.resetGame));
            int last = n * n - 1;
            // a tile on an edge stays put, though the empty cell lies where a wrong index would land
            assertSwipe(n - 1, n, LEFT, false);
            assertSwipe(n, n - 1, RIGHT, false);
            assertSwipe(n, 0, LEFT, false);
            // The hole is at 0, where a wrap from the last cell would land.
            assertSwipe(0, last, RIGHT, false);
            assertSwipe(n, 1, UP, false);
            assertSwipe(0, last - 1, DOWN, false);
            // and moves from the edge into the empty cell beside it
            assertSwipe(1, 0, RIGHT, true);
            assertSwipe(0, 1, LEFT, true);
            assertSwipe(n + 1, n, RIGHT, true);
            assertSwipe(2 * n - 2, 2 * n - 1, LEFT, true);
            assertSwipe(2 * n - 1, n - 1, DOWN, true);
            // last, as this move wins the game
            assertSwipe(last - n, last, UP, true);
            // Each size is opened from Home again.
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void lettersWinOnTheFiveByFiveGrid() {
        openGame(5, true);
        click(view(R.id.resetGame));
        // The hole is at 23 and "X" sits in cell 24, so one left swipe completes A to X.
        arrange(23);
        swipe(24, LEFT);
        assertEquals("X", tiles()[23]);
        assertEquals("Game Won!", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", text(R.id.resetGame));
    }

    @Test
    public void timerReadsMinutesAndSeconds() {
        openGame(3, false);
        click(view(R.id.resetGame));
        int elapsed = 0;
        // Crosses a digit change at 10 and the minute at 60; 75 reads 01:15. Each step idles only
        // the difference.
        for (int seconds : new int[] {9, 10, 59, 60, 75}) {
            idle(seconds - elapsed);
            elapsed = seconds;
            assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), text(R.id.timerText));
        }
    }

    /** Empty cell at emptyAt, the tile that belongs there in the last cell, the rest in target order. */
    private void arrange(int emptyAt) {
        int last = grid().getChildCount() - 1;
        // gameMode is passed as the grid's side.
        String[] target = target(((GamePage) fragment()).gameMode, activity.alphabetMode);
        for (int i = 0; i <= last; i++) {
            ((Button) grid().getChildAt(i)).setText(i == emptyAt ? "EMPTY" : target[i == last ? emptyAt : i]);
        }
    }

    /** Arranges the empty cell at emptyAt, swipes tile and checks whether the two swapped. */
    private void assertSwipe(int emptyAt, int tile, float[] direction, boolean moves) {
        arrange(emptyAt);
        String[] expected = tiles();
        if (moves) {
            // When the tile moves, it and "EMPTY" trade cells.
            expected[emptyAt] = expected[tile];
            expected[tile] = "EMPTY";
        }
        swipe(tile, direction);
        assertArrayEquals("tile " + tile + " toward " + Arrays.toString(direction), expected, tiles());
    }

    private void swipe(int tile, float[] direction) {
        View view = grid().getChildAt(tile);
        long down = SystemClock.uptimeMillis();
        // All three events share the down time and start at 200,200 in the view's coordinates, so
        // the tile's own touch handling sees one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200 + direction[0] / 2, 200 + direction[1] / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 200 + direction[0], 200 + direction[1], 0));
    }

    private void openGame(int size, boolean letters) {
        click(homeButton(letters ? "alphabets" : "numbers"));
        click(sizeButton(size));
    }

    /**
     * size * size - 1 labels, then "EMPTY"; size 3 with letters gives A to H, EMPTY.
     */
    private static String[] target(int size, boolean letters) {
        String[] target = new String[size * size];
        for (int i = 0; i < target.length - 1; i++) {
            target[i] = letters ? String.valueOf((char) ('A' + i)) : Integer.toString(i + 1);
        }
        target[target.length - 1] = "EMPTY";
        return target;
    }

    private String[] tiles() {
        String[] tiles = new String[grid().getChildCount()];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = ((Button) grid().getChildAt(i)).getText().toString();
        }
        return tiles;
    }

    private GridLayout grid() {
        // Follows whichever grid the page now uses, so tiles() matches the chosen size.
        return ((GamePage) fragment()).gridLayout;
    }

    private android.support.v4.app.Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private View homeButton(String tag) {
        return view(R.id.homeButtonLinearLayout).findViewWithTag(tag);
    }

    private View sizeButton(int size) {
        return view(R.id.settingButtonLL).findViewWithTag(Integer.toString(size));
    }

    private View view(int id) {
        // Scoped to the current fragment's view, so ids from another page cannot match.
        return fragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Runs every task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second at a time: each frame that Robolectric draws moves its clock on by a few milliseconds. */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Moves the clock one second and runs whatever fell due in it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
