/*
 * Runs one Lua script in its own activity. The constructor launches RunActivity immediately and
 * hands this object over through the static TempUnit, because an Intent can only carry the script
 * text. When the activity reports that it has started, the unit builds a fresh LuaVM and its
 * handlers and exposes them and the screen to Lua. Only then does it run the script. Dispose tears
 * these down and finishes the activity.
 */
package com.peldaro.luascripting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.peldaro.lua.Debug;
import com.peldaro.lua.LuaVM;
import com.peldaro.luascripting.handlers.DatabaseHandler;
import com.peldaro.luascripting.handlers.EventsHandler;
import com.peldaro.luascripting.handlers.GUIHandler;
import com.peldaro.luascripting.handlers.MiscHandler;

public class ExecutionUnit
{
    public LuaVM LuaVM;
    public RunActivity Activity;
    private String BaseScript = "";
    public String MasterPath = "";
    private Context StarterActivity;
    public static ExecutionUnit TempUnit; // Used to send ExecutionUnit to RunActivity from here.
    public GUIHandler GUI;
    public EventsHandler EventsHandler;
    public MiscHandler MiscFunctions;
    public DatabaseHandler DBHandler;

    public ExecutionUnit(String Script, String MasterPath, Context context)
    {
        BaseScript = Script;
        this.MasterPath = MasterPath;
        StarterActivity = context;
        Run();
    }

    public void Run()
    {
        // A unit that already owns an activity is disposed before being launched again.
        if(Activity != null) Dispose(); // If there is already a run activity active, stop it.
        // TempUnit must be set before startActivity so the new activity can find its unit.
        TempUnit = this;
        Intent intent = new Intent(StarterActivity, RunActivity.class); // Start RunActivity
        intent.putExtra("Script", BaseScript);
        StarterActivity.startActivity(intent);
    }
    /**
     * Activity must already be assigned before this is called, because the listener and the global
     * registrations below read Activity.Screen and Activity.ScreenSize.
     */
    public void OnActivityStarted(String Script)
    {
        LuaVM = new LuaVM(this);
        GUI = new GUIHandler(this);
        EventsHandler = new EventsHandler(this);
        MiscFunctions = new MiscHandler(this);
        DBHandler = new DatabaseHandler(this);
        // Script errors are printed on the script's own screen in red at size 25; auto-update is
        // forced on for the print and then restored to its previous state.
        LuaVM.GetDebugger().AddOnDebugListener(new Debug.OnDebugListener()
        {
            @Override
            public void OnDebugMessage(int Level, String Subject, String Message)
            {
                boolean AutoUpdate = Activity.Screen.DrawableBitmap.AutoUpdate;
                Activity.Screen.DrawableBitmap.SetAutoUpdateEnabled(true);
                Activity.Screen.DrawableBitmap.Print(Subject + ": " + Message, Color.RED, 25);
                Activity.Screen.DrawableBitmap.SetAutoUpdateEnabled(AutoUpdate);
            }
        });

        LuaVM.RegisterJavaObject(this, "ExecutionUnit");
        LuaVM.RegisterJavaObject(Activity, "Activity");
        LuaVM.RegisterJavaObject(Activity.Screen.DrawableBitmap, "Screen");
        LuaVM.RegisterJavaObject(Activity.ScreenSize.widthPixels, "ScreenSizeX");
        LuaVM.RegisterJavaObject(Activity.ScreenSize.heightPixels, "ScreenSizeY");
        // Color and System are bound as globals before the user script, so scripts can use them
        // directly.
        LuaVM.LoadString("Color = luajava.bindClass('android.graphics.Color')");
        LuaVM.LoadString("System = luajava.bindClass('java.lang.System')");
        // The GUI and misc handlers start before the user script runs, so its code can use them at
        // once.
        GUI.OnStart();
        MiscFunctions.OnStart();
        LuaVM.LoadString(Script);
    }
    public void Dispose()
    {
        // Handlers are disposed before the VM is closed, and the activity is finished last.
        MiscFunctions.Dispose();
        DBHandler.Dispose();
        LuaVM.Dispose();
        Activity.finish();
    }
}
