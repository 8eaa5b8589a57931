/*
 * Stores values under a pair of keys as a map of maps, and Set creates the inner map for a key on
 * first use. Get returns null when either key is missing.
 */
package com.peldaro.util;

import java.util.HashMap;
import java.util.Map;

public class Map2D <T1, T2, T3>
{
	private Map<T1, Map<T2, T3>> Map = new HashMap<T1, Map<T2, T3>>();
	
	public void Set(T1 X, T2 Y, T3 Value)
	{
		if (Map.get(X) == null)
			Map.put(X, new HashMap<T2, T3>());
		
		Map.get(X).put(Y, Value);
	}
	
	public T3 Get(T1 X, T2 Y)
	{
		if (Map.get(X) != null)
		{
			T3 Value = Map.get(X).get(Y);
			
			if (Value != null)
				return Value;
		}
		
		return null;
	}

	public void Clear()
	{
		Map.clear();
	}
}
