/*
 * Builds ACTION_VIEW intents from URL strings, either to test whether some app can handle them or
 * to launch them, and reports whether there is a connected active network. The overloads that take
 * no context use Activity.Get().
 */
package com.selrarix;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Comm
{
    public static boolean canOpenURL(String url)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The check itself is left to Activity.Get().isIntentSupported.
        return Activity.Get().isIntentSupported(intent);
    }

    public static void openURL(String url) { openURL(url, Activity.Get()); }
    public static void openURL(String url, Context context)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The NEW_TASK flag lets startActivity succeed when the context passed in is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable() { return isNetworkAvailable(Activity.Get()); }
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false rather than an exception, and a network that
        // exists but is not connected also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
