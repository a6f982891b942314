/*
 * Operations VideoPlayer forwards to its single active player: teardown, size query, pause,
 * resume, rendering, source swap and end polling.
 */
package com.selrarix;

import java.io.FileDescriptor;
import java.io.IOException;

interface VideoPlayerMP {
	
	public void endMP();
	public int getPackedDims();
	public void pauseMP();
	public float renderMP();
	public void replaceMovieMP(FileDescriptor fd, long start, long len, int tex, boolean looping)
		throws IOException;
	public void resumeMP();
	public boolean updateMP();

}
