/*
 * Stand-in for LuaJava's JavaFunction (see LuaState): a Java function that Lua calls. In
 * execute() the function is at slot 1 of the stack and the arguments from slot 2; it returns how
 * many values on top are its results.
 */
package org.keplerproject.luajava;

public abstract class JavaFunction
{
    protected LuaState L;

    public JavaFunction(LuaState L)
    {
        this.L = L;
    }

    public abstract int execute() throws LuaException;

    /**
     * Makes this the global function Name.
     */
    public void register(String Name) throws LuaException
    {
        L.Push(L.Wrap(this));
        L.setGlobal(Name);
    }
}
