/*
 * Robolectric tests of the script editor. The editor takes its font size and colours from saved
 * settings, colours Lua keywords with the highlight colour whenever the text changes, saves and
 * opens scripts through the file manager activity, and runs the bundled examples. Open commits the
 * settings and reloads them before each test, then builds a fresh editor. Pick drives a real file
 * manager activity from the intent the editor started and feeds its result back to the editor.
 */
package com.peldaro.luascripting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;

import com.peldaro.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest
{
    String Dev = MainActivity.DevelopmentPath;
    EditorActivity Editor;
    ShadowActivity Shadow;
    EditText Edit;

    @Before
    public void Open()
    {
        new File(Dev).mkdirs();
        // The preferences are committed and then loaded before the editor is built, so it opens
        // with these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("Settings.FontSize", 20).putInt("Settings.FontColor", Color.RED)
                .putInt("Settings.BackgroundColor", Color.YELLOW).putInt("Settings.HighlightColor", Color.GREEN).commit();
        SettingsActivity.LoadSettings(RuntimeEnvironment.getApplication());
        Editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        Shadow = shadowOf(Editor);
        Edit = Editor.findViewById(R.id.ScriptContainer);
    }

    /** Picks the menu item, then taps File in the file manager it started and hands back its result. */
    void Pick(int Item, String File)
    {
        Shadow.clickMenuItem(Item);
        Intent Started = Shadow.getNextStartedActivity();
        Activity Picker = Robolectric.buildActivity(com.bririvo.filemanager.MainActivity.class, Started).setup().get();
        // The picker is a ListActivity; the row whose text contains the given name is clicked, and
        // the resulting code and intent are handed back as the editor's activity result.
        shadowOf(((android.app.ListActivity) Picker).getListView()).clickFirstItemContainingText(File);
        Shadow.receiveResult(Started, shadowOf(Picker).getResultCode(), shadowOf(Picker).getResultIntent());
    }

    @Test
    public void OpensWithSettingsAndColoursKeywordsAsTyped()
    {
        assertEquals(20f, Edit.getTextSize(), 0);
        assertEquals(Color.RED, Edit.getCurrentTextColor());
        assertEquals(Color.YELLOW, ((ColorDrawable) Edit.getBackground()).getColor());
        assertEquals(37, Edit.getPaddingLeft());
        // Trace: the text becomes "local end", then "local endx = nil\nif x then end", then
        // deleting six characters leaves "endx = nil\nif x then end"; the spans are rebuilt after
        // each change, and endx is not a whole-word match, so only nil, if, then and end are
        // coloured.
        Edit.getText().append("local end");
        Edit.getText().append("x = nil\nif x then end");
        Edit.getText().delete(0, 6);
        Editable Text = Edit.getText();
        List<String> Coloured = new ArrayList<String>();
        for (ForegroundColorSpan Span : Text.getSpans(0, Text.length(), ForegroundColorSpan.class))
        {
            assertEquals(Color.GREEN, Span.getForegroundColor());
            Coloured.add(Text.subSequence(Text.getSpanStart(Span), Text.getSpanEnd(Span)).toString());
        }
        assertEquals("[nil, if, then, end]", Coloured.toString());
    }

    @Test
    public void SavesThenOpensAScript()
    {
        Edit.setText("print('first')");
        // With no file chosen yet, Save starts the file manager in Save mode; the returned folder
        // and name produce Mine.lua, with a newline added at the end.
        Shadow.clickMenuItem(R.id.Save);
        Intent Started = Shadow.getNextStartedActivity();
        assertEquals("Save", Started.getStringExtra("Mode"));
        Shadow.receiveResult(Started, Activity.RESULT_OK, new Intent().putExtra("Folder", Dev).putExtra("File", "Mine"));
        assertEquals("print('first')\n", FileUtils.ReadFile(Dev, "Mine.lua"));
        Edit.setText("print('second')");
        // Once a file has been chosen, Save writes straight to it and starts no activity.
        Shadow.clickMenuItem(R.id.Save);
        assertNull(Shadow.getNextStartedActivity());
        Edit.setText("");
        // Opening Mine.lua through the picker loads the second version into the editor.
        Pick(R.id.Open, "Mine.lua");
        assertEquals("print('second')\n", Edit.getText().toString());
    }

    @Test
    public void ExamplesAreWrittenPickedAndRunWithoutErrors() throws Exception
    {
        // Examples fills an Examples folder under the development path, which must end up holding
        // eight scripts, and opens a picker there.
        Pick(R.id.Examples, "Hello World.lua");
        assertTrue(Edit.getText().toString().contains("print(\"Hello World!\")"));
        File[] Examples = new File(Dev, "Examples").listFiles();
        assertEquals(8, Examples.length);
        final List<String> Errors = new Vector<String>();
        List<ExecutionUnit> Units = new ArrayList<ExecutionUnit>();
        for (final File Example : Examples)
        {
            // Each example is put into the editor and run; the RunActivity is built from the
            // intent that Run started, and TempUnit is the unit that run uses.
            Edit.setText(FileUtils.ReadFile(Example.getParent(), Example.getName()));
            Shadow.clickMenuItem(R.id.Run);
            RunActivity Run = Robolectric.buildActivity(RunActivity.class, Shadow.getNextStartedActivity()).setup().get();
            ExecutionUnit Unit = ExecutionUnit.TempUnit;
            Units.add(Unit);
            // The first run's errors go to the screen; the second run and the events report here.
            Unit.LuaVM.GetDebugger().AddOnDebugListener((Level, Subject, Message) -> Errors.add(Example.getName() + ": " + Message));
            Unit.LuaVM.LoadString(Edit.getText().toString());
            // A down event is sent to every view the script added to the screen, firing its touch
            // handlers.
            for (int I = 0; I < Run.Screen.getChildCount(); I++)
                Run.Screen.getChildAt(I).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Color:rgb takes 0-255 ints; each run's button was touched: Screen Colors is at its third colour.
            if (Example.getName().startsWith("Screen")) assertEquals(Color.rgb(200, 200, 255), Run.Screen.DrawableBitmap.BackgroundColor);
        }
        // The wait lasts past one second so that the examples' timers fire, then the main looper
        // is drained so that their UI-thread work runs too.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // Errors is copied before the units are disposed, and disposal comes before the assertion,
        // so their timers stop even when the assertion fails.
        String Seen = Errors.toString();
        for (ExecutionUnit Unit : Units) Unit.Dispose();
        assertEquals("[]", Seen);
    }
}
