/*
 * Launch screen. It ensures the development folder exists, shows an ad banner, loads the app
 * settings, and opens the editor or settings screen from two buttons. The static paths here are
 * the root folders that the editor and its examples use. The banner follows the activity's pause,
 * resume and destroy calls, and start and stop are reported to analytics.
 */
package com.peldaro.luascripting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.peldaro.util.LuaScriptingApplication;

import java.io.File;

public class MainActivity extends Activity
{
    /**
     * Scripts written in the editor are opened and saved under this folder.
     */
    public static String DevelopmentPath = Environment.getExternalStorageDirectory() + "/Lua Scripting/Dev";
    public static String ApplicationPath = Environment.getExternalStorageDirectory() + "/Lua Scripting";
    public AdView Banner;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Create folder if it doesn't exist.
        new File(Environment.getExternalStorageDirectory() + "/Lua Scripting/Dev/").mkdirs();

        // Banner
        Banner = findViewById(R.id.Banner);
        // Test ads are requested for the emulator device.
        AdRequest Request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        Banner.loadAd(Request);

        // Load the application's settings
        SettingsActivity.LoadSettings(this);
        // Setup the buttons
        findViewById(R.id.EnterEditorButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
                startActivity(intent);
            }
        });
        // Settings must be loaded before either button is used, because EditorActivity reads them
        // statically in onCreate.
        findViewById(R.id.SettingsButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        ((LuaScriptingApplication) getApplication()).getTracker(LuaScriptingApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Banner.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Banner.resume();
    }

    @Override
    public void onDestroy()
    {
        // The banner is destroyed before the superclass finishes destroying the activity.
        Banner.destroy();
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
