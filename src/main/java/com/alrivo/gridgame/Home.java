/*
 * Shows the home screen's mode buttons and a banner ad, and replaces the activity's fragment
 * container with a game in number or letter mode. The chosen mode is stored in
 * MainActivity.alphabetMode, which GamePage reads when labelling tiles, and
 * MainActivity.currentFragmentTag gates clicks so navigation happens only while home is current.
 */
package com.alrivo.gridgame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Home extends Fragment {

    private AlphaAnimation buttonClickAnimation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Picks the next fragment from the clicked button's tag: "numbers" or "alphabets" open
     * GamePage with that mode, any other tag opens a new Home. It requests one back stack pop per
     * entry before replacing the container, and stores the tag as currentFragmentTag, which blocks
     * the home buttons until MainActivity's back stack listener sets it to HOME again.
     */
    public void changeFragment(View v)
    {

        Fragment newFragment=null;
        String tag = v.getTag().toString();
        if(tag.equals("numbers"))
        {
            ((MainActivity)getActivity()).alphabetMode = false;
            newFragment = new GamePage();
        }
        else if(tag.equals("alphabets"))
        {
            ((MainActivity)getActivity()).alphabetMode = true;
            newFragment = new GamePage();
        }
        else
        {
            newFragment = new Home();
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.fragment_place, newFragment);
        transaction.addToBackStack(tag);
        ((MainActivity)getActivity()).currentFragmentTag = tag;
        transaction.commit();
    }

    public Home() {

    }

    AdView mAdView;
    /**
     * Creating the home view resets alphabetMode to numbers; each child of the button layout is
     * cast to Button and navigates by its tag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        ((MainActivity)getActivity()).alphabetMode = false;
        LinearLayout ll = (LinearLayout)v.findViewById(R.id.homeButtonLinearLayout);
        for(int i=0; i<ll.getChildCount();i++)
        {
            Button btn = (Button)ll.getChildAt(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //only switch fragments while HOME is the current fragment
                    if(!(((MainActivity)getActivity()).currentFragmentTag.equals("HOME")))
                    {
                        return;
                    }

                    view.startAnimation(buttonClickAnimation);
                    changeFragment(view);
                }
            });
        }

        // Loads a banner ad into the layout's AdView.
        mAdView = (AdView) v.findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        return v;
    }
}
