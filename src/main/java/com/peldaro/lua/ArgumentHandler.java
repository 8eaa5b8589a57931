/*
 * Reads typed arguments from a LuaState stack for Java code that Lua scripts call. Each getter
 * takes a zero-based argument index, checks the Lua type name of that slot, and converts the value
 * only when the type matches; otherwise it returns null, or false for booleans.
 */
package com.peldaro.lua;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class ArgumentHandler
{
    LuaState State;
    public ArgumentHandler(LuaState State)
    {
        this.State = State;
    }
    /**
     * Adding one maps the zero-based argument index onto Lua's one-based stack slots, so argument
     * 0 is slot 1.
     */
    public String GetString(int ArgumentIndex)
    {
        if(State.typeName(State.type(ArgumentIndex + 1)).equals("string"))
        {
            return State.toString(ArgumentIndex + 1);
        }
        return null;
    }
    public Integer GetInteger(int ArgumentIndex)
    {
        if(State.typeName(State.type(ArgumentIndex + 1)).equals("number"))
        {
            // The cast truncates toward zero, so a Lua number 2.9 becomes 2 and -2.9 becomes -2.
            return (int) State.toNumber(ArgumentIndex + 1);
        }
        return null;
    }
    public Double GetDouble(int ArgumentIndex)
    {
        if(State.typeName(State.type(ArgumentIndex + 1)).equals("number"))
        {
            return  State.toNumber(ArgumentIndex + 1);
        }
        return null;
    }
    /**
     * A non-boolean argument yields false, so callers cannot tell a missing argument from an
     * explicit false.
     */
    public boolean GetBoolean(int ArgumentIndex)
    {
        if(State.typeName(State.type(ArgumentIndex + 1)).equals("boolean"))
        {
            return  State.toBoolean(ArgumentIndex + 1);
        }
        return false;
    }
    public LuaObject GetFunction(int ArgumentIndex)
    {
        if(State.typeName(State.type(ArgumentIndex + 1)).equals("function"))
        {
            return State.getLuaObject(ArgumentIndex + 1);
        }
        return null;
    }
    /**
     * Returns null when the slot is not userdata, when conversion throws, or when the object is
     * not an instance of DesiredClass.
     */
    public <T> T GetJavaObject(int ArgumentIndex, Class<?> DesiredClass)
    {
        // Index 0 refers to the value just below the top of the stack
        if(ArgumentIndex == 0) ArgumentIndex = -2;
        if(State.typeName(State.type(ArgumentIndex + 1)).equals("userdata"))
        {
            Object object = null;
            try
            {
                object = State.toJavaObject(ArgumentIndex + 1);
            }
            catch (LuaException e)
            {
                e.printStackTrace();
            }
            if(DesiredClass.isInstance(object))
            {
                return (T)object;
            }
        }
        return null;
    }
    /**
     * Unlike the other getters, this one wraps the slot without checking its type.
     */
    public LuaObject GetLuaObject(int ArgumentIndex)
    {
        return State.getLuaObject(ArgumentIndex + 1);
    }
}
