package com.selrarix;

/**
 * A cloud save backend. A backend hands each save it reads to readback(); the game polls for it
 * with GetData() and GetTimestamp(), as it polls SystemDialog.GetAnswer().
 */
public abstract class Cloud
{
    private byte[] data = null;
    private long timestamp = 0;

    public abstract boolean isAvailable();
    public abstract void update();
    public abstract void write(byte[] data);

    protected synchronized void readback(byte[] data, long timestamp)
    {
        this.data = data;
        this.timestamp = timestamp;
    }

    /**
     * The save last read back, handed over once: null until the next one is read.
     */
    public synchronized byte[] GetData()
    {
        byte[] save = data;
        data = null;
        return save;
    }

    /**
     * The last-modified time of the save last read back, 0 before any.
     */
    public synchronized long GetTimestamp() { return timestamp; }
}
