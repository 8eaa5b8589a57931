/*
 * Holds one listing entry: its name in the current directory and whether it is a folder.
 */
package com.bririvo.filemanager;

public class Item
{
	boolean IsFolder;
	String Name;
	
	public Item(String Name, boolean IsFolder)
	{
		this.IsFolder = IsFolder;
		this.Name = Name;
	}
}
