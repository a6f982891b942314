/*
 * Checks ExtSD's paths on a device with a second storage volume and on one with only the primary
 * volume.
 */
package com.selrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtSDTest
{
    @Test
    public void secondVolumeGivesFilesCacheAndRoot()
    {
        Host.SdCard device = Robolectric.buildActivity(Host.SdCard.class).setup().get();
        // Host.SdCard places the second volume under the data dir, so the root is that dir plus
        // sdcard1 and the app's dirs sit in Android/data/com.selrarix below it.
        String root = device.getDataDir() + "/sdcard1";
        assertEquals(root + "/Android/data/com.selrarix/files", ExtSD.getFilesDir(Activity.Get()));
        assertEquals(root + "/Android/data/com.selrarix/cache", ExtSD.getCacheDir(Activity.Get()));
        assertEquals(root, ExtSD.getRoot(Activity.Get()));
        assertTrue(ExtSD.createAppDirs(Activity.Get()));
    }

    @Test
    public void primaryVolumeAloneGivesNull()
    {
        // A plain Activity reports only the primary volume.
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(ExtSD.getFilesDir(Activity.Get()));
        assertNull(ExtSD.getCacheDir(Activity.Get()));
        assertNull(ExtSD.getRoot(Activity.Get()));
    }
}
