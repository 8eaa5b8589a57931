/*
 * Script editor screen. It styles the editing field from the stored settings and offers menu
 * actions that open or save Lua files through a file-manager activity, run the current text, or
 * unpack bundled example scripts. Request code 0 marks open results and 1 marks save results. Once
 * a file has been opened or saved, its folder and name are remembered so later saves skip the
 * picker.
 */
package com.peldaro.luascripting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.peldaro.util.CodeEditText;
import com.peldaro.util.FileUtils;
import com.peldaro.util.Highlighter;

import java.io.File;

public class EditorActivity extends Activity
{
    private CodeEditText Edit;
    /**
     * Stays null until an open or save result arrives; the Save action tests it to decide whether
     * to show the picker.
     */
    private String CurrentSavingDir = null;
    private String CurrentSavingFile = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title bar must be turned off before setContentView, because Android rejects window
        // features requested after content is set.
        if(!SettingsActivity.GetBooleanSetting("ShowTitle")) requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editor_activity);
        if(SettingsActivity.GetBooleanSetting("FullscreenEditor")) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Edit = findViewById(R.id.ScriptContainer);
        // The highlighter only watches the field when the SyntaxHighlight setting is on.
        if(SettingsActivity.GetBooleanSetting("SyntaxHighlight")) Highlighter.WatchTextField(Edit, SettingsActivity.GetIntSetting("HighlightColor"));
        findViewById(R.id.EditorLayout).setBackgroundColor(SettingsActivity.GetIntSetting("BackgroundColor"));
        Edit.setBackgroundColor(SettingsActivity.GetIntSetting("BackgroundColor"));
        Edit.setTextSize(SettingsActivity.GetIntSetting("FontSize"));
        Edit.setTextColor(SettingsActivity.GetIntSetting("FontColor"));
        // Called after all styling is applied.
        Edit.FinishedLoading();
        Toast.makeText(this, "Press menu button to see more options", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor, menu);
        return true;
    }
    @Override
    public void onBackPressed()
    {
        // Only the positive button finishes the activity; the negative button just closes the
        // dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE: EditorActivity.this.finish();
                    break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    break;
                }
            }
        };
        new AlertDialog.Builder(EditorActivity.this).setMessage("Are you sure you want to exit?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem Item)
    {
        switch(Item.getItemId())
        {
            // Opens the file picker in the development folder, limited to .lua files, with request
            // code 0.
            case R.id.Open:
                Intent intent = new Intent(this, com.bririvo.filemanager.MainActivity.class);
                intent.putExtra("Mode", "Open");
                intent.putExtra("Path", MainActivity.DevelopmentPath);
                intent.putExtra("Extension",".lua");
                startActivityForResult(intent, 0);
            break;
            case R.id.Save:
                // The first save of an unnamed script asks for a location with request code 1;
                // later saves overwrite the remembered file.
                if(CurrentSavingDir == null)
                {
                    Intent SaveIntent = new Intent(this, com.bririvo.filemanager.MainActivity.class);
                    SaveIntent.putExtra("Mode", "Save");
                    SaveIntent.putExtra("Path", MainActivity.DevelopmentPath);
                    startActivityForResult(SaveIntent, 1);
                }
                else
                {
                    SaveScript(CurrentSavingDir, CurrentSavingFile);
                }
            break;
            case R.id.Run:
                String Script = Edit.getText().toString();
                // The ExecutionUnit constructor starts the run activity itself, so the new object
                // is not kept here.
                new ExecutionUnit(Script, MainActivity.DevelopmentPath, this);
            break;
            case R.id.Examples:
                // Each name must match an asset under Examples with a .lua suffix.
                String[] Files = new String[] { "Counter (Timer)", "Hello World", "GUI Example", "Drawing", "Continuous Drawing", "Import", "Misc", "Screen Colors" };
                // Every menu use copies all examples into Dev/Examples again, overwriting any
                // edits made to those copies there.
                new File(MainActivity.DevelopmentPath + File.separator + "Examples").mkdirs();
                for(int i = 0; i < Files.length; i++)
                {
                    String Contents = FileUtils.ReadFileFromAssets(this, "Examples" + File.separator + Files[i] + ".lua");
                    FileUtils.WriteFile(MainActivity.DevelopmentPath + File.separator + "Examples", Files[i] + ".lua", Contents);
                }
                Intent ExamplesIntent = new Intent(this, com.bririvo.filemanager.MainActivity.class);
                ExamplesIntent.putExtra("Mode", "Open");
                ExamplesIntent.putExtra("Path", MainActivity.DevelopmentPath + File.separator + "Examples");
                ExamplesIntent.putExtra("Extension",".lua");
                startActivityForResult(ExamplesIntent, 0);
            break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent Data)
    {
        if(RequestCode == 0) // Loading
        {
            if(ResultCode==RESULT_OK)
            {
                // The picker returns the chosen file name and folder as the File and Folder
                // extras.
                String FileName = Data.getStringExtra("File");
                String Folder = Data.getStringExtra("Folder");
                LoadScript(Folder, FileName);
                CurrentSavingDir = Folder;
                CurrentSavingFile = FileName;
            }
        }
        else if(RequestCode == 1) // Saving
        {
            if(ResultCode==RESULT_OK)
            {
                String Folder = Data.getStringExtra("Folder");
                // Open results are used as returned, but save results get .lua appended; a name
                // typed as demo is saved as demo.lua.
                String FileName = Data.getStringExtra("File") + ".lua";
                SaveScript(Folder, FileName);
                CurrentSavingDir = Folder;
                CurrentSavingFile = FileName;
            }
        }
    }
    private void SaveScript(String Path, String ScriptName)
    {
        boolean Saved = FileUtils.WriteFile(Path, ScriptName, Edit.getText().toString());
        // Reports success or failure using the boolean that FileUtils.WriteFile returns.
        Toast.makeText(getApplicationContext(), (Saved ? "Saved " : "Could not save ") + ScriptName, Toast.LENGTH_LONG).show();
    }
    private void LoadScript(String Path, String ScriptName)
    {
        // If the file does not exist the editor text is left unchanged, yet onActivityResult still
        // records the path.
        if(FileUtils.FileExists(Path, ScriptName))
        {
            Edit.setText(FileUtils.ReadFile(Path, ScriptName));
            Toast.makeText(getApplicationContext(), "Loaded " + ScriptName, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reports this activity's start and stop to the analytics library on every onStart and
        // onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
