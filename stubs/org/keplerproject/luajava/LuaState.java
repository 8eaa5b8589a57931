/*
 * Stand-in for LuaJava's LuaState. LuaJava is a native (JNI) library that no registry serves; this
 * keeps the members the project calls, with Lua's C API stack over LuaJ, which runs the Lua.
 * Each thread has its own stack, and one thread at a time runs Lua in the state, so a timer
 * thread and the UI thread don't mix their stacks.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LuaState
{
    private final Globals Globals = new Globals();
    private final ThreadLocal<List<LuaValue>> Stack = ThreadLocal.withInitial(ArrayList::new);
    /**
     * Metatable of the Java objects pushed with pushJavaObject: obj.Field reads a public field and
     * obj:Method(...) calls the public method that fits the arguments.
     */
    private final LuaTable ObjectMetatable = new LuaTable();
    private boolean Closed = false;

    LuaState()
    {
        LoadState.install(Globals);
        LuaC.install(Globals);
        ObjectMetatable.set(LuaValue.INDEX, new TwoArgFunction()
        {
            @Override
            public LuaValue call(LuaValue Object, LuaValue Key)
            {
                return Index(Object.touserdata(), Key.tojstring());
            }
        });
    }

    public synchronized void openLibs()
    {
        Globals.load(new JseBaseLib());
        Globals.load(new PackageLib());
        Globals.load(new Bit32Lib());
        Globals.load(new TableLib());
        Globals.load(new StringLib());
        Globals.load(new CoroutineLib());
        Globals.load(new JseMathLib());
        Globals.load(new JseIoLib());
        Globals.load(new JseOsLib());
        Globals.load(new LuajavaLib());
        Globals.load(new DebugLib());
        // bindClass gives the class, loaded by the app's class loader, as a Java object whose methods
        // and fields are its static ones, so Color:rgb(255, 0, 0) takes the int overload, as LuaJava
        // did, not LuaJ's float pick.
        Globals.get("luajava").set("bindClass", new OneArgFunction()
        {
            @Override
            public LuaValue call(LuaValue Name)
            {
                try
                {
                    return ToLua(Class.forName(Name.checkjstring(), true, LuaState.class.getClassLoader()));
                }
                catch (ClassNotFoundException Exception)
                {
                    throw new LuaError(Exception.toString());
                }
            }
        });
    }

    public synchronized void close()
    {
        Closed = true;
    }

    /* The stack. Index 1 is the bottom, -1 the top. */

    private int Absolute(int Index)
    {
        return Index < 0 ? Stack.get().size() + Index + 1 : Index;
    }

    /**
     * The value at Index, or null where the stack has none.
     */
    private LuaValue Get(int Index)
    {
        List<LuaValue> Values = Stack.get();
        int Position = Absolute(Index);
        return Position >= 1 && Position <= Values.size() ? Values.get(Position - 1) : null;
    }

    void Push(LuaValue Value)
    {
        Stack.get().add(Value);
    }

    private LuaValue Pop()
    {
        List<LuaValue> Values = Stack.get();
        return Values.remove(Values.size() - 1);
    }

    public void setTop(int Index)
    {
        List<LuaValue> Values = Stack.get();
        int Size = Index < 0 ? Values.size() + Index + 1 : Index;
        while (Values.size() > Size) Values.remove(Values.size() - 1);
        while (Values.size() < Size) Values.add(LuaValue.NIL);
    }

    public void pop(int Count)
    {
        setTop(-Count - 1);
    }

    public void insert(int Index)
    {
        Stack.get().add(Absolute(Index) - 1, Pop());
    }

    public void remove(int Index)
    {
        Stack.get().remove(Absolute(Index) - 1);
    }

    public void pushValue(int Index)
    {
        Push(Get(Index));
    }

    public void pushNil()
    {
        Push(LuaValue.NIL);
    }

    public void pushBoolean(boolean Value)
    {
        Push(LuaValue.valueOf(Value));
    }

    public void pushNumber(double Value)
    {
        Push(LuaValue.valueOf(Value));
    }

    public void pushString(String Value)
    {
        Push(LuaValue.valueOf(Value));
    }

    public void pushJavaObject(Object Object)
    {
        Push(new LuaUserdata(Object, ObjectMetatable));
    }

    /**
     * null, booleans, numbers and strings become Lua values, a LuaObject its own value, and any
     * other object a Java object.
     */
    public void pushObjectValue(Object Object) throws LuaException
    {
        Push(ToLua(Object));
    }

    public void newTable()
    {
        Push(new LuaTable());
    }

    public synchronized void setTable(int Index)
    {
        LuaValue Table = Get(Index);
        LuaValue Value = Pop();
        Table.set(Pop(), Value);
    }

    public synchronized void getField(int Index, String Key)
    {
        Push(Get(Index).get(Key));
    }

    public synchronized void getGlobal(String Name)
    {
        Push(Globals.get(Name));
    }

    public synchronized void setGlobal(String Name)
    {
        Globals.set(Name, Pop());
    }

    /**
     * Lua's type code of the value at Index, -1 where there is none.
     */
    public int type(int Index)
    {
        LuaValue Value = Get(Index);
        return Value == null ? LuaValue.TNONE : Value.type();
    }

    public String typeName(int Type)
    {
        if (Type == LuaValue.TNONE) return "no value";
        return Type == LuaValue.TLIGHTUSERDATA ? "userdata" : LuaValue.TYPE_NAMES[Type];
    }

    public String toString(int Index)
    {
        LuaValue Value = Get(Index);
        return Value != null && Value.isstring() ? Value.tojstring() : null;
    }

    public double toNumber(int Index)
    {
        LuaValue Value = Get(Index);
        return Value == null ? 0 : Value.tonumber().optdouble(0);
    }

    public boolean toBoolean(int Index)
    {
        LuaValue Value = Get(Index);
        return Value != null && Value.toboolean();
    }

    public LuaObject getLuaObject(int Index)
    {
        LuaValue Value = Get(Index);
        return new LuaObject(this, Value == null ? LuaValue.NIL : Value);
    }

    /**
     * A table or function gives a LuaObject, a Java object itself, and a number, string or
     * boolean its Java value.
     */
    public Object toJavaObject(int Index) throws LuaException
    {
        LuaValue Value = Get(Index);
        return Value == null ? null : ToJava(Value);
    }

    /* Running Lua. */

    /**
     * Compiles Code and pushes the chunk, or pushes the error message and returns non-zero.
     */
    public synchronized int LloadString(String Code)
    {
        try
        {
            Push(Globals.load(Code, "script"));
            return 0;
        }
        catch (LuaError Error)
        {
            Push(LuaValue.valueOf(Error.getMessage()));
            return 3;
        }
    }

    /**
     * Calls the function below the Arguments top values. On an error the handler at
     * ErrorFunction (0 for none) gets the message where the error happened, its result is left on
     * top and the result is non-zero.
     */
    public synchronized int pcall(int Arguments, int Results, int ErrorFunction)
    {
        LuaValue Handler = ErrorFunction == 0 ? null : Get(ErrorFunction);
        List<LuaValue> Call = Stack.get().subList(Stack.get().size() - Arguments - 1, Stack.get().size());
        LuaValue Function = Call.get(0);
        Varargs Values = LuaValue.varargsOf(Call.subList(1, Call.size()).toArray(new LuaValue[0]));
        Call.clear();
        LuaThread Running = Globals.running;
        LuaValue PreviousHandler = Running.errorfunc;
        Running.errorfunc = Handler;
        try
        {
            if (Closed) throw new LuaError("the Lua state is closed");
            Varargs Returned = Function.invoke(Values);
            for (int I = 1; I <= (Results < 0 ? Returned.narg() : Results); I++)
                Push(Returned.arg(I));
            return 0;
        }
        catch (RuntimeException Exception)
        {
            LuaError Error = Exception instanceof LuaError ? (LuaError) Exception : new LuaError(Exception);
            Push(LuaValue.valueOf(Error.getMessage()));
            return 2;
        }
        finally
        {
            Running.errorfunc = PreviousHandler;
        }
    }

    /**
     * Calls a Lua value with Java arguments and gives its results as Java values.
     */
    synchronized Object[] Call(LuaValue Function, Object[] Arguments) throws LuaException
    {
        LuaValue[] Values = new LuaValue[Arguments.length];
        for (int I = 0; I < Arguments.length; I++)
            Values[I] = ToLua(Arguments[I]);
        try
        {
            if (Closed) throw new LuaError("the Lua state is closed");
            Varargs Returned = Function.invoke(Values);
            Object[] Results = new Object[Returned.narg()];
            for (int I = 0; I < Results.length; I++)
                Results[I] = ToJava(Returned.arg(I + 1));
            return Results;
        }
        catch (LuaError Error)
        {
            throw new LuaException(Error.getMessage());
        }
    }

    /**
     * A Lua function that runs Function.execute() on a stack of its own: slot 1 holds the
     * function, the arguments follow, and the top values that execute() counts are its results.
     */
    LuaValue Wrap(final JavaFunction Function)
    {
        return new VarArgFunction()
        {
            @Override
            public Varargs invoke(Varargs Arguments)
            {
                List<LuaValue> Frame = new ArrayList<LuaValue>();
                Frame.add(this);
                for (int I = 1; I <= Arguments.narg(); I++)
                    Frame.add(Arguments.arg(I));
                return RunInFrame(Frame, () -> Function.execute());
            }
        };
    }

    private interface JavaCall
    {
        int Run() throws Exception;
    }

    private Varargs RunInFrame(List<LuaValue> Frame, JavaCall Call)
    {
        List<LuaValue> Previous = Stack.get();
        Stack.set(Frame);
        try
        {
            int Count = Call.Run();
            return LuaValue.varargsOf(Frame.subList(Frame.size() - Count, Frame.size()).toArray(new LuaValue[0]));
        }
        catch (Exception Exception)
        {
            // A method's own exception comes wrapped by reflection.
            Throwable Cause = Exception instanceof InvocationTargetException ? Exception.getCause() : Exception;
            throw Cause instanceof LuaError ? (LuaError) Cause : new LuaError(Cause instanceof LuaException ? Cause.getMessage() : Cause.toString());
        }
        finally
        {
            Stack.set(Previous);
        }
    }

    /* Java objects. */

    /**
     * The class whose public members a Java object shows: a bound class shows its own.
     */
    private static Class<?> Members(Object Object)
    {
        return Object instanceof Class ? (Class<?>) Object : Object.getClass();
    }

    private LuaValue Index(final Object Object, final String Name)
    {
        for (Field Field : Members(Object).getFields())
        {
            if (Field.getName().equals(Name))
            {
                try
                {
                    return ToLua(Field.get(Object));
                }
                catch (IllegalAccessException Exception)
                {
                    throw new LuaError(Exception.toString());
                }
            }
        }
        for (Method Method : Members(Object).getMethods())
        {
            if (Method.getName().equals(Name))
            {
                return new VarArgFunction()
                {
                    @Override
                    public Varargs invoke(Varargs Arguments)
                    {
                        return Invoke(Object, Name, Arguments.subargs(2));
                    }
                };
            }
        }
        return LuaValue.NIL;
    }

    /**
     * Calls the public method Name whose parameters take the arguments, the closest fit when
     * several do.
     */
    private Varargs Invoke(final Object Object, String Name, Varargs Arguments)
    {
        Method Best = null;
        Object[] BestValues = null;
        int BestScore = 0;
        for (Method Method : Members(Object).getMethods())
        {
            Class<?>[] Types = Method.getParameterTypes();
            if (!Method.getName().equals(Name) || Types.length != Arguments.narg()) continue;
            Object[] Values = new Object[Types.length];
            int Score = 1;
            for (int I = 0; I < Types.length && Score > 0; I++)
            {
                int Fit = Convert(Arguments.arg(I + 1), Types[I], Values, I);
                Score = Fit == 0 ? 0 : Score + Fit;
            }
            if (Score > BestScore)
            {
                Best = Method;
                BestValues = Values;
                BestScore = Score;
            }
        }
        if (Best == null) throw new LuaError("no method " + Name + " of " + Object.getClass().getSimpleName() + " takes these arguments");
        final Method Chosen = Best;
        final Object[] Values = BestValues;
        final List<LuaValue> Frame = new ArrayList<LuaValue>();
        return RunInFrame(Frame, () ->
        {
            Object Result = Chosen.invoke(Object, Values);
            if (Chosen.getReturnType() == void.class) return 0;
            Frame.add(ToLua(Result));
            return 1;
        });
    }

    /**
     * Puts Value, converted to Type, into Values[Index], and tells how well it fits: 0 not at all,
     * higher is closer.
     */
    private int Convert(LuaValue Value, Class<?> Type, Object[] Values, int Index)
    {
        if (Type == LuaObject.class)
        {
            Values[Index] = new LuaObject(this, Value);
            return Value.istable() || Value.isfunction() ? 3 : 1;
        }
        if (Value.isnil())
            return Type.isPrimitive() ? 0 : 1;
        switch (Value.type())
        {
            case LuaValue.TNUMBER:
                double Number = Value.todouble();
                if (Type == int.class || Type == Integer.class) Values[Index] = (int) Number;
                else if (Type == long.class || Type == Long.class) Values[Index] = (long) Number;
                else if (Type == float.class || Type == Float.class) Values[Index] = (float) Number;
                else if (Type == double.class || Type == Double.class) Values[Index] = Number;
                else if (Type == short.class || Type == Short.class) Values[Index] = (short) Number;
                else if (Type == byte.class || Type == Byte.class) Values[Index] = (byte) Number;
                else if (Type.isAssignableFrom(Number.class)) Values[Index] = ToJava(Value);
                else return 0;
                return Type == Object.class ? 1 : Type == int.class && Number == (int) Number ? 3 : 2;
            case LuaValue.TSTRING:
                if (!Type.isAssignableFrom(String.class)) return 0;
                Values[Index] = Value.tojstring();
                return Type == String.class ? 3 : 1;
            case LuaValue.TBOOLEAN:
                if (Type != boolean.class && !Type.isAssignableFrom(Boolean.class)) return 0;
                Values[Index] = Value.toboolean();
                return Type == Object.class ? 1 : 3;
            case LuaValue.TUSERDATA:
                Object Object = Value.touserdata();
                if (!Type.isInstance(Object)) return 0;
                Values[Index] = Object;
                return Type == Object.class ? 1 : 2;
        }
        return 0;
    }

    LuaValue ToLua(Object Object)
    {
        if (Object == null) return LuaValue.NIL;
        if (Object instanceof LuaValue) return (LuaValue) Object;
        if (Object instanceof LuaObject) return ((LuaObject) Object).Value;
        if (Object instanceof Boolean) return LuaValue.valueOf((Boolean) Object);
        if (Object instanceof Number) return LuaValue.valueOf(((Number) Object).doubleValue());
        if (Object instanceof String) return LuaValue.valueOf((String) Object);
        return new LuaUserdata(Object, ObjectMetatable);
    }

    private Object ToJava(LuaValue Value)
    {
        switch (Value.type())
        {
            case LuaValue.TBOOLEAN: return Value.toboolean();
            case LuaValue.TNUMBER: return Value.isinttype() ? (Object) Value.toint() : (Object) Value.todouble();
            case LuaValue.TSTRING: return Value.tojstring();
            case LuaValue.TTABLE:
            case LuaValue.TFUNCTION: return new LuaObject(this, Value);
            case LuaValue.TUSERDATA: return Value.touserdata();
        }
        return null;
    }
}
