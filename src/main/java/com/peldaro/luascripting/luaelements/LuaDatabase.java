/*
 * Wraps a SQLite database opened through the unit's DBHandler, so scripts can run statements and
 * read query results as Lua tables. Query builds its result directly on the Lua stack of the
 * unit's VM, one row table per result row, keyed by column name.
 */
package com.peldaro.luascripting.luaelements;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.peldaro.luascripting.ExecutionUnit;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaDatabase extends LuaElement
{
	public SQLiteDatabase Database;
	
	public LuaDatabase(ExecutionUnit Unit, String Name)
	{
		super(Unit);
		Database = Unit.DBHandler.Open(Name);
	}
	
	public void Close()
	{
		// Closing goes through DBHandler only while the database is still open, so a second call
		// does nothing.
		if (Database.isOpen())
		{
			Unit.DBHandler.Close(Database);
		}
	}

	public void Execute(String Code)
	{
		Database.execSQL(Code);
	}
	
	public LuaObject Query(String Code) throws LuaException
	{
		Cursor Selection = Database.rawQuery(Code, null);
		LuaState State = Unit.LuaVM.GetState();
		// Outer result table; it stays on the stack while each row table is pushed above it.
		State.newTable();
		Selection.moveToFirst();
		for (int i = 0; i < Selection.getCount(); i++)
		{
			State.newTable();
			State.pushNumber(i + 1);
			// Copies the row table so setTable can store it as outer[i+1] and still leave the row
			// on top for the column loop; the row keys start at 1, as Lua arrays do.
			State.pushValue(-2);
			State.setTable(-4);
			for (int j = 0; j < Selection.getColumnCount(); j++)
			{
				State.pushString(Selection.getColumnName(j));
				try
				{
					State.pushObjectValue(GetRawValue(Selection, j));
				}
				catch (LuaException Ex)
				{
					Log.i("Exception", Ex + ": " + Ex.getMessage());
					Log.i("Exception", "" + Ex.getStackTrace());
				}
				// With value, name and row at the top, this sets row[name] = value; columns id and
				// name give {[1]={id=7,name="a"}, ...}.
				State.setTable(-3);
			}
			Selection.moveToNext();
			// Drops the row table, leaving the outer table on top for the next row and for the
			// return.
			State.pop(1);
		}
		Selection.close();
		return (LuaObject) State.toJavaObject(-1);
	}

	private Object GetRawValue(Cursor Selection, int Index)
	{
		// The cast assumes rawQuery returned an SQLiteCursor.
		SQLiteCursor Cursor = (SQLiteCursor) Selection;
		if (Cursor.isFloat(Index))
		{
			return Cursor.getDouble(Index);
		}
		else
		{
			if (Cursor.isLong(Index))
			{
				return Cursor.getLong(Index);
			}
			else
			{
				if (Cursor.isBlob(Index))
				{
					return Cursor.getBlob(Index);
				}
				else
				{
					if (Cursor.isString(Index))
					{
						return Cursor.getString(Index);
					}
				}
			}
		}
		// Reached when the column holds SQL NULL.
		return null;
	}
}
