/*
 * Drives each feature once inside one Robolectric test and prints what it gives, in numbered
 * steps; nothing is asserted, so the run fails only when a call throws.
 */
package com.selrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import java.io.FileDescriptor;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric and, in the game's part, calls each job once:
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run()
    {
        // setup() runs create, start and resume, so Get() is set and the stub client has connected
        // before step 0 prints.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("0 start: Activity.Get() is the started activity: " + (Activity.Get() == activity)
            + ", system UI visibility 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility())
            + ", signed in to Play Games: " + com.selrarix.social.GooglePlay.Get().isSignedIn());

        // Registers a handler for https only, so the market URL in step 1 prints false.
        Host.installBrowser("https");
        Comm.openURL("https://example.org/");
        System.out.println("1 url: canOpenURL(https://example.org/) " + Comm.canOpenURL("https://example.org/")
            + ", canOpenURL(market://details?id=x) " + Comm.canOpenURL("market://details?id=x")
            + "; openURL started " + shadowOf(activity).getNextStartedActivity());

        System.out.println("2 network: isNetworkAvailable() " + Comm.isNetworkAvailable());

        SystemDialog.Show("Name", "Player", "OK", 1, "Cancel", null, true);
        // The answer is read while the dialog is still open; OK is then clicked and the main
        // looper idled before the answer and text are read again.
        int open = SystemDialog.GetAnswer();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("3 dialog: answer while open " + open + ", after OK " + SystemDialog.GetAnswer()
            + ", text \"" + SystemDialog.GetText() + "\"");

        // The same game on a device with an SD card
        Robolectric.buildActivity(Host.SdCard.class).setup();
        // Host.SdCard's onCreate made it the activity Get() returns, so these calls see its second
        // volume.
        System.out.println("4 SD card: createAppDirs " + ExtSD.createAppDirs(Activity.Get())
            + ", files " + ExtSD.getFilesDir(Activity.Get()) + ", cache " + ExtSD.getCacheDir(Activity.Get())
            + ", root " + ExtSD.getRoot(Activity.Get()));

        FileDescriptor fd = new FileDescriptor();
        // Two movies share the descriptor: 320x240 at offset 0 and 640x360 at offset MOVIE_LENGTH,
        // each 1000 ms long.
        Host.movie(fd, 0, 320, 240, 1000);
        Host.movie(fd, Host.MOVIE_LENGTH, 640, 360, 1000);
        int size = VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 1, false);
        // render waits for a frame, so one is posted to the player's SurfaceTexture first.
        Host.postFrame();
        float render = VideoPlayer.render();
        VideoPlayer.pause();
        VideoPlayer.resume();
        int replaced = VideoPlayer.replaceMovie(fd, Host.MOVIE_LENGTH, Host.MOVIE_LENGTH, 1, false);
        boolean midway = VideoPlayer.update();
        // 1100 ms passes the end of the 1000 ms replacement, which was started without looping, so
        // the last update should report that it ended.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // Sizes come packed with width in the low 16 bits and height above, so 320 | 240 << 16
        // prints as 320x240.
        System.out.println("5 movie: begin " + (size & 0xffff) + "x" + (size >> 16) + ", render " + render
            + ", replaceMovie " + (replaced & 0xffff) + "x" + (replaced >> 16) + ", update midway " + midway
            + ", at the end " + VideoPlayer.update());
        VideoPlayer.end();

        // From here each AsyncTask runs on the calling thread, so write and update have finished
        // before step 6 prints.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        com.selrarix.cloud.GooglePlay cloud = new com.selrarix.cloud.GooglePlay("example.sav");
        cloud.write("level 3, 1200 gold".getBytes(StandardCharsets.UTF_8));
        cloud.update();
        System.out.println("6 cloud: available " + cloud.isAvailable() + ", read back \""
            + new String(cloud.GetData(), StandardCharsets.UTF_8) + "\" saved at " + cloud.GetTimestamp());

        View view = new View(activity);
        ColorDrawable background = new ColorDrawable(0xff336699);
        BackCompat.View.setBackgroundDrawable(view, background);
        System.out.println("7 compat: STATUS_BAR_HIDDEN 0x" + Integer.toHexString(BackCompat.View.STATUS_BAR_HIDDEN)
            + ", STATUS_BAR_VISIBLE " + BackCompat.View.STATUS_BAR_VISIBLE
            + ", background set: " + (view.getBackground() == background));

    }
}
