/*
 * Checks that the launcher entry opens SplashActivity and that this activity puts up the privacy
 * policy dialog, with the local test server started before each test and stopped after it.
 */
package com.talririo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubcloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start: the launcher activity that the manifest names, on a first run, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private CloudServer server;

    @Before
    public void up() throws Exception {
        // TestCloud picks free local ports and points the app's server address at them.
        server = TestCloud.start();
    }

    @After
    public void down() throws Exception {
        server.stop();
    }

    @Test
    public void launcherShowsPrivacyPolicyOnFirstRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so it follows the launcher activity declared in
        // the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so fragments
        // committed during those steps are attached.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The dialog is a framework DialogFragment, so it is looked up in the platform
        // FragmentManager under the tag privacy, not in the support one.
        android.app.Fragment privacy = splash.getFragmentManager().findFragmentByTag("privacy");
        assertNotNull(privacy);
        assertNotNull(privacy.getView().findViewById(R.id.privacy_agree));
        System.out.println("Launcher " + splash.getClass().getSimpleName() + " shows the privacy policy dialog");
    }
}
