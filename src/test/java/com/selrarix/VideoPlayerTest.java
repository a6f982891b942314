/*
 * Checks the static video player against Robolectric's media shadows: packed frame sizes, render
 * waiting for a frame or a failure, how one-shot and looping movies end, and that begin and end
 * alternate.
 */
package com.selrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.FileDescriptor;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest
{
    private final FileDescriptor fd = new FileDescriptor();

    @Before
    public void start()
    {
        // Clears the static player by reflection, so one left by an earlier test cannot make begin
        // throw.
        ReflectionHelpers.setStaticField(VideoPlayer.class, "vp", null);
        Robolectric.buildActivity(Activity.class).setup();
        // Registers 320x240 for 1000 ms at offset 0 and 640x360 for 2000 ms at offset
        // MOVIE_LENGTH.
        Host.movie(fd, 0, 320, 240, 1000);
        Host.movie(fd, Host.MOVIE_LENGTH, 640, 360, 2000);
    }

    /**
     * Advances the main looper's clock by ms, which plays the shadow media player forward and runs
     * its callbacks.
     */
    private static void play(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void beginGivesTheFirstFramesSizeAndRenderWaitsForAFrame() throws Exception
    {
        // Width sits in the low 16 bits and height above: 320 | 240 << 16 = 320 + 240 * 65536 =
        // 15728960.
        assertEquals(320 | 240 << 16, VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 7, false));
        ExecutorService renderThread = Executors.newSingleThreadExecutor();
        // render blocks, so it runs on its own thread; it must still be waiting after 100 ms and
        // return 0 once Host.postFrame delivers a frame.
        Future<Float> rendered = renderThread.submit(VideoPlayer::render);
        Thread.sleep(100);
        assertFalse(rendered.isDone());
        Host.postFrame();
        assertEquals(0f, rendered.get(5, TimeUnit.SECONDS), 0f);
        renderThread.shutdown();
        VideoPlayer.end();
    }

    @Test
    public void renderStopsWaitingWhenTheMovieFailsBeforeAFrameOrTheThreadIsInterrupted() throws Exception
    {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // An error 5 ms in, before any frame, must end the wait of a blocked render once play(10)
        // passes it, and update then reports true although the movie loops.
        failing.scheduleErrorAtOffset(5, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fd, 2 * Host.MOVIE_LENGTH, Host.MOVIE_LENGTH), failing);
        VideoPlayer.begin(fd, 2 * Host.MOVIE_LENGTH, Host.MOVIE_LENGTH, 7, true);
        ExecutorService renderThread = Executors.newSingleThreadExecutor();
        Future<Float> rendered = renderThread.submit(VideoPlayer::render);
        play(10);
        rendered.get(5, TimeUnit.SECONDS);
        assertTrue(VideoPlayer.update());
        VideoPlayer.end();

        VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 7, false);
        // cancel(true) interrupts the render thread, and a render waiting for a frame is expected
        // to give up so the executor can terminate.
        renderThread.submit(VideoPlayer::render).cancel(true);
        renderThread.shutdown();
        assertTrue(renderThread.awaitTermination(5, TimeUnit.SECONDS));
        VideoPlayer.end();
    }

    @Test
    public void updateTurnsTrueWhenAOneShotMovieEndsButNotForALoopingOne()
    {
        VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 7, false);
        // 500 ms in, the 1000 ms movie still plays; 600 ms more puts it at 1100 ms, past its end.
        play(500);
        assertFalse(VideoPlayer.update());
        play(600);
        assertTrue(VideoPlayer.update());
        VideoPlayer.end();

        VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 7, true);
        // 3500 ms is over three times the movie's length, yet a looping movie never reports an
        // end.
        play(3500);
        assertFalse(VideoPlayer.update());
        VideoPlayer.end();
    }

    @Test
    public void replaceMovieGivesTheNewSizeAndTakesItsLoopingFlag()
    {
        VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 7, false);
        assertEquals(640 | 360 << 16, VideoPlayer.replaceMovie(fd, Host.MOVIE_LENGTH, Host.MOVIE_LENGTH, 7, true));
        // The looping 2000 ms replacement must survive 4500 ms, and the one-shot 1000 ms movie
        // swapped back in must end within 1100 ms.
        play(4500);
        assertFalse(VideoPlayer.update());
        assertEquals(320 | 240 << 16, VideoPlayer.replaceMovie(fd, 0, Host.MOVIE_LENGTH, 7, false));
        play(1100);
        assertTrue(VideoPlayer.update());
        VideoPlayer.end();
    }

    @Test
    public void beginAndEndMustAlternate()
    {
        assertThrows(IllegalStateException.class, VideoPlayer::end);
        VideoPlayer.begin(fd, 0, Host.MOVIE_LENGTH, 7, false);
        assertThrows(IllegalStateException.class,
            () -> VideoPlayer.begin(fd, Host.MOVIE_LENGTH, Host.MOVIE_LENGTH, 7, false));
        VideoPlayer.end();
    }

    @Test
    public void withNoPlayerRenderGivesOneAndUpdateTrue()
    {
        assertEquals(1f, VideoPlayer.render(), 0f);
        assertTrue(VideoPlayer.update());
    }
}
