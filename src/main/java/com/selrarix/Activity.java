/*
 * Keeps the one live activity in a static field for the game's static calls, hides the system bars
 * as soon as it is created, and ties the Play Games client's connection to the time it is started:
 * connected in onStart, disconnected in onStop.
 */
package com.selrarix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's activity. Android starts it; the static calls reach it through Get().
 */
public class Activity extends android.app.Activity
{
    private static Activity instance = null;

    public static Activity Get() { return instance; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Get() gives null until the first onCreate, and each newer activity replaces the older
        // one here.
        instance = this;
        hideUI();
    }

    /**
     * Play Games sign-in follows the activity's life.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        com.selrarix.social.GooglePlay.Get().getClient().connect();
    }

    @Override
    protected void onStop()
    {
        com.selrarix.social.GooglePlay.Get().getClient().disconnect();
        super.onStop();
    }

    public boolean isIntentSupported(Intent intent)
    {
        return !getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public void hideUI()
    {
        getWindow().getDecorView().setSystemUiVisibility(BackCompat.View.STATUS_BAR_HIDDEN);
    }

    public void run(Runnable runnable) { runOnUiThread(runnable); }
}
