/*
 * Hands out Google Analytics trackers by name, creating each one lazily from the app_tracker XML
 * configuration and caching it in a map, so later requests for the same name return the same
 * tracker.
 */
package com.peldaro.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.peldaro.luascripting.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The application. Keeps one analytics tracker per name.
 */
public class LuaScriptingApplication extends Application
{
    public enum TrackerName
    {
        APP_TRACKER
    }

    private final Map<TrackerName, Tracker> Trackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two threads asking for a new name at once cannot both create a tracker
     * for it; every name is built from the same XML resource.
     */
    public synchronized Tracker getTracker(TrackerName Name)
    {
        if (!Trackers.containsKey(Name))
            Trackers.put(Name, GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker));

        return Trackers.get(Name);
    }
}
