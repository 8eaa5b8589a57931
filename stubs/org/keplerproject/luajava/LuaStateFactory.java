/*
 * Stand-in for LuaJava's LuaStateFactory (see LuaState): makes a new, empty Lua state.
 */
package org.keplerproject.luajava;

public class LuaStateFactory
{
    public static LuaState newLuaState()
    {
        return new LuaState();
    }
}
