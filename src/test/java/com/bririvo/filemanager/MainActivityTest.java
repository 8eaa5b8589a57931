/*
 * Robolectric tests of the file manager's MainActivity in its Open, Save and MultiSelect modes.
 * Start launches it with the mode, the Root folder under external storage, an extension filter and
 * a title. Rows drains the main looper and reads the visible row labels, Tap clicks a row, and
 * Menu picks an options item and can answer its dialog. The tests check listing order, walking
 * into folders and back out, and the Folder, File and Files extras of the result intent.
 */
package com.bririvo.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    File Root = new File(Environment.getExternalStorageDirectory(), "Root");

    MainActivity Start(String Mode, String Extension, String Title)
    {
        Intent I = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Mode", Mode)
                .putExtra("Path", Root.getPath()).putExtra("Extension", Extension).putExtra("Title", Title);
        return Robolectric.buildActivity(MainActivity.class, I).setup().get();
    }

    String Rows(MainActivity A)
    {
        // The looper is drained first so that list changes posted by a tap or a dialog are applied
        // before the rows are read; each label is followed by a space, so an empty list gives "".
        shadowOf(Looper.getMainLooper()).idle();
        ListView L = A.getListView();
        String S = "";
        for (int x = 0; x < L.getChildCount(); x++)
            S += ((TextView) L.getChildAt(x).findViewById(R.id.label)).getText() + " ";
        return S;
    }

    void Tap(MainActivity A, int Row)
    {
        shadowOf(A.getListView()).performItemClick(Row);
    }

    void Menu(MainActivity A, int Id, String Name)
    {
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so the item ids
        // match the real menu; a null Name skips the dialog step for items that ask for nothing.
        Menu M = new RoboMenu(A);
        A.onCreateOptionsMenu(M);
        A.onOptionsItemSelected(M.findItem(Id));
        if (Name == null) return;
        AlertDialog D = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(D).getView()).setText(Name);
        D.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void OpenListsFoldersFirstWalksFoldersAndReturnsTheTappedFile() throws Exception
    {
        new File(Root, "b/c").mkdirs();
        new File(Root, "b/c/d.lua").createNewFile();
        new File(Root, "a.lua").createNewFile();
        new File(Root, "e.txt").createNewFile();
        MainActivity A = Start("Open", ".lua", null);
        // e.txt is dropped by the .lua filter, and the folder b is listed before the file a.lua
        // even though a sorts first.
        assertEquals("b a.lua ", Rows(A));
        // Row 0 is b; after the refresh, row 0 is its subfolder c, whose only entry is d.lua.
        Tap(A, 0);
        Rows(A);
        Tap(A, 0);
        assertEquals("d.lua ", Rows(A));
        // Two backs climb from c to b and then to Root; a third back at Root finishes the activity
        // with RESULT_CANCELED.
        A.onBackPressed();
        A.onBackPressed();
        assertEquals("b a.lua ", Rows(A));
        A.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(A).getResultCode());
        assertTrue(A.isFinishing());

        // The same walk to c, followed by a tap on d.lua, finishes with RESULT_OK and returns the
        // folder and the file name in separate extras.
        A = Start("Open", ".lua", null);
        Tap(A, 0);
        Rows(A);
        Tap(A, 0);
        Rows(A);
        Tap(A, 0);
        Intent Data = shadowOf(A).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(A).getResultCode());
        assertEquals(new File(Root, "b/c").getPath(), Data.getStringExtra("Folder"));
        assertEquals("d.lua", Data.getStringExtra("File"));
    }

    @Test
    public void ARootThatIsAFileListsNothing() throws Exception
    {
        // Root is a plain file here, so it is listed as empty and the activity does not fail.
        Root.createNewFile();
        assertEquals("", Rows(Start("Open", null, null)));
    }

    @Test
    public void SaveMakesAFolderAndReturnsItWithTheTypedName()
    {
        // In Save mode the Title extra becomes the activity title.
        MainActivity A = Start("Save", null, "Pick");
        assertEquals("Pick", A.getTitle());
        Menu(A, R.id.NewFolder, "New");
        assertTrue(new File(Root, "New").isDirectory());
        assertEquals("New ", Rows(A));
        // Tapping New enters that folder; Select then asks for a file name, and s comes back
        // together with the folder.
        Tap(A, 0);
        Menu(A, R.id.Select, "s");
        assertEquals(Activity.RESULT_OK, shadowOf(A).getResultCode());
        assertEquals(new File(Root, "New").getPath(), shadowOf(A).getResultIntent().getStringExtra("Folder"));
        assertEquals("s", shadowOf(A).getResultIntent().getStringExtra("File"));
    }

    @Test
    public void MultiSelectReturnsTheCheckedFiles() throws Exception
    {
        Root.mkdirs();
        for (String N : new String[] { "x", "y", "z" })
            new File(Root, N).createNewFile();
        MainActivity A = Start("MultiSelect", null, null);
        Rows(A);
        Tap(A, 0);
        Tap(A, 1);
        Tap(A, 2);
        // Row 1 is tapped twice, which unchecks it and leaves rows 0 and 2 checked.
        Tap(A, 1);
        Menu(A, R.id.Select, null);
        // The expected paths follow the order of the displayed rows; the Files extra gives each
        // checked file's full path followed by a colon.
        String[] Names = Rows(A).split(" ");
        assertEquals(Root + "/" + Names[0] + ":" + Root + "/" + Names[2] + ":", shadowOf(A).getResultIntent().getStringExtra("Files"));
    }
}
