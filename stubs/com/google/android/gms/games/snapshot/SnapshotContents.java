// Stand-in for Google Play Games services, which no registry serves: the bytes of an open save.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents
{
    private byte[] bytes;

    /** Takes bytes that no one else holds. */
    SnapshotContents(byte[] bytes) { this.bytes = bytes; }

    public byte[] readFully() throws IOException { return bytes(); }

    public boolean writeBytes(byte[] content)
    {
        bytes = content.clone();
        return true;
    }

    byte[] bytes() { return bytes.clone(); }
}
