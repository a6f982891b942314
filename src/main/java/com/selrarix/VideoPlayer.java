/*
 * Static facade holding at most one VideoPlayerMP: begin creates it, end drops it, and the other
 * calls forward to it. With no player, render gives 1 and update gives true, so a render loop can
 * call both freely.
 */
package com.selrarix;

import android.os.Build;

import java.io.FileDescriptor;
import java.io.IOException;

public class VideoPlayer {
	private static VideoPlayerMP vp = null;
	
	/**
	 * Returns the packed size from getPackedDims. It needs SDK 14 or later and no current player,
	 * and an IOException becomes a RuntimeException.
	 */
	public static int begin(FileDescriptor fd, long start, long len, int tex, boolean looping) {
		if (vp != null) throw new IllegalStateException("Video already playing!");
		if (Build.VERSION.SDK_INT < 14) throw new IllegalArgumentException("SDK 14 (ICS) required!");
		try {
			vp = new SurfaceTextureVideoPlayerMP(fd, start, len, tex, looping);
		} catch (IOException e) {
			throw new RuntimeException("Failed to start video playback!");
		} catch (InterruptedException e) {}
		return vp.getPackedDims();
	}

	public static void end() {
		if (vp == null) throw new IllegalStateException("No video playing!");
		vp.endMP();
		vp = null;
		// Asks the VM to collect the dropped player.
		System.gc();
	}
	
	public static void pause() { vp.pauseMP(); }

	public static float render() { return (vp != null) ? vp.renderMP() : 1; }
	
	public static int replaceMovie(FileDescriptor fd, long start, long len, int tex, boolean looping) {
		try {
			vp.replaceMovieMP(fd, start, len, tex, looping);
		} catch (IOException e) {
			throw new RuntimeException("Failed to start video playback!");
		}
		return vp.getPackedDims();
	}
	
	public static void resume() { vp.resumeMP(); }
	
	public static boolean update() { return (vp != null) ? vp.updateMP() : true; }

}
