/*
 * Tracks the SQLite databases that scripts open, one file per name under the execution unit's
 * master path, so that Dispose can close any that are still open.
 */
package com.peldaro.luascripting.handlers;

import android.database.sqlite.SQLiteDatabase;

import com.peldaro.luascripting.ExecutionUnit;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler
{
	public ExecutionUnit ExecUnit;
	
	private List<SQLiteDatabase> Databases = new ArrayList<SQLiteDatabase>();
	
	public DatabaseHandler(ExecutionUnit ExecutionUnit)
	{
		ExecUnit = ExecutionUnit;
	}
	
	/**
	 * Returns null when the opened database does not report itself open; only open databases are
	 * tracked.
	 */
	public SQLiteDatabase Open(String DatabaseName)
	{
		SQLiteDatabase Database = SQLiteDatabase.openOrCreateDatabase(ExecUnit.MasterPath + "/" + DatabaseName, null);
			
		if(Database.isOpen())
			Databases.add(Database);
		else
			Database = null;
			
		return Database;
	}
	
	/**
	 * Does nothing for a database that is already closed or was not opened through this handler.
	 */
	public void Close(SQLiteDatabase Database)
	{
		if(Database.isOpen() && Databases.contains(Database))
		{
			Databases.remove(Database);
			Database.close();
		}
	}
	
	public void Dispose()
	{
		// Close removes each database from the list, so the list is walked from its end.
		for(int	I = Databases.size() - 1; I >= 0; --I)
			Close(Databases.get(I));
	}
}
