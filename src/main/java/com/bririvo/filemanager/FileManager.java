/*
 * Keeps a listing of the non-hidden files and folders in one current directory, and moves that
 * directory down into child folders and back up. EnterDirectory and GoUp change CurrentPath, push
 * or pop a name on DirectoryTree, then call UpdateItemList to rebuild Items. GetDirectories and
 * GetFiles split Items by kind and keep the listing order.
 */
package com.bririvo.filemanager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileManager
{
	File CurrentPath;
	String RootPath;
	Item[] Items = new Item[0];
	
	/**
	 * Names of the folders entered below the starting path, innermost last. An empty list means
	 * the starting path is current.
	 */
	ArrayList<String> DirectoryTree = new ArrayList<String>();
	
	public FileManager(String Path)
	{
		CurrentPath = new File(Path);
		RootPath = Path;
		
		UpdateItemList();
	}
	
	public void UpdateItemList()
	{
		// Creates the directory and any missing parents first, so a starting path that does not
		// exist yet is made and then lists as empty.
		CurrentPath.mkdirs();
		
		// If this is not a directory, Items keeps its previous listing, which starts empty.
		if (CurrentPath.exists() && CurrentPath.isDirectory())
		{
			FilenameFilter Filter = new FilenameFilter()
			{
				@Override
				public boolean accept(File Directory, String FileName)
				{
					File TestFile = new File(Directory, FileName);
					
					return (TestFile.isFile() || TestFile.isDirectory()) && !TestFile.isHidden();
				}
			};

			String[] FileList = CurrentPath.list(Filter);
			// An unreadable directory lists as empty.
			if (FileList == null) FileList = new String[0];

			Items = new Item[FileList.length];

			for (int x=0; x<FileList.length; x++)
			{
				File TestFile = new File(CurrentPath, FileList[x]);

				if (TestFile.isDirectory())
					Items[x] = new Item(FileList[x], true);
				else
					Items[x] = new Item(FileList[x], false);
			}
		}
	}
	
	public boolean IsInRoot()
	{
		return DirectoryTree.isEmpty();
	}
	
	public void GoUp()
	{
		if (!IsInRoot())
		{
			String LastDirectory = DirectoryTree.remove(DirectoryTree.size() - 1);
			// Cuts the path at the last occurrence of the popped name. For "/sdcard/a/b" with "b"
			// popped, this keeps "/sdcard/a/", which File shortens to "/sdcard/a".
			CurrentPath = new File(CurrentPath.toString().substring(0, CurrentPath.toString().lastIndexOf(LastDirectory)));
			UpdateItemList();
		}
	}
	
	public void EnterDirectory(String Name)
	{
		// Goes on only when the current listing holds at least one folder; Name itself is checked
		// on disk below.
		List<Item> Directories = GetDirectories();

		boolean IsDirectory = false;
		
		for (int x = 0; x<Directories.size(); x++)
		{
			if (Directories.get(x).IsFolder)
				IsDirectory = true;
		}

		if (!IsDirectory)
			return;

		File NewDirectory = new File(CurrentPath + "/" + Name);
		
		if (NewDirectory.exists() && NewDirectory.isDirectory())
		{
			// The name is pushed only after the directory is confirmed, so each GoUp pops one
			// level that was really entered.
			DirectoryTree.add(Name);
			CurrentPath = NewDirectory;
			UpdateItemList();
		}
	}
	
	public File MakeDirectory(String Name)
	{
		File Directory = new File(CurrentPath + "/" + Name);
		// mkdirs also creates intermediate folders when Name holds slashes. The File is returned
		// whether or not creation succeeded.
		Directory.mkdirs();
		UpdateItemList();
		return Directory;
	}
	
	public List<Item> GetDirectories()
	{
		List<Item> ListToReturn = new ArrayList<Item>();
		
		for (int x=0; x<Items.length; x++)
		{
			if (Items[x].IsFolder)
				ListToReturn.add(Items[x]);
		}
		
		return ListToReturn;
	}
	
	public List<Item> GetFiles()
	{
		List<Item> ListToReturn = new ArrayList<Item>();
		
		for (int x=0; x<Items.length; x++)
		{
			if (!Items[x].IsFolder)
				ListToReturn.add(Items[x]);
		}
		
		return ListToReturn;
	}
}
