/*
 * Robolectric tests of RunActivity, using native graphics so that drawn pixels can be read back.
 * Run types a script into a real editor and taps Run, and Start builds the RunActivity from the
 * started intent and drains the main looper. The tests check that printed output and errors reach
 * the screen bitmap, that ReRun replaces the Lua VM with a fresh one, and that back stops running
 * timers.
 */
package com.peldaro.luascripting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunActivityTest
{
    private EditorActivity Editor;

    @Before
    public void OpenEditor()
    {
        SettingsActivity.LoadSettings(RuntimeEnvironment.getApplication());
        Editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    private RunActivity Run(String Script)
    {
        ((android.widget.EditText) Editor.findViewById(R.id.ScriptContainer)).setText(Script);
        shadowOf(Editor).clickMenuItem(R.id.Run);
        return Start(shadowOf(Editor).getNextStartedActivity());
    }

    private static RunActivity Start(Intent Intent)
    {
        assertEquals(RunActivity.class.getName(), Intent.getComponent().getClassName());
        RunActivity Activity = Robolectric.buildActivity(RunActivity.class, Intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return Activity;
    }

    /** Counts the pixels of the screen's top line that have the given colour. */
    private static int TopLinePixels(RunActivity Activity, int Color)
    {
        Bitmap Screen = Activity.Screen.DrawableBitmap.InternalBitmap;
        int Count = 0;
        // The top line is taken as the first 25 pixel rows, scanned across the full width.
        for (int Y = 0; Y < 25; Y++)
            for (int X = 0; X < Screen.getWidth(); X++)
                if (Screen.getPixel(X, Y) == Color) Count++;
        return Count;
    }

    @Test
    public void RunShowsPrintsAndErrors()
    {
        RunActivity Hello = Run("print('Hello')");
        assertTrue(TopLinePixels(Hello, Color.BLACK) > 0);
        // Printed text is black with no red anywhere; a syntax error is printed in red instead.
        assertEquals(0, TopLinePixels(Hello, Color.RED));

        RunActivity Broken = Run("print(");
        assertTrue(TopLinePixels(Broken, Color.RED) > 0);
    }

    @Test
    public void ReRunStartsAFreshRun()
    {
        // runs counts how many times the script has run in one state; after ReRun it is 1 again,
        // so the second run started from a new VM rather than the old globals.
        RunActivity First = Run("runs = (runs or 0) + 1");
        ExecutionUnit Unit = ExecutionUnit.TempUnit;
        Object FirstVM = Unit.LuaVM;
        shadowOf(First).clickMenuItem(R.id.ReRun);
        assertTrue(First.isFinishing());

        RunActivity Second = Start(shadowOf(Editor).getNextStartedActivity());
        // The same unit object is reused: it holds a new VM and points at the second activity.
        assertNotSame(FirstVM, Unit.LuaVM);
        assertEquals(Second, Unit.Activity);
        Unit.LuaVM.GetState().getGlobal("runs");
        assertEquals(1, Unit.LuaVM.GetState().toNumber(-1), 0);
        assertFalse(Second.isFinishing());
    }

    @Test
    public void BackStopsTheTimers() throws Exception
    {
        // The timer increments n; the test waits up to five seconds for two ticks, then checks
        // that n stays the same for 100 ms after back.
        RunActivity Activity = Run("n = 0 SetTimer(function() n = n + 1 end, 5, 0)");
        ExecutionUnit Unit = ExecutionUnit.TempUnit;
        long Deadline = System.currentTimeMillis() + 5000;
        while (Count(Unit) < 2 && System.currentTimeMillis() < Deadline) Thread.sleep(10);
        assertTrue(Count(Unit) >= 2);

        Activity.onBackPressed();
        assertTrue(Activity.isFinishing());
        double Stopped = Count(Unit);
        Thread.sleep(100);
        assertEquals(Stopped, Count(Unit), 0);
    }

    /**
     * Reads n as a number and pops it, so polling in a loop does not grow the stack.
     */
    private static double Count(ExecutionUnit Unit)
    {
        Unit.LuaVM.GetState().getGlobal("n");
        double Value = Unit.LuaVM.GetState().toNumber(-1);
        Unit.LuaVM.GetState().pop(1);
        return Value;
    }
}
