/*
 * Base for objects handed to Lua scripts: each keeps the execution unit that owns it and registers
 * or removes script event handlers in that unit's EventsHandler, keyed by this element and an
 * event name.
 */
package com.peldaro.luascripting.luaelements;

import com.peldaro.luascripting.ExecutionUnit;

import org.keplerproject.luajava.LuaObject;

public class LuaElement
{
	public final ExecutionUnit Unit;
	
	public LuaElement(ExecutionUnit Unit)
	{
		this.Unit = Unit;
	}
	
	public String GetType()
	{
		// Runtime class name, so a LuaButton reports "LuaButton" even when held as a LuaElement.
		return getClass().getSimpleName();
	}
	
	public void AddEventHandler(String EventName, LuaObject Function)
	{
		// Anything that is not a Lua function is ignored without error.
		if (Function.isFunction())
		{
			Unit.EventsHandler.AddHandler(this, EventName, Function);
		}
	}
	
	public void RemoveEventHandler(String EventName, LuaObject Function)
	{
		Unit.EventsHandler.RemoveHandler(this, EventName, Function);
	}
	
	public void RemoveEventHandler(String EventName)
	{
		// Passes a null function; how that is matched is decided by EventsHandler.
		RemoveEventHandler(EventName, null);
	}
}
