/*
 * Gives scripts text access to one file: replacing its contents, reading it back line by line, and
 * reporting its name and absolute path. Failures are logged or printed and not passed on, so a
 * read returns whatever was gathered before the error.
 */
package com.peldaro.luascripting.luaelements;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class LuaFile
{
	public File File;
	
	public LuaFile(File File)
	{
		this.File = File;
	}
	
	//Write a new Contents to the File
	public void SetContents(String Code)
	{
		try
		{
			// Writes only to a file that already exists; for a missing file the call does nothing.
			if (File.exists())
			{
				try
				{
					// Opening without append truncates the file, so the old contents are replaced.
					OutputStream OStream = new FileOutputStream(File);
					try
					{
						// getBytes uses the platform default charset.
						OStream.write(Code.getBytes());
					}
					finally
					{
						OStream.close();
					}
				}
				catch (FileNotFoundException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (IOException ex)
		{
			Log.e("E", "Could not create new Script " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public String GetContents()
	{
		StringBuilder Content = new StringBuilder();
		try
		{
			String sCurrentLine;
			BufferedReader Reader = new BufferedReader(new FileReader(File));
			try
			{
				while ((sCurrentLine = Reader.readLine()) != null)
				{
					// Each line gets the system separator, so "a\nb" comes back as "a\nb\n" and
					// CRLF endings come back as the system separator.
					Content.append(sCurrentLine + System.getProperty("line.separator"));
				}
			}
			finally
			{
				Reader.close();
			}
		}
		catch (Exception Ex)
		{
			Log.i("Exception", Ex + ": " + Ex.getMessage());
			Log.i("Exception", "" + Ex.getStackTrace());
		}
		return Content.toString();
	}
	
	public String GetName()
	{
		return File.getName();
	}
	
	public String GetPath()
	{
		return File.getAbsolutePath();
	}
}
