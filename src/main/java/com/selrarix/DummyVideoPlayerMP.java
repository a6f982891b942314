/*
 * Implements VideoPlayerMP with no-ops: loading, pausing, resuming and ending do nothing,
 * rendering reports 1.0, updating reports true and packed dimensions are 0.
 */
package com.selrarix;

import java.io.FileDescriptor;
import java.io.IOException;

class DummyVideoPlayerMP implements VideoPlayerMP
{
    @Override
    public void replaceMovieMP(final FileDescriptor fd, final long offset, final long length,
        final int targetTexId, final boolean loop) throws IOException {}

    @Override
    public float renderMP() { return 1.0f; }
    @Override
    public boolean updateMP() { return true; }
    @Override
    public void endMP() {}
    @Override
    public void pauseMP() {}
    @Override
    public void resumeMP() {}
    @Override
    public int getPackedDims() { return 0; }
}
