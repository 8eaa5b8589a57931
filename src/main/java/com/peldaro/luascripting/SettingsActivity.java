/*
 * Shows the settings screen built from the settings resource and offers static getters that read
 * editor settings from the default shared preferences, falling back to built-in defaults.
 * LoadSettings must run before any getter, because the getters use the static preferences and
 * defaults map it fills. Each getter prefixes its key with "Settings." before looking it up.
 * onStart and onStop report the activity's visible span to Google Analytics.
 */
package com.peldaro.luascripting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The preference activity.
 * A resource file for this activity is layout/settings
 *
 * {@link PreferenceActivity}
 * {@link SharedPreferences}
 */

public class SettingsActivity extends PreferenceActivity {
	
	/****************************************************************************************
	* FIELDS
	*****************************************************************************************/
	
	private static SharedPreferences SharedPreferences;
	/**
	 * Defaults are kept as text and parsed by each getter into its type; colors are the decimal
	 * text of a packed ARGB int, e.g. Color.rgb(255, 255, 255) gives 0xFFFFFFFF, stored as "-1".
	 */
	private static Map<String, String> DefaultSettings;

	/****************************************************************************************
	* METHODS
	*****************************************************************************************/
	
	@Override   
    protected void onCreate(Bundle savedInstanceState) {    
            super.onCreate(savedInstanceState);    
            addPreferencesFromResource(R.layout.settings );    
    }
	
	public static void LoadSettings(Context context){
		SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		DefaultSettings = new HashMap<String, String>();
		DefaultSettings.put("Settings.BackgroundColor",""+Color.rgb(255, 255, 255));
		DefaultSettings.put("Settings.FontColor",""+Color.rgb(0, 0, 0));
		DefaultSettings.put("Settings.HighlightColor",""+Color.rgb(0, 0, 255));
		DefaultSettings.put("Settings.SyntaxHighlight","true");
		DefaultSettings.put("Settings.FullscreenEditor","false");
		DefaultSettings.put("Settings.FontSize","15");
		DefaultSettings.put("Settings.HighlightCurrentLine","true");
		DefaultSettings.put("Settings.CurrentLineColor",""+Color.rgb(220, 220, 220));
		DefaultSettings.put("Settings.ShowLineDivider","true");
		DefaultSettings.put("Settings.DividerColor",""+Color.rgb(60, 60, 60));
		DefaultSettings.put("Settings.ShowLineNumber","true");
		DefaultSettings.put("Settings.ShowTitle","false");
	}
	
	public static int GetIntSetting(String key){
		key = "Settings."+key;
		
		// Example: "FontSize" becomes "Settings.FontSize", whose default "15" parses to 15.
		// Callers must pass a key present in the defaults, since a missing entry gives null and
		// Integer.parseInt(null) throws.
		return SharedPreferences.getInt(key, Integer.parseInt(DefaultSettings.get(key)));
	}
	
	public static float GetFloatSetting(String key){
		key = "Settings."+key;
		
		return SharedPreferences.getFloat(key, Float.parseFloat(DefaultSettings.get(key)));
	}
	
	public static String GetStringSetting(String key){
		key = "Settings."+key;
		
		// Unlike the other getters, an unknown key does not throw here; it yields null when
		// nothing is stored.
		return SharedPreferences.getString(key, DefaultSettings.get(key));
	}
	
	public static boolean GetBooleanSetting(String key){
		key = "Settings."+key;
		
		// Boolean.parseBoolean gives false for null or any text other than "true", so an unknown
		// key defaults to false.
		return SharedPreferences.getBoolean(key, Boolean.parseBoolean(DefaultSettings.get(key)));
	}
	
	/**
	 * Analytics
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	/**
	 * Analytics
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
