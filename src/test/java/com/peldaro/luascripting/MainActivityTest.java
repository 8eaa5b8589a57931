/*
 * Launches the activity that the package manager gives as the app's launcher, checks that it
 * created the Lua Scripting/Dev folder on external storage, and checks that its editor and
 * settings buttons start EditorActivity and SettingsActivity.
 */
package com.peldaro.luascripting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void LaunchMakesTheFolderAndButtonsStartTheirActivities() throws Exception
    {
        Context C = RuntimeEnvironment.getApplication();
        Intent Launcher = C.getPackageManager().getLaunchIntentForPackage(C.getPackageName());
        // The activity class is taken from the launch intent rather than named in the test, so the
        // test follows whichever activity the manifest marks as the launcher.
        Activity A = Robolectric.buildActivity(Class.forName(Launcher.getComponent().getClassName()).asSubclass(Activity.class), Launcher).setup().get();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Lua Scripting/Dev").isDirectory());
        // performClick returns true only when a click listener handled the click.
        assertTrue(A.findViewById(R.id.EnterEditorButton).performClick());
        assertEquals(EditorActivity.class.getName(), shadowOf(A).getNextStartedActivity().getComponent().getClassName());
        assertTrue(A.findViewById(R.id.SettingsButton).performClick());
        assertEquals(SettingsActivity.class.getName(), shadowOf(A).getNextStartedActivity().getComponent().getClassName());
    }
}
