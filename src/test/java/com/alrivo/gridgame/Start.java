/*
 * Starts the app the way the launcher does: it asks the package manager which activity in this
 * package answers ACTION_MAIN with CATEGORY_LAUNCHER, then builds that activity from the same
 * intent. launch() is shared with GridGameTest, and start() prints the activity and the fragment
 * it shows.
 */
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
import org.robolectric.android.controller.ActivityController;

// Starts the app in Robolectric, its Android host here, as the launcher does:
// the activity that the manifest gives ACTION_MAIN and CATEGORY_LAUNCHER.
// Run it with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException
    {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage confines the lookup to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Makes the intent explicit, naming the resolved component as a launcher's would.
        intent.setClassName(launcher.packageName, launcher.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.name).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so its first
        // fragment is already in place on return.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    @Test
    public void start() throws ClassNotFoundException
    {
        MainActivity activity = (MainActivity) launch().get();
        System.out.println(activity.getClass().getSimpleName() + " started, showing "
                + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getClass().getSimpleName());
    }
}
