package com.alrivo.gridgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app in Robolectric, its Android host here, as the launcher does:
// the activity that the manifest gives ACTION_MAIN and CATEGORY_LAUNCHER.
// Run it with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static MainActivity launch() throws ClassNotFoundException
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        Class<? extends Activity> activityClass = Class.forName(launcher.name).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException
    {
        MainActivity activity = launch();
        System.out.println(activity.getClass().getSimpleName() + " started, showing "
                + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getClass().getSimpleName());
    }
}
