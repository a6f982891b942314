/*
 * Checks Comm's URL and network calls on the activity that Robolectric starts before each test.
 */
package com.selrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommTest
{
    @Before
    public void start() { Robolectric.buildActivity(Activity.class).setup(); }

    @Test
    public void canOpenUrlOnlyWithAnInstalledHandler()
    {
        // No activity handles the scheme yet; once Host.installBrowser registers a view handler
        // for https the answer turns true, while market has no handler and stays false.
        assertFalse(Comm.canOpenURL("https://example.org/"));
        Host.installBrowser("https");
        assertTrue(Comm.canOpenURL("https://example.org/"));
        assertFalse(Comm.canOpenURL("market://details?id=com.selrarix"));
    }

    @Test
    public void openUrlStartsAViewIntentInANewTask()
    {
        Comm.openURL("https://example.org/news");
        Intent started = shadowOf(Activity.Get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/news"), started.getData());
        // Masks the flags, so NEW_TASK must be set whatever other flags openURL adds.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected()
    {
        // Robolectric reports an active network by default; clearing it must make the answer
        // false.
        assertTrue(Comm.isNetworkAvailable());
        ConnectivityManager manager =
            (ConnectivityManager) Activity.Get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Comm.isNetworkAvailable());
    }
}
