/*
 * Stand-in for LuaJava's LuaException (see LuaState): an error in Lua, or one that a Java
 * function raises in Lua.
 */
package org.keplerproject.luajava;

public class LuaException extends Exception
{
    public LuaException(String Message)
    {
        super(Message);
    }
}
