package com.selrarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part that Robolectric lacks: an installed browser, an SD card, a movie decoder's
 * output.
 */
class Host
{
    static final long MOVIE_LENGTH = 1000;

    /** A device with an SD card: a second volume beside the primary one. */
    public static class SdCard extends Activity
    {
        File volume() { return new File(getDataDir(), "sdcard1/Android/data/" + getPackageName()); }

        @Override
        public File[] getExternalFilesDirs(String type)
        {
            return new File[] { getExternalFilesDir(type), new File(volume(), "files") };
        }

        @Override
        public File[] getExternalCacheDirs()
        {
            return new File[] { getExternalCacheDir(), new File(volume(), "cache") };
        }
    }

    static void installBrowser(String scheme)
    {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://example.org/"));
        shadowOf(Activity.Get().getPackageManager()).addResolveInfoForIntent(intent, browser);
    }

    /** Registers a movie at fd's offset start, whose first frame is width x height. */
    static void movie(FileDescriptor fd, long start, int width, int height, int durationMs)
    {
        DataSource ds = DataSource.toDataSource(fd, start, MOVIE_LENGTH);
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addFrame(ds, 0,
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /** The decoder posts a frame to the newest SurfaceTexture, as the GPU would. */
    static void postFrame()
    {
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
            ClassParameter.from(WeakReference.class, new WeakReference<SurfaceTexture>(
                ReflectionHelpers.<SurfaceTexture>getField(
                    ReflectionHelpers.getStaticField(VideoPlayer.class, "vp"), "st"))));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
