/*
 * Stand-in for LuaJava's LuaObject (see LuaState): a Lua value held on the Java side. Two of the
 * same Lua value are equal.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

public class LuaObject
{
    private final LuaState State;
    final LuaValue Value;

    LuaObject(LuaState State, LuaValue Value)
    {
        this.State = State;
        this.Value = Value;
    }

    public boolean isFunction()
    {
        return Value.isfunction();
    }

    /**
     * Pushes the value onto the calling thread's stack of its state.
     */
    public void push()
    {
        State.Push(Value);
    }

    public Object[] call(Object[] Arguments) throws LuaException
    {
        return State.Call(Value, Arguments);
    }

    @Override
    public boolean equals(Object Other)
    {
        return Other instanceof LuaObject && Value.raweq(((LuaObject) Other).Value);
    }

    @Override
    public int hashCode()
    {
        return Value.hashCode();
    }
}
