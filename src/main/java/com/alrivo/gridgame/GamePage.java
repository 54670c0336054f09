/*
 * Runs a sliding-tile puzzle on one of three grids (3, 4 or 5 cells per side) whose Button
 * children hold the tile labels, with the last cell starting as the hidden "EMPTY" tile.
 * onCreateView wires the buttons, starts on the 3x3 grid laid out solved by setGameToInitialState
 * and opens the settings panel; the reset button then scrambles the board with resetGame and
 * starts the one-second timer runnable. Each swipe reaches swapButtonText through
 * OnSwipeTouchListener, which slides a tile into an adjacent empty cell and then calls
 * checkGameStatus to detect the solved order. Cells are addressed by child index in row-major
 * order, and swapButtonText treats each button's tag as that index; gridLayout, gameMode and
 * gameIsActive are shared by all these methods and must be set before any swipe or reset. A second
 * runnable counts seconds so that resetGame shows an interstitial ad only after more than 40 have
 * passed, while a win shows one whenever it is loaded.
 */
package com.alrivo.gridgame;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Random;

public class GamePage extends Fragment {

    /**
     * The grid currently shown; swaps, resets and win checks all read its children, so it must
     * always be replaced together with gameMode.
     */
    GridLayout gridLayout;
    /**
     * Cells per row of gridLayout (3, 4 or 5); the row-major neighbour math divides and offsets
     * indices by it.
     */
    int gameMode;
    Button timerTextButton;
    View currentFragmentView;

    /**
     * Swipes are ignored while false; set by resetGame, cleared by setGameToInitialState and by a
     * win.
     */
    boolean gameIsActive = false;
    int secondsElapsed = 0;
    /**
     * Timer value saved when the settings panel opens and restored by backToGame.
     */
    int pauseTimeAt = 0;
    /**
     * Seconds counted by counterForNextAd since the last closed ad or the last ad check in
     * resetGame.
     */
    int adCounter = 0;
    /**
     * Marks an ad shown from resetGame, so onAdClosed starts the timer that resetGame held back.
     */
    boolean fromResetGame = false;

    /**
     * Letter labels by cell index; a 5x5 grid uses the first 24 (A to X), since its last cell is
     * empty.
     */
    String [] alphabets = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Handler handler = new Handler();

    private AlphaAnimation buttonClickAnimation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Swipe directions passed to swapButtonText and drawn at random in resetGame; the values 0 to
     * 3 match the range of Random.nextInt(4).
     */
    private final class AppConstants {
        private static final int swapLeft = 0;
        private static final int swapRight = 1;
        private static final int swapTop = 2;
        private static final int swapBottom = 3;
    }

    /**
     * Ticks once a second while posted: increments secondsElapsed and shows it as mm:ss, so 75
     * gives minutes 1 and seconds 15, shown as 01:15, and 60 shows 01:00. It reposts itself, so it
     * keeps running until handler.removeCallbacks(timeCheck).
     */
    private Runnable timeCheck = new Runnable()
    {
        public void run()
        {
            secondsElapsed++;

            String min = "00";
            String sec = "00";

            if(secondsElapsed<10) {
                sec = "0"+ Integer.toString(secondsElapsed);
            }
            else if(secondsElapsed>59)
            {
                int minutes = secondsElapsed/60;
                int seconds = secondsElapsed-(minutes*60);

                min = minutes < 10 ? "0"+Integer.toString(minutes) : Integer.toString(minutes);
                sec = seconds < 10 ? "0"+Integer.toString(seconds) : Integer.toString(seconds);
            }
            else
            {
                // From 10 to 59 seconds no padding is needed and the minutes stay 00.
                sec = Integer.toString(secondsElapsed);
            }

            timerTextButton.setText(min+":"+sec);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Moves the swiped tile into the neighbouring cell in swapDirection only when that cell holds
     * "EMPTY"; the moved-from button then becomes the hidden empty cell. Neighbours use row-major
     * indices: on a 3x3 grid tag 4 has left 3, right 5, top 1 and bottom 7, while tag 3 cannot
     * move left because 3 % 3 == 0.
     */
    public void swapButtonText(View v, int swapDirection)
    {
        if(!gameIsActive) return;

        int currentViewTagValue = Integer.parseInt(v.getTag().toString());
        int valueToSwap=-1;

        if(swapDirection == AppConstants.swapLeft)
        {
            if(currentViewTagValue==1 || (currentViewTagValue!=0 && currentViewTagValue%gameMode!=0)) valueToSwap = currentViewTagValue-1;
            else valueToSwap = -1;
        }
        else if(swapDirection == AppConstants.swapRight)
        {
            if(currentViewTagValue==0 || (currentViewTagValue+1)%gameMode!=0) valueToSwap = currentViewTagValue+1;
            else valueToSwap = -1;
        }
        else if(swapDirection == AppConstants.swapTop)
        {
            if((currentViewTagValue>=gameMode)) valueToSwap = currentViewTagValue-gameMode;
            else valueToSwap = -1;
        }
        else if(swapDirection == AppConstants.swapBottom)
        {
            // A bottom neighbour exists only above the last row: on 3x3, 9 - 3 = 6 > tag, so tags
            // 0 to 5 qualify.
            if((gridLayout.getChildCount()-gameMode)>currentViewTagValue) valueToSwap = currentViewTagValue+gameMode;
            else valueToSwap = -1;
        }

        if(valueToSwap!=-1) {
            //swipe is valid
            Button currentButton = (Button) gridLayout.getChildAt(currentViewTagValue);
            Button buttonOtherThanCurrentButtonToSwap = (Button) gridLayout.getChildAt(valueToSwap);
            String temp = currentButton.getText().toString();
            // Tiles only slide into the empty cell; a swipe toward any other tile changes nothing.
            if(buttonOtherThanCurrentButtonToSwap.getText().toString().equals("EMPTY"))
            {
                //do swap
                currentButton.setText(buttonOtherThanCurrentButtonToSwap.getText());
                buttonOtherThanCurrentButtonToSwap.setText(temp);
                currentButton.setVisibility(View.INVISIBLE);
                buttonOtherThanCurrentButtonToSwap.setVisibility(View.VISIBLE);
            }
        }

        // Runs after every swipe of an active game, including one that moved no tile.
        checkGameStatus();
    }

    /**
     * Declares a win when the first childCount - 1 cells hold 1, 2, ... (or A, B, ...) in order;
     * the last cell is not compared, since it can then only hold "EMPTY". On a win it stops the
     * timer, shows the win text, turns the reset button back to Start and shows the interstitial
     * if one is loaded.
     */
    public void checkGameStatus()
    {
        boolean isCorrectPattern = true;

        for(int i=0; i<gridLayout.getChildCount()-1; i++)
        {
            Button btn = (Button) gridLayout.getChildAt(i);
            if(((MainActivity)getActivity()).alphabetMode)
            {
                if(!btn.getText().toString().equals(alphabets[i]))
                {
                    isCorrectPattern = false;
                    break;
                }
            }
            else
            {
                if(!btn.getText().toString().equals(Integer.toString(i+1)))
                {
                    isCorrectPattern = false;
                    break;
                }
            }

        }

        if(isCorrectPattern)
        {
            gameIsActive = false;
            Toast.makeText(getActivity(), "Game Won!", Toast.LENGTH_SHORT).show();
            ((Button)getView().findViewById(R.id.resetGame)).setText(R.string.start);
            handler.removeCallbacks(timeCheck);
            getView().findViewById(R.id.targetPattern).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.targetPatternText)).setText(R.string.gameWon);

            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Scrambles by a random walk of the empty cell from the solved layout, so each board it deals
     * can be solved by reversing legal moves. The walk tries gameMode * 4 * childCount random
     * directions, 3 * 4 * 9 = 108 on a 3x3 grid, and skips directions that lead off the board. It
     * then writes the labels to the buttons, activates the game and restarts the timer from zero.
     */
    public void resetGame(View v)
    {
        // Shuffle by moving the empty cell around at random from the solved pattern
        int gridLayoutButtonChildCount = gridLayout.getChildCount();
        String[] btnGrid = new String[gridLayoutButtonChildCount];

        int tagEmpty = gridLayoutButtonChildCount-1;

        for(int i=0; i<gridLayoutButtonChildCount; i++)
        {
            if(i==tagEmpty)
            {
                btnGrid[i]="EMPTY";
            }
            else
            {
                if(((MainActivity)getActivity()).alphabetMode)
                {
                    btnGrid[i]=alphabets[i];
                }
                else
                {
                    btnGrid[i]=Integer.toString(i+1);
                }
            }
        }


        // Records the empty cell's index before each applied move, or -1 for a skipped one; it is
        // only printed below.
        int[] visitedGrid = new int[gameMode *4*gridLayoutButtonChildCount];


        for(int y=0; y< gameMode *4*gridLayoutButtonChildCount; y++) {
            int randomNumber = new Random().nextInt(4);
            int valueToSwap = -1;

            if (randomNumber == AppConstants.swapLeft) {
                if (tagEmpty == 1 || (tagEmpty != 0 && tagEmpty % gameMode != 0))
                {
                    //swap from left
                    valueToSwap = tagEmpty - 1;
                    visitedGrid[y]=tagEmpty;
                }
                else {
                    valueToSwap = -1;
                    visitedGrid[y]=-1;
                }
            } else if (randomNumber == AppConstants.swapRight) {
                if (tagEmpty == 0 || (tagEmpty + 1) % gameMode != 0)
                {
                    //swap from right
                    valueToSwap = tagEmpty + 1;
                    visitedGrid[y]=tagEmpty;
                }
                else {
                    valueToSwap = -1;
                    visitedGrid[y]=-1;
                }
            } else if (randomNumber == AppConstants.swapTop) {
                if ((tagEmpty >= gameMode))
                {
                    //swap from top
                    valueToSwap = tagEmpty - gameMode;
                    visitedGrid[y]=tagEmpty;
                }
                else {
                    valueToSwap = -1;
                    visitedGrid[y]=-1;
                }
            } else if (randomNumber == AppConstants.swapBottom) {
                if ((gridLayout.getChildCount() - gameMode) > tagEmpty) {
                    //swap from bottom
                    valueToSwap = tagEmpty + gameMode;
                    visitedGrid[y]=tagEmpty;
                } else {
                    valueToSwap = -1;
                    visitedGrid[y]=-1;
                }
            }

            if (valueToSwap != -1) {
                //move is valid
                String temp = btnGrid[tagEmpty];
                btnGrid[tagEmpty] = btnGrid[valueToSwap];
                btnGrid[valueToSwap] = temp;

                // The empty label now sits at valueToSwap, so the next step walks from there.
                tagEmpty = valueToSwap;
            }
        }

        System.out.println(Arrays.toString(visitedGrid));

        for(int i=0; i<btnGrid.length; i++)
        {
            Button btn = (Button) gridLayout.getChildAt(i);
            btn.setText(btnGrid[i]);
            if(btnGrid[i].equals("EMPTY")) {
                btn.setVisibility(View.INVISIBLE);
            }
            else {
                btn.setVisibility(View.VISIBLE);
            }
        }

        gameIsActive = true;
        ((Button) v).setText(R.string.replay);
        getView().findViewById(R.id.targetPattern).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.timer).setVisibility(View.VISIBLE);
        // Removing first keeps a second timeCheck chain from starting when a game is restarted
        // while the timer ticks.
        handler.removeCallbacks(timeCheck);
        secondsElapsed = 0;

        // After more than 40 seconds a loaded ad is shown and the timer starts only when it
        // closes, in onAdClosed; if none is loaded the timer starts at once, and adCounter
        // restarts either way.
        if(adCounter > 40)
        {
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
                fromResetGame = true;
            }
            else{
                handler.postDelayed(timeCheck, 1000);
            }
            adCounter = 0;
        }
        else
        {
            handler.postDelayed(timeCheck, 1000);
        }
    }

    /**
     * Shows the settings overlay and remembers the timer value; timeCheck keeps running meanwhile,
     * and backToGame puts the saved value back.
     */
    public void openSettingDialog(View v)
    {
        v.startAnimation(buttonClickAnimation);
        if(currentFragmentView == null)currentFragmentView = getView();
        currentFragmentView.findViewById(R.id.alphaLinearLayout).setVisibility(View.VISIBLE);
        currentFragmentView.findViewById(R.id.settingRelativeLayout).setVisibility(View.VISIBLE);
        pauseTimeAt = secondsElapsed;
    }

    public void closeSettingDialog()
    {
        getView().findViewById(R.id.alphaLinearLayout).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.settingRelativeLayout).setVisibility(View.INVISIBLE);
    }

    /**
     * The clicked button's tag gives the size: 3, 4, or anything else meaning 5. A new size hides
     * all three grids and shows only the chosen one; with the same size the board is still reset
     * to solved and the dialog closed.
     */
    public void setGameMode(View v)
    {
        int gameModeSelected = Integer.parseInt(v.getTag().toString());
        if(gameModeSelected!=gameMode)
        {
            getView().findViewById(R.id.gridLayout3X3).setVisibility(View.GONE);
            getView().findViewById(R.id.gridLayout4X4).setVisibility(View.GONE);
            getView().findViewById(R.id.gridLayout5X5).setVisibility(View.GONE);
            gridLayout=null;
            if(gameModeSelected==3)
            {
                getView().findViewById(R.id.gridLayout3X3).setVisibility(View.VISIBLE);
                gridLayout = (GridLayout) getView().findViewById(R.id.gridLayout3X3);
            }
            else if(gameModeSelected==4)
            {
                getView().findViewById(R.id.gridLayout4X4).setVisibility(View.VISIBLE);
                gridLayout = (GridLayout) getView().findViewById(R.id.gridLayout4X4);
            }
            else
            {
                getView().findViewById(R.id.gridLayout5X5).setVisibility(View.VISIBLE);
                gridLayout = (GridLayout) getView().findViewById(R.id.gridLayout5X5);
            }

            gameMode=gameModeSelected;
        }
        setGameToInitialState(getView());
        closeSettingDialog();
    }

    /**
     * Drops the seconds spent in settings by restoring the value saved in openSettingDialog.
     */
    public void backToGame(View v)
    {
        secondsElapsed = pauseTimeAt;
        closeSettingDialog();
    }

    /**
     * Lays the current grid out in solved order with the last cell empty and attaches a fresh
     * swipe listener to every cell, which also covers a grid shown for the first time after
     * setGameMode. Leaves the game inactive with the timer stopped and hidden at 00:00, so swipes
     * do nothing until resetGame; v is the root view used for lookups.
     */
    public void setGameToInitialState(View v)
    {
        String[] btnGrid = new String[gridLayout.getChildCount()];

        for(int i=0; i<btnGrid.length; i++)
        {
            if(i==btnGrid.length-1)
            {
                btnGrid[i]="EMPTY";
            }
            else
            {
                if(((MainActivity)getActivity()).alphabetMode)
                {
                    btnGrid[i]=alphabets[i];
                }
                else
                {
                    btnGrid[i]=Integer.toString(i+1);
                }
            }
        }

        for(int i=0; i<btnGrid.length; i++)
        {
            Button btn = (Button) gridLayout.getChildAt(i);
            btn.setText(btnGrid[i]);
            if(btnGrid[i].equals("EMPTY")) {
                btn.setVisibility(View.INVISIBLE);
            }
            else {
                btn.setVisibility(View.VISIBLE);
            }
        }

        gameIsActive = false;
        for(int i=0; i<gridLayout.getChildCount(); i++)
        {
            gridLayout.getChildAt(i).setOnTouchListener(new OnSwipeTouchListener (getActivity(), gridLayout.getChildAt(i)) {
                @Override
                public void onSwipeLeft(View v) {
                    swapButtonText(v, AppConstants.swapLeft);
                }

                @Override
                public void onSwipeRight(View v) {
                    swapButtonText(v, AppConstants.swapRight);
                }

                @Override
                public void onSwipeTop(View v) {
                    swapButtonText(v, AppConstants.swapTop);
                }

                @Override
                public void onSwipeBottom(View v) {
                    swapButtonText(v, AppConstants.swapBottom);
                }
            });
        }

        ((Button)v.findViewById(R.id.resetGame)).setText(R.string.start);
        v.findViewById(R.id.timer).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.targetPattern).setVisibility(View.VISIBLE);
        ((TextView)v.findViewById(R.id.targetPatternText)).setText(R.string.targetPattern);
        timerTextButton.setText("00:00");
        handler.removeCallbacks(timeCheck);
        secondsElapsed = 0;

    }

    private InterstitialAd mInterstitialAd;
    /**
     * Adds one per second for the whole life of the view, whether or not a game is running, until
     * onDestroyView removes it.
     */
    private Runnable counterForNextAd = new Runnable()
    {
        public void run()
        {
            adCounter++;
            handler.postDelayed(this, 1000);
        }
    };

    public GamePage() {

    }

    /**
     * Wires every control, starts on the 3x3 grid in solved layout and opens the settings panel so
     * a size is picked first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =inflater.inflate(R.layout.fragment_game_page, container, false);
        Button resetGame = (Button) v.findViewById(R.id.resetGame);
        // getView() still returns null inside onCreateView, so openSettingDialog below reads this
        // view instead.
        currentFragmentView = v;
        resetGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetGame(view);
            }
        });

        ImageView setting = (ImageView) v.findViewById(R.id.settingImageView);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingDialog(view);
            }
        });

        ImageView home = (ImageView) v.findViewById(R.id.homeImageView);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).navigateToHome(view);
            }
        });

        LinearLayout settingButtonLL = (LinearLayout) v.findViewById(R.id.settingButtonLL);
        for(int i=0; i<settingButtonLL.getChildCount();i++)
        {
            settingButtonLL.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGameMode(view);
                }
            });
        }

        ImageView backToGame = (ImageView) v.findViewById(R.id.settingBackButton);
        backToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToGame(view);
            }
        });

        timerTextButton = (Button)v.findViewById(R.id.timerText);
        gridLayout = (GridLayout) v.findViewById(R.id.gridLayout3X3);
        gameMode = 3;

        buttonClickAnimation.setDuration(200);
        setGameToInitialState(v);
        openSettingDialog(setting);
        // Cleared so that later openSettingDialog calls fetch getView().
        currentFragmentView = null;

        //ad stuff

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // After any ad closes the ad countdown restarts and a new ad is loaded; only an ad shown
        // from resetGame restarts the timer, from zero.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adCounter = 0;
                if(fromResetGame)
                {
                    secondsElapsed = 0;
                    handler.postDelayed(timeCheck, 1000);
                }
                fromResetGame = false;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        handler.postDelayed(counterForNextAd, 1000);
        return v;
    }

    /**
     * Stops both self-reposting runnables, which would otherwise keep firing after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(timeCheck);
        handler.removeCallbacks(counterForNextAd);
    }
}
