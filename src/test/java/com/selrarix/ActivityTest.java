/*
 * Runs the activity through Robolectric to check that it registers itself for Get(), hides the
 * system UI, and is signed in to Play Games only while started, and that the background helper
 * sets a view's drawable.
 */
package com.selrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
    @Test
    public void startRegistersHidesUiAndSignsInWhileStarted()
    {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertSame(activity, Activity.Get());
        assertEquals("com.selrarix", activity.getPackageName());
        // The exact flags that hideUI in onCreate should leave on the decor view.
        assertEquals(0x1706, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(com.selrarix.social.GooglePlay.Get().isSignedIn());
        // stop() runs onStop, which disconnects the stub client that onStart connected during
        // setup().
        controller.stop();
        assertFalse(com.selrarix.social.GooglePlay.Get().isSignedIn());
    }

    @Test
    public void setBackgroundDrawableSetsTheViewsBackground()
    {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        ColorDrawable drawable = new ColorDrawable(0xff336699);
        BackCompat.View.setBackgroundDrawable(view, drawable);
        assertSame(drawable, view.getBackground());
    }
}
