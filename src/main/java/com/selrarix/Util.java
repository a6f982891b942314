package com.selrarix;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class Util
{
    private static final String TAG = "selrarix";

    public static void log(String message) { Log.i(TAG, message); }

    /**
     * The entries that are not null, or null when the array is null or none is left.
     */
    public static File[] removeNulls(File[] files)
    {
        if (files == null) return null;
        ArrayList<File> kept = new ArrayList<File>();
        for (File file : files) {
            if (file != null) kept.add(file);
        }
        return kept.isEmpty() ? null : kept.toArray(new File[0]);
    }
}
