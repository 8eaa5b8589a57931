/*
 * Wraps one Lua interpreter state for a script run. It opens the standard libraries, exposes Java
 * objects as Lua globals, and compiles and runs code from strings, files or Lua function
 * references. Each run happens in protected mode with debug.traceback as the error handler, and
 * errors go to the Debug instance as level-3 messages instead of being thrown.
 */
package com.peldaro.lua;

import com.peldaro.luascripting.ExecutionUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaVM
{
    private final LuaState State;
    private long LastMeasure;
    private final Debug Debug = new Debug();
    public ExecutionUnit ExecutionUnit;
    public LuaVM(ExecutionUnit ExecutionUnit)
    {
        this.ExecutionUnit = ExecutionUnit;
        // openLibs is required because the error handler used by LoadString and Call is read from
        // the standard debug library.
        State = LuaStateFactory.newLuaState();
        State.openLibs();
        State.setTop(0);
        // Scripts can reach this VM's Debug instance through the global named Debug.
        RegisterJavaObject(Debug, "Debug");
    }
    public boolean LoadString(String Code)
    {
        boolean success = false;
        // A zero result means the chunk compiled and now sits on top of the stack; otherwise the
        // error message is on top.
        int Error = State.LloadString(Code);
        if (0 == Error)
        {
            // These four steps turn the stack from [chunk] into [chunk, debug, traceback], then
            // [chunk, traceback], then [traceback, chunk], so the handler sits at -2 for pcall.
            State.getGlobal( "debug" );
            State.getField( -1, "traceback" );
            State.remove( -2 );
            State.insert( -2 );
            // pcall removes the chunk; on failure the traceback-enriched message is left above the
            // handler and is popped first.
            if (0 == State.pcall(0, 0, -2))
            {
                success = true;
            }
            else
            {
                Debug.Output(3, "Error executing script", State.toString(-1));
                State.pop(1);
            }
            // Pops the traceback handler.
            State.pop(1);
        }
        else
        {
            Debug.Output(3, "Error loading script", State.toString(-1));
            State.pop(1);
        }
        return success;
    }
    public void Call(LuaObject Function, Object... Arguments)
    {
        if(Function.isFunction())
        {
            // Same stack setup as LoadString, with the function in place of the compiled chunk and
            // its arguments above it.
            Function.push();
            State.getGlobal( "debug" );
            State.getField( -1, "traceback" );
            State.remove( -2 );
            State.insert( -2 );
            try
            {
                for(Object Argument : Arguments) State.pushObjectValue(Argument);
            }
            catch(LuaException Exception)
            {
                Exception.printStackTrace();
            }
            // The handler lies below the function and its arguments, so its relative index is -2
            // minus the argument count; with two arguments the stack is [traceback, f, a1, a2] and
            // the handler is at -4.
            if(State.pcall(Arguments.length, 0, -2 - Arguments.length) != 0)
            {
                Debug.Output(3, "Error executing script", State.toString(-1));
                State.pop(1);
            }
            State.pop(1);
        }
    }
    public boolean LoadFile(String Path)
    {
        // Script paths are relative to the execution unit's MasterPath.
        File Script = new File(ExecutionUnit.MasterPath + "/" + Path);
        boolean exists = Script.exists();
        try
        {
            if(exists){
                InputStream stream = new FileInputStream (Script);

                if (stream != null) {
                    InputStreamReader streamReader = new InputStreamReader(stream);
                    BufferedReader bufferedReader = new BufferedReader(streamReader);
                    String receiveString = "";
                    StringBuilder Builder = new StringBuilder();
                    try {
                        // Lines are re-joined with the platform line separator, so the final line
                        // also gets a trailing separator.
                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                            Builder.append(receiveString + System.getProperty("line.separator"));
                        }
                    } finally {
                        stream.close();
                    }
                    // True only when the file exists and LoadString compiles and runs it without
                    // error; a missing file returns false without any debug message.
                    if(LoadString(Builder.toString()))
                    {
                        return true;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Debug.Output(3, "Error reading script", e.toString());
        } catch (IOException e) {
            Debug.Output(3, "Error reading script", e.toString());
        }
        return false;
    }
    public void Dispose()
    {
        State.close();
    }
    public void RegisterJavaObject(Object Object, String VariableName)
    {
        // Integers and strings become plain Lua numbers and strings; every other object is exposed
        // as userdata.
        if (Object instanceof Integer || Object instanceof String)
        {
            try
            {
                State.pushObjectValue(Object);
            }
            catch(LuaException Exception)
            {
                Exception.printStackTrace();
            }
        }
        else
        {
            State.pushJavaObject(Object);
        }
        // setGlobal pops the pushed value and binds it to VariableName, so the stack is left as it
        // was.
        State.setGlobal(VariableName);
    }
    public Debug GetDebugger()
    {
        return Debug;
    }
    public LuaState GetState()
    {
        return State;
    }
}
