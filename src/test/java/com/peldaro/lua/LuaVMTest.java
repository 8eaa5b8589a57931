/*
 * Unit tests of LuaVM: how LoadString reports load and run errors through the debugger's
 * listeners, how Call leaves the Lua stack as it found it, how calls from Lua choose among
 * overloaded Java methods, how a JavaFunction reads its arguments through ArgumentHandler, and
 * that two threads calling into one state do not corrupt each other. Every debug message is
 * collected in Messages as subject and message, so the tests can count and match them.
 */
package com.peldaro.lua;

import org.junit.Test;
import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LuaVMTest
{
    private final LuaVM VM = new LuaVM(null);
    private final List<String> Messages = Collections.synchronizedList(new ArrayList<String>());

    {
        // JUnit makes a new instance for each test method, so every test gets its own VM and an
        // empty Messages list with the listener already attached.
        VM.GetDebugger().AddOnDebugListener((Level, Subject, Message) -> Messages.add(Subject + ": " + Message));
    }

    /**
     * Pushes the global, reads it as a string and pops it again, leaving the stack balanced.
     */
    private String Global(String Name)
    {
        LuaState State = VM.GetState();
        State.getGlobal(Name);
        String Value = State.toString(-1);
        State.pop(1);
        return Value;
    }

    /** Overloads shaped like the Screen's. */
    public static class Target
    {
        public String Last;
        public void Print(String Text) { Last = "Print(String)"; }
        public void Print(Number Value) { Last = "Print(Number) " + Value; }
        public void Print(String Text, int Size) { Last = "Print(String, int) " + Size; }
        public void DrawText(String Text, int X, int Y, int Size, int Color, boolean Center, float Angle) { Last = "DrawText/7 " + Angle; }
        public void DrawText(String Text, int X, int Y, int Size, boolean Center) { Last = "DrawText/5 " + Center; }
        public void Handler(String Name, LuaObject Function) throws LuaException { Last = Name + " " + Function.call(new Object[]{ 2 })[0]; }
        public Target Self() { return this; }
    }

    @Test
    public void ReportsLoadAndRunErrors()
    {
        assertTrue(VM.LoadString("x = 1"));
        // A syntax error fails at load time and a runtime error fails at execution time; each adds
        // one message with its own prefix, while the successful load adds none, which gives two.
        assertFalse(VM.LoadString("if then"));
        assertFalse(VM.LoadString("local function f() error('boom') end\nf()"));
        assertEquals(2, Messages.size());
        assertTrue(Messages.get(0), Messages.get(0).startsWith("Error loading script: "));
        // (?s) lets .* match across the newlines of the traceback, which must name the local
        // function f.
        assertTrue(Messages.get(1), Messages.get(1).matches("(?s)Error executing script: script:1.*boom\nstack traceback:.*in function 'f'.*"));
        // A Java exception in a called method is a Lua error too.
        assertFalse(VM.LoadString("luajava.bindClass('java.lang.Integer'):parseInt('x')"));
        assertTrue(Messages.get(2).startsWith("Error executing script"));
        // Calls leave the stack as they found it.
        VM.LoadString("function g(x) if x then error('bad') end end");
        LuaState State = VM.GetState();
        State.getGlobal("g");
        LuaObject G = State.getLuaObject(-1);
        State.pop(1);
        // g raises an error only when given a truthy argument: Call(G) succeeds, Call(G, true)
        // adds the fourth message, and stack index 1 is empty afterwards, so neither call left
        // values behind.
        VM.Call(G);
        VM.Call(G, true);
        assertEquals(4, Messages.size());
        assertEquals("no value", State.typeName(State.type(1)));
    }

    @Test
    public void CallsTheOverloadThatFitsTheArguments()
    {
        Target Object = new Target();
        VM.RegisterJavaObject(Object, "T");
        // Each case names the method that should be chosen: a string or a number picks between the
        // single-argument Print overloads, the argument count picks between the DrawText
        // overloads, and a Lua function can be passed where a LuaObject is expected and then
        // called from Java, here as 2 * 21 = 42.
        String[][] Cases = {
            { "T:Print('a')", "Print(String)" },
            { "T:Print(5)", "Print(Number) 5" },
            { "T:Print('a', 30)", "Print(String, int) 30" },
            { "T:DrawText('a', 1, 2, 3, true)", "DrawText/5 true" },
            { "T:DrawText('a', 1, 2, 3, Color:rgb(1, 2, 3), false, 1.5)", "DrawText/7 1.5" },
            { "T:Self():Handler('On', function(x) return x * 21 end)", "On 42" },
        };
        // Color:rgb returns an int, so the seven-argument DrawText receives an int colour.
        VM.LoadString("Color = luajava.bindClass('android.graphics.Color')");
        for (String[] Case : Cases)
        {
            assertTrue(Case[0], VM.LoadString(Case[0]));
            assertEquals(Case[1], Object.Last);
        }
        // A table fits no Print overload, so the call fails instead of converting it.
        assertFalse(VM.LoadString("T:Print({})"));
        // Fields of a registered object can be read from Lua as well, here the Last string set by
        // the previous call.
        assertTrue(VM.LoadString("x = T.Last"));
        assertEquals(Object.Last, Global("x"));
    }

    @Test
    public void JavaFunctionsReadArgumentsAndReturnResults() throws LuaException
    {
        final LuaState State = VM.GetState();
        final ArgumentHandler Arguments = new ArgumentHandler(State);
        final Target Object = new Target();
        VM.RegisterJavaObject(Object, "T");
        new JavaFunction(State)
        {
            @Override
            public int execute() throws LuaException
            {
                if (Arguments.GetFunction(3) == null) throw new LuaException("no function");
                // The second argument, 2.9, is read as the integer 2, so the first result is "n" +
                // 2 + true + true, that is, n2truetrue.
                State.pushString(Arguments.GetString(1) + Arguments.GetInteger(2) + Arguments.GetBoolean(4) + (Arguments.GetJavaObject(5, Target.class) == Object));
                // Pushing the function back makes it the second result, which the script stores in
                // f and calls.
                State.pushObjectValue(Arguments.GetLuaObject(3));
                return 2;
            }
        }.register("Join");
        assertTrue(VM.LoadString("a, f = Join('n', 2.9, function() return 'called' end, true, T)\nb = f()"));
        assertEquals("n2truetrue", Global("a"));
        assertEquals("called", Global("b"));
        // The third argument is 2 rather than a function, so GetFunction gives null, and the
        // thrown LuaException becomes the first error message.
        assertFalse(VM.LoadString("Join('n', 1, 2)"));
        assertTrue(Messages.get(0), Messages.get(0).contains("no function"));
    }

    /** SetTimer calls into the state from its own thread while another thread runs Lua. */
    @Test
    public void ThreadsDoNotMixTheirStacks() throws Exception
    {
        // 500 Calls from a second thread run at the same time as 500 LoadString runs on this
        // thread; n reaching exactly 1000 with no messages shows that each call had the state to
        // itself.
        VM.LoadString("n = 0 function Add() n = n + 1 end");
        VM.GetState().getGlobal("Add");
        final LuaObject Add = VM.GetState().getLuaObject(-1);
        Thread Timer = new Thread(() -> { for (int I = 0; I < 500; I++) VM.Call(Add); });
        Timer.start();
        for (int I = 0; I < 500; I++) VM.LoadString("Add()");
        Timer.join();
        assertEquals(Collections.emptyList(), Messages);
        assertEquals("1000", Global("n"));
    }
}
