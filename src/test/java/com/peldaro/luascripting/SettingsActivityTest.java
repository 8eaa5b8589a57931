/*
 * Robolectric tests that drive the settings screen: one changes font size, font color and
 * fullscreen through their dialogs and checks that a newly opened editor uses them, and one checks
 * a slider preference built from only some attributes. Click finds a preference's row in the
 * settings list, clicks it and returns the newest dialog, and Ok confirms a dialog. Both helpers
 * need the Settings field set first, and Ok expects a dialog that Click opened.
 */
package com.peldaro.luascripting;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaro.util.CodeEditText;
import com.peldaro.util.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    /**
     * Set by each test before Click is called, since Click reads its preferences and list.
     */
    SettingsActivity Settings;

    AlertDialog Click(String Key)
    {
        Preference P = Settings.findPreference(Key);
        ListView List = Settings.getListView();
        // Runs pending main-looper work so the list adapter holds its rows before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Scans rows until the one holding preference P; if P is absent, the scan goes past the
        // adapter's end and fails.
        int I = 0;
        while (List.getAdapter().getItem(I) != P) I++;
        List.performItemClick(null, I, 0);
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    void Ok(AlertDialog Dialog)
    {
        // Idling afterwards lets the positive button's handlers finish before the test reads the
        // result.
        Dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsReachTheEditor()
    {
        MainActivity Main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Main.findViewById(R.id.SettingsButton).performClick();
        // Builds the settings screen from the intent that the button click started.
        Settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(Main).getNextStartedActivity()).setup().get();
        assertEquals("15", Settings.findPreference("Settings.FontSize").getSummary());

        AlertDialog Dialog = Click("Settings.FontSize");
        ((SeekBar)Dialog.findViewById(R.id.seek_bar)).setProgress(22);
        Ok(Dialog);
        assertEquals("30", Settings.findPreference("Settings.FontSize").getSummary());

        ViewGroup Sliders = (ViewGroup)Click("Settings.FontColor").findViewById(android.R.id.custom);
        // The dialog's custom area wraps a single group whose children include the sliders.
        Sliders = (ViewGroup)Sliders.getChildAt(0);
        ((SeekBar)Sliders.getChildAt(1)).setProgress(200);
        ((SeekBar)Sliders.getChildAt(3)).setProgress(100);
        // 0xFFC80064 is opaque red 200, green 0, blue 100, so slider child 1 must set red and
        // child 3 blue.
        Ok((AlertDialog)ShadowDialog.getLatestDialog());

        // The returned dialog is ignored; the last assertion expects this click to turn the editor
        // fullscreen.
        Click("Settings.FullscreenEditor");

        Main.findViewById(R.id.EnterEditorButton).performClick();
        EditorActivity Editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(Main).getNextStartedActivity()).setup().get();
        CodeEditText Edit = Editor.findViewById(R.id.ScriptContainer);
        // The size is set in sp, so its pixel size is 30 times the scaled density.
        assertEquals(30f * Editor.getResources().getDisplayMetrics().scaledDensity, Edit.getTextSize(), 0.01);
        assertEquals(0xFFC80064, Edit.getCurrentTextColor());
        assertTrue((Editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void sliderReadsOnlyTheAttributesGiven()
    {
        Settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Only maxValue and defaultValue are given, so the min label of 0 comes from the
        // preference's default.
        SeekBarPreference Slider = new SeekBarPreference(Settings, Robolectric.buildAttributeSet().addAttribute(R.attr.maxValue, "60").addAttribute(R.attr.defaultValue, "30").build());
        Slider.setKey("Slider");
        Slider.setSummary("%d");
        Settings.getPreferenceScreen().addPreference(Slider);
        assertEquals("30", Slider.getSummary());
        AlertDialog Dialog = Click("Slider");
        assertEquals("0", ((TextView)Dialog.findViewById(R.id.min_value)).getText().toString());
        assertEquals("60", ((TextView)Dialog.findViewById(R.id.max_value)).getText().toString());
    }
}
