/*
 * Hosts the fragment container, starting with Home, and holds the state the fragments share:
 * currentFragmentTag, which Home's buttons check, and alphabetMode, which GamePage reads for its
 * tile labels. navigateToHome and the back stack listener both set currentFragmentTag to HOME.
 */
package com.alrivo.gridgame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    String currentFragmentTag="HOME";
    /**
     * Kept across recreation through onSaveInstanceState and onCreate.
     */
    boolean alphabetMode=true;

    /**
     * Called from GamePage's home icon: pops the back stack and replaces the container with a new
     * Home. The back stack entry is named "home", but currentFragmentTag must be "HOME", the exact
     * value Home's click guard compares.
     */
    public void navigateToHome(View v)
    {
        Fragment newFragment;
        String tag = "home";

        newFragment = new Home();
        FragmentManager fragmentManager = getSupportFragmentManager();

        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.fragment_place, newFragment);
        transaction.addToBackStack(tag);
        currentFragmentTag = "HOME";
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try
        {
            // getSupportActionBar() returns null when the theme has no action bar, which the catch
            // absorbs.
            this.getSupportActionBar().hide();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Home is added only on first creation; on recreation the fragment manager restores the
        // shown fragment and alphabetMode comes back from the bundle.
        if(savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment_place, new Home()).commit();
        else alphabetMode = savedInstanceState.getBoolean("alphabetMode");

        // A back press returning to Home runs no navigation code, so this sets the tag whenever
        // Home fills the container after a back stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                if(currentFragment instanceof Home)
                {

                    currentFragmentTag = "HOME";
                }
            }
        });

        //AdMob app id
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("alphabetMode", alphabetMode);
    }
}
