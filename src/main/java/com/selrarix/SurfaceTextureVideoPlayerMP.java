/*
 * Plays a video from a byte range of a file descriptor into an OpenGL texture, with a MediaPlayer
 * decoding into a SurfaceTexture. The player's callbacks set shared flags for frame ready, first
 * frame seen and movie done. They hold this object's lock while doing so, and the render thread
 * reads the same flags in renderMP and updateMP. Each renderMP call latches the newest frame into
 * the texture and reports a term of its transform. replaceMovieMP tears the player down and runs
 * the same setup with a new source.
 */
package com.selrarix;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;

@TargetApi(11)
class SurfaceTextureVideoPlayerMP implements VideoPlayerMP, SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener
	, MediaPlayer.OnVideoSizeChangedListener {
	private MediaPlayer mp;
	private boolean loop;
	/**
	 * vidH and vidW hold the size in pixels, and 0 means unknown. A decoded frame fills them
	 * first, then the prepared player, then size-change callbacks.
	 */
	private int vidH = 0;
	private int vidW = 0;
	/**
	 * Set by onCompletion and read by updateMP, both under this object's lock.
	 */
	private boolean movieDone = false;
	/**
	 * Set for each queued frame and cleared once renderMP latches it, so updateTexImage runs only
	 * when a frame is pending.
	 */
	private boolean updateSurface = false;
	private boolean gotFirstFrame = false;
	/**
	 * Receives the texture transform on each renderMP call, reused so no array is allocated per
	 * frame.
	 */
	private float[] mtx = new float[16];
	private SurfaceTexture st;
	
	SurfaceTextureVideoPlayerMP(FileDescriptor fd, long start, long len, int tex, boolean looping) throws IOException,
	InterruptedException {
		play(fd, start, len, tex, looping);
	}

	/**
	 * The size is probed from the frame at time 0 with a separate retriever. If that fails or
	 * gives no bitmap, the player's reported size after prepare is used instead.
	 */
	private void play(FileDescriptor fd, long start, long len, int tex, boolean looping) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(fd, start, len);
			Bitmap bmp = retriever.getFrameAtTime(0);
			if (bmp != null) {
				vidW = bmp.getWidth();
				vidH = bmp.getHeight();
				// Only the size is needed, so the bitmap's pixels are freed at once.
				bmp.recycle();
			}
		}
		catch (IllegalStateException e) {
			// Ignore (keep vidW == 0 && vidH == 0)
		}
		finally {
			retriever.release();
		}
		mp = new MediaPlayer();
		mp.setDataSource(fd, start, len);
		st = new SurfaceTexture(tex);
		st.setOnFrameAvailableListener(this);
		// The output surface is attached before prepare and start, so decoded frames reach the
		// texture from the first one.
		setMPSurface();
		mp.setOnCompletionListener(this);
		mp.setOnVideoSizeChangedListener(this);
		// prepare blocks until the source is ready, and an IOException here reaches the caller.
		mp.prepare();
		if (vidW == 0 || vidH == 0) {
			vidW = mp.getVideoWidth();
			vidH = mp.getVideoHeight();
		}
		loop = looping;
		mp.setLooping(loop);
		mp.start();
	}

	@TargetApi(14)
	private void releaseST() {
		if (Build.VERSION.SDK_INT >= 14) st.release();
	}

	@TargetApi(14)
	private void setMPSurface() {
		if (Build.VERSION.SDK_INT >= 14) {
			Surface s = new Surface(st);
			mp.setSurface(s);
			s.release();
		}
	}
	
	@Override
	public void endMP() {
		// The player is released before the texture it draws into.
		mp.release();
		releaseST();
		mp = null;
		st = null;
	}

	@Override
	public int getPackedDims() { return vidW | (vidH << 16); }

	@Override
	public synchronized void onCompletion(MediaPlayer mediaPlayer) {
		// A looping player sets movieDone only when it ends (on an error) before its first frame,
		// so otherwise updateMP() keeps returning false.
		if (!loop || !gotFirstFrame) movieDone = true;
	}

	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Runs on a thread other than the render thread, hence the lock shared with renderMP.
		updateSurface = true;
		gotFirstFrame = true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		vidW = width;
		vidH = height;
	}

	@Override
	public void pauseMP() { mp.pause(); }

	@Override
	public float renderMP() {
		// Blocks, polling every 1 ms, until the first frame arrives, so the first updateTexImage()
		// has content. A movie that ends first, or an interrupt, stops the wait.
		while (true) {
			synchronized (this) {
				if (gotFirstFrame || movieDone) break;
			}
			try { Thread.sleep(1); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
		}
		synchronized (this) {
			if (updateSurface) {
				// Must run on the thread whose GL context owns tex. It copies the newest queued
				// frame into the texture.
				st.updateTexImage();
				updateSurface = false;
			}
		}
		st.getTransformMatrix(mtx);
		// Index 5 of the column-major 4x4 matrix is its vertical scale term, returned negated.
		return -mtx[5];
	}

	@Override
	public void replaceMovieMP(FileDescriptor fd, long start, long len, int tex, boolean looping)
		throws IOException {
		// gotFirstFrame keeps its value from the previous movie.
		endMP();
		// A zero size makes play probe the new source again rather than keep the old dimensions.
		movieDone = false;
		updateSurface = false;
		vidW = 0;
		vidH = 0;
		play(fd, start, len, tex, looping);
	}

	@Override
	public void resumeMP() { mp.start(); }

	/**
	 * Callers poll this to learn that playback has finished.
	 */
	@Override
	public synchronized boolean updateMP() { return movieDone; }
	
}
