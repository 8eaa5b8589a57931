/*
 * Registers Java functions as Lua globals on the execution unit's Lua state. Each one reads its
 * arguments by position through a single ArgumentHandler and returns how many values it pushed
 * onto the stack. OnStart must run before scripts can call any of them. State left behind by these
 * functions lives in fields here: the repeating timers, the set of imported paths, the start time
 * for run-time measurement and one open camera. Dispose cancels the timers and releases the
 * camera.
 */
package com.peldaro.luascripting.handlers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.ConsumerIrManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.peldaro.lua.ArgumentHandler;
import com.peldaro.lua.LuaVM;
import com.peldaro.luascripting.ExecutionUnit;
import com.peldaro.luascripting.luaelements.LuaBitmap;
import com.peldaro.luascripting.luaelements.LuaDatabase;
import com.peldaro.luascripting.luaelements.LuaFile;
import com.peldaro.util.General;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class MiscHandler
{
	/**
	 * Start time in nanoseconds, set by MeasureRunTime1 and read by MeasureRunTime2.
	 */
	private long LastMeasure = 0;
	
	/**
	 * Every timer started by SetTimer, kept so Dispose can cancel the ones still running.
	 */
	private List<Timer> Timers = new ArrayList<Timer>();
	/**
	 * Paths already passed to Import; a path is recorded whatever LoadFile returned.
	 */
	private final Map<String, Boolean> ImportedScripts = new HashMap<String, Boolean>();
	
	public final LuaVM VM;
	public final LuaState State;
	public final ArgumentHandler Arguments;
	
	/**
	 * Opened on the first flashlight call and kept open until Dispose.
	 */
	private Camera Camera = null;
	
	public ExecutionUnit ExecUnit;
	
	public MiscHandler(ExecutionUnit ExecutionUnit)
	{
		this.ExecUnit = ExecutionUnit;
		
		VM = ExecUnit.LuaVM;
		State = ExecUnit.LuaVM.GetState();
		Arguments = new ArgumentHandler(State);
	}
	
	/**
	 * Cancelling an already cancelled timer has no effect, so timers that ended themselves can
	 * stay in the list.
	 */
	public void Dispose()
	{
		for(int I = 0; I < Timers.size(); ++I)
		{
			Timer Timer = Timers.get(I);
			
			if(Timer != null)
				Timer.cancel();
		}
			
		if(Camera != null)
		{
			Camera.stopPreview();
			Camera.release();
		}
	}
	
	/**
	 * All registrations share one try block, so a failure in any register call skips the functions
	 * after it.
	 */
	public void OnStart()
	{
		try
		{
			// SetTimer(function, interval in ms, times) calls the function repeatedly on a new
			// timer thread; times 0 means it runs until Dispose.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					final LuaObject Function = Arguments.GetFunction(1);
					final Integer Interval = Arguments.GetInteger(2);
					final Integer TimesToExecute = Arguments.GetInteger(3);
					
					// Missing arguments or an interval below 1 start no timer; scheduleAtFixedRate
					// rejects a non-positive period.
					if(General.MultiNullCheck(Function, Interval, TimesToExecute) && Interval >= 1)
					{
						// With interval 100 and times 3, EndTime is now plus 295; at the run
						// scheduled near now plus 300 the timer is cancelled, and that run still
						// calls the function, giving three calls.
						final long EndTime = TimesToExecute == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + TimesToExecute * Interval - 5;
						
						Timer Timer = new Timer();
						
						Timers.add(Timer);
						
						// At a fixed rate the scheduled times stay at now + n * interval however long a
						// call takes, which the deadline above counts on.
						Timer.scheduleAtFixedRate(new TimerTask()
						{
							boolean Running = false;
							
							@Override
							public void run()
							{
								// Cancelling the timer ends its thread too.
								if(EndTime == 0 || scheduledExecutionTime() > EndTime)
									Timer.cancel();
							
								VM.Call(Function);
							}
						}, Interval, Interval);
					}
					
					return 0;
				}
			}.register("SetTimer");
			
			// Ternary(condition, a, b) pushes a or b; Lua evaluates both before the call.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					boolean Condition = Arguments.GetBoolean(1);
					LuaObject TrueValue = Arguments.GetLuaObject(2);
					LuaObject FalseValue = Arguments.GetLuaObject(3);
					
					if(Condition)
						State.pushObjectValue(TrueValue);
					else
						State.pushObjectValue(FalseValue);
					
					return 1;
				}
			}.register("Ternary");
			
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					LastMeasure = System.nanoTime();
					
					return 0;
				}
			}.register("MeasureRunTime1");
			
			// Pushes the nanoseconds since the last MeasureRunTime1, or whole milliseconds when
			// the first argument is "ms".
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					long Time = System.nanoTime() - LastMeasure;
					
					// Integer division, so 2,500,000 nanoseconds gives 2.
					if("ms".equals(Arguments.GetString(1)))
						Time /= 1000000;
					
					State.pushNumber(Time);
					
					return 1;
				}
			}.register("MeasureRunTime2");
			
			// Import pushes the LoadFile result on the first call for a path, and pushes nothing
			// on later calls.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String File = Arguments.GetString(1);
					
					// Only the first Import of a path loads it and returns the LoadFile result.
					if(File != null && ImportedScripts.get(File) == null)
					{	
						State.pushBoolean(VM.LoadFile(File));
						
						ImportedScripts.put(File, true);
						
						return 1;
					}
					
					return 0;
				}
			}.register("Import");
			
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					Integer Miliseconds = Arguments.GetInteger(1);
					
					if(Miliseconds != null)
					{
						Vibrator vibrator = (Vibrator) ExecUnit.Activity.getSystemService(Context.VIBRATOR_SERVICE);
						
						vibrator.vibrate(Miliseconds);
					}
					
					return 0;
				}
			}.register("Vibrate");
			
			// Blocks the thread that runs the script for the given number of milliseconds.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					Integer Miliseconds = Arguments.GetInteger(1);
					
					if(Miliseconds != null)
					{
						try
						{
							Thread.sleep(Miliseconds);
						}
						catch(InterruptedException Exception) 
						{
							Exception.printStackTrace();
						}
					}
					
					return 0;
				}
			}.register("Sleep");
			
			// PlaySound(path, relative) resolves the path under MasterPath when the second
			// argument is false, and uses it as given when it is true.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String Path = Arguments.GetString(1);
					boolean Relative = Arguments.GetBoolean(2);
					
					if(!Relative)
						Path = ExecUnit.MasterPath + "/" + Path;
					
					MediaPlayer mp = new MediaPlayer();

					try
					{
					    mp.setDataSource(Path);
					    mp.prepare();
					    // The player is released once the sound has played.
					    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					    {
					        @Override public void onCompletion(MediaPlayer Player) { Player.release(); }
					    });
					    mp.start();
					}
					catch(Exception Exception)
					{
						Log.i("Exception", Exception + ": " + Exception.getMessage());
						Log.i("Exception", "" + Exception.getStackTrace());
						mp.release();
					}

					return 0;
				}
			}.register("PlaySound");
			
			// LoadImage uses the same path rule as PlaySound and pushes the bitmap wrapper.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String Path = Arguments.GetString(1);
					boolean Relative = Arguments.GetBoolean(2);
					
					if(!Relative)
						Path = ExecUnit.MasterPath + "/" + Path;
					
					State.pushJavaObject(new LuaBitmap(Path));
						
					return 1;
				}
			}.register("LoadImage");
			
			// OpenDatabase passes the path to LuaDatabase unchanged.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String Path = Arguments.GetString(1);
					
					State.pushJavaObject(new LuaDatabase(ExecUnit, Path));
						
					return 1;
				}
			}.register("OpenDatabase");
			
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String Message = Arguments.GetString(1);
					
					if(Message != null)
						Toast.makeText(ExecUnit.Activity, Message, Toast.LENGTH_SHORT).show();
					
					return 0;
				}
			}.register("Notify");
			
			// SetFlashlightActivated(on) opens the camera and starts its preview on the first
			// call, then sets the flash mode to torch or off.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					boolean Activate = Arguments.GetBoolean(1);
					
					if(Camera == null)
					{
						Camera = android.hardware.Camera.open();
						Camera.startPreview();
					}
					
					if(Activate)
					{
						Camera.Parameters Parameters = Camera.getParameters();
						Parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
						Camera.setParameters(Parameters);
					} 
					else 
					{
						Camera.Parameters Parameters = Camera.getParameters();
						Parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
						Camera.setParameters(Parameters);
					}
					
					return 0;
				}
			}.register("SetFlashlightActivated");
			
			// Overrides Lua's print, drawing the text onto the screen bitmap; non-string arguments
			// print nothing.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String Message = Arguments.GetString(1);
					
					if(Message != null)
						ExecUnit.Activity.Screen.DrawableBitmap.Print(Message);
					
					return 0;
				}
			}.register("print");
			
			// SendIR(frequency, pattern) sends a comma-separated list of integers through the
			// consumer IR service.
			new JavaFunction(State)
			{
				@SuppressLint("NewApi")
				@Override
				public int execute() throws LuaException
				{
					Integer Frequency = Arguments.GetInteger(1);
					String Message = Arguments.GetString(2);
					
					if(General.MultiNullCheck(Frequency, Message))
					{
						ConsumerIrManager IR = (ConsumerIrManager) ExecUnit.Activity.getSystemService(Context.CONSUMER_IR_SERVICE);
						
						// "9000,4500,560" becomes {9000, 4500, 560}; a space or a non-numeric
						// entry makes Integer.parseInt throw.
						String[] Codes = Message.split(",");
						
						int[] Ints = new int[Codes.length];
						
						for(int I = 0; I < Codes.length; ++I)
							Ints[I] = Integer.parseInt(Codes[I]);
						
						IR.transmit(Frequency, Ints);
					}
					
					return 0;
				}
			}.register("SendIR");
			
			// RunOnUIThread(function) posts the call to the activity's UI thread and returns at
			// once; Lua errors are only logged.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					final LuaObject Function = Arguments.GetLuaObject(1);
					
					if(Function != null)
					{
						ExecUnit.Activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Function.call(new Object[0]);
								}
								catch(LuaException Exception)
								{
									Log.i("Exception", Exception + ": " + Exception.getMessage());
									Log.i("Exception", "" + Exception.getStackTrace());
								}
							}
						});
					}
					
					return 0;
				}
			}.register("RunOnUIThread");
			
			// OpenFile pushes a file wrapper only for an existing regular file, and pushes nothing
			// for a directory or a missing path.
			new JavaFunction(State)
			{
				@Override
				public int execute() throws LuaException
				{
					String Path = Arguments.GetString(1);
					
					if(Path != null)
					{ 
						File File = new File(Path);
						
						if(File.exists() && File.isFile())
						{
							State.pushJavaObject(new LuaFile(File));
							
							return 1;
						}
					}
					
					return 0;
				}
			}.register("OpenFile");
		}
		catch(LuaException Exception)
		{
			Exception.printStackTrace();
		}
	}
}
