/*
 * Keeps Lua callback functions per pair of element and event name, and calls them in the order
 * they were added when the event is triggered. The same function added twice is stored and called
 * twice. During each call the Lua global Source holds the element, and it is reset to nil
 * afterwards.
 */
package com.peldaro.luascripting.handlers;

import com.peldaro.luascripting.ExecutionUnit;
import com.peldaro.util.Map2D;

import java.util.ArrayList;
import java.util.List;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class EventsHandler
{
	/**
	 * Keyed first by the element and then by the event name; a missing list means no handlers.
	 */
	private Map2D<Object, String, List<LuaObject>> Elements = new Map2D<Object, String, List<LuaObject>>();
	private ExecutionUnit Unit;
	
	public EventsHandler(ExecutionUnit Unit)
	{
		this.Unit = Unit;
	}
	
	public void AddHandler(Object Element, String EventName, LuaObject Function)
	{
		List<LuaObject> Handlers = Elements.Get(Element, EventName);
		
		if(Handlers == null)
		{
			Handlers = new ArrayList<LuaObject>();
			Elements.Set(Element, EventName, Handlers);
		}
		
		Handlers.add(Function);
	}
	
	/**
	 * A null function clears every handler for the pair; otherwise only the first matching entry
	 * of the function is removed.
	 */
	public void RemoveHandler(Object Element, String EventName, LuaObject Function)
	{
		if(Function == null)
			Elements.Set(Element, EventName, null);
		else
		{
			List<LuaObject> Handlers = Elements.Get(Element, EventName);

			if(Handlers != null && Handlers.contains(Function))
				Handlers.remove(Function);
		}
	}
	
	public void RemoveHandler(Object Element, String EventName)
	{
		RemoveHandler(Element, EventName, null);
	}
	
	/**
	 * Source is set again before each handler runs, so every handler sees the element, and it is
	 * cleared after each call so it does not outlive the event.
	 */
	public void TriggerEvent(Object Element, String EventName, Object[] Arguments)
	{
		List<LuaObject> Handlers = Elements.Get(Element, EventName);
		
		if(Handlers != null)
		{
			for(int I = 0; I < Handlers.size(); ++I)
			{
				LuaObject Function = Handlers.get(I);
				
				LuaState State = Unit.LuaVM.GetState();
				
				State.pushJavaObject(Element);
				State.setGlobal("Source");
				
				Unit.LuaVM.Call(Function, Arguments);
				
				State.pushNil();
				State.setGlobal("Source");
			}
		}
	}
	
	/**
	 * Triggers the event with an empty argument array, so handlers receive no arguments.
	 */
	public void TriggerEvent(Object Element, String EventName)
	{
		TriggerEvent(Element, EventName, new Object[]{});
	}
}
