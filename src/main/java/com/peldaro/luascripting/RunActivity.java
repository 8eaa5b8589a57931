package com.peldaro.luascripting;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.peldaro.util.Screen;

/**
 * Shows the screen of the script that ExecutionUnit.TempUnit runs.
 */
public class RunActivity extends Activity
{
    public Screen Screen;
    public DisplayMetrics ScreenSize = new DisplayMetrics();
    private ExecutionUnit Unit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getMetrics(ScreenSize);
        Screen = new Screen(this, ScreenSize);
        setContentView(Screen);

        Unit = ExecutionUnit.TempUnit;
        Unit.Activity = this;
        Unit.OnActivityStarted(getIntent().getStringExtra("Script"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.run, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem Item)
    {
        // Run disposes this run, which finishes this activity, and starts a new one.
        if (Item.getItemId() == R.id.ReRun) Unit.Run();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Stops the timers, closes the databases and the Lua state, and finishes this activity.
        Unit.Dispose();
    }
}
