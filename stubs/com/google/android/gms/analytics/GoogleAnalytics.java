/*
 * Stand-in for Google Analytics: an analytics service is not rebuilt here. It records and sends
 * nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics
{
    private static final GoogleAnalytics Instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context)
    {
        return Instance;
    }

    public Tracker newTracker(int configResId)
    {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity)
    {
    }

    public void reportActivityStop(Activity activity)
    {
    }
}
