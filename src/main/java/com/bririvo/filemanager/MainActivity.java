/*
 * Shows a file picker list and returns the pick to the caller as an activity result. The "Mode"
 * extra sets the behaviour: Open returns the folder and name of a tapped file, Save returns the
 * current folder plus a typed name from the menu, and MultiSelect toggles files and returns all
 * checked paths from the menu. A FileManager holds the current directory. After each move or new
 * folder, UpdateItems copies its folders, then the matching files, into ListItems, the list the
 * adapter draws from.
 */
package com.bririvo.filemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ListActivity {

	@Override public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    Intent ThisIntent = getIntent();
	    // The caller must supply Mode, since it is compared with equals below.
	    Mode = ThisIntent.getStringExtra("Mode");
	    String RootPath = ThisIntent.getStringExtra("Path");
	    
	    if (Mode.equals("Open"))
	    	setTitle("Select a file");
	    else if (Mode.equals("Save"))
	    	setTitle("Select a folder");
		else if (Mode.equals("MultiSelect"))
			setTitle("Select files and folders");
	    
	    if (ThisIntent.getStringExtra("Title") != null)
	    	setTitle(ThisIntent.getStringExtra("Title"));
	    
	    // Without an Extension extra the filter stays empty, and every name ends with an empty
	    // suffix, so all files show.
	    if (ThisIntent.getStringExtra("Extension") != null)
	    	Extension = ThisIntent.getStringExtra("Extension");

		getListView().setCacheColorHint(Color.BLACK);
		getListView().setBackgroundColor(Color.BLACK);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    
	    Adapter = new MobileArrayAdapter(getApplicationContext(), ListItems);
		this.setListAdapter(Adapter);
		
		Manager = new FileManager(RootPath);
	    UpdateItems();
	}
	
	@Override protected void onListItemClick(ListView Item, View Selected, int Position, long IndexID)
	{
		// The position indexes ListItems: folders first, then the filtered files.
		Item item = (Item)getListAdapter().getItem(Position);

		if (item.IsFolder)
		{
			Manager.EnterDirectory(item.Name);
			UpdateItems();
		}
		else
		{
			if (Mode.equals("Open"))
			{
				Intent Data = new Intent();
				// Concatenating with a string turns the File into its path text.
				Data.putExtra("Folder", "" + Manager.CurrentPath);
				Data.putExtra("File", item.Name);
				setResult(RESULT_OK, Data);
				finish();
			}
			else if (Mode.equals("MultiSelect"))
			{
				// Selected is the tapped row view, so this flips the checkbox shown in that row.
				CheckBox CB = Selected.findViewById(R.id.Selected);
				CB.setChecked(!CB.isChecked());
				
				// The key is the current path plus "/" plus the name, the same form getView looks
				// up, so the check survives a redraw of the row.
				if (CB.isChecked()) SelectedFiles.add(Manager.CurrentPath + "/" + item.Name);
				else SelectedFiles.remove(Manager.CurrentPath + "/" + item.Name);
			}
		}
	}

    @Override public void onBackPressed()
    {
    	// Back climbs one folder at a time until the starting path, then cancels the picker.
    	if (!Manager.IsInRoot())
    	{
    		Manager.GoUp();
    		UpdateItems();
    	}
    	else ExitWithoutResult();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    public void ExitWithoutResult()
    {
    	Intent EmptyResult = new Intent();
		setResult(RESULT_CANCELED, EmptyResult);
		finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int ItemID = item.getItemId();
        
		if (ItemID == R.id.NewFolder)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText Input = new EditText(this);
			Input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(Input);

			builder.setTitle("Folder Name:");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface Dialog, int WhichButton) {
				String FolderName = Input.getText().toString();
				Manager.MakeDirectory(FolderName);
				UpdateItems();
				}
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface Dialog, int WhichButton) {
				Dialog.cancel();
				}
			});

			builder.show();
		}
		else if (Mode.equals("Save"))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText Input = new EditText(this);
			Input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(Input);

			builder.setTitle("Enter file name:");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface Dialog, int WhichButton)
				{
					String FileName = Input.getText().toString();
			        
				    Intent Data = new Intent();
					Data.putExtra("Folder", "" + Manager.CurrentPath);
					Data.putExtra("File", FileName);
					setResult(RESULT_OK, Data);
					finish();
			    }
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface Dialog, int WhichButton){ Dialog.cancel(); }
			});

			builder.show();
		}
		else if (Mode.equals("MultiSelect"))
		{
			Intent Data = new Intent();
			String Files = "";

			// Each path is followed by ":", so "/a/x.txt" and "/a/y.txt" give
			// "/a/x.txt:/a/y.txt:".
			for(int x=0; x<SelectedFiles.size(); x++) Files += SelectedFiles.get(x) + ":";
				
			Data.putExtra("Files", Files);
			setResult(RESULT_OK, Data);
			finish();

			return true;
		}

        return true;
    }
    
	/**
	 * Draws each Item as a row with an icon, a name and a checkbox. Values is the same list object
	 * as ListItems, so changes to it show after notifyDataSetChanged.
	 */
	public class MobileArrayAdapter extends ArrayAdapter<Item>
	{
		private final Context CurrentContext;
		private final ArrayList<Item> Values;

		public MobileArrayAdapter(Context context, ArrayList<Item> values)
		{
			super(context, R.layout.list, values);
			CurrentContext = context;
			this.Values = values;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) CurrentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call and convertView is not reused, so each row
			// starts with the layout's default checkbox state.
			View rowView = inflater.inflate(R.layout.list, parent, false);
			TextView textView = rowView.findViewById(R.id.label);
			ImageView imageView = rowView.findViewById(R.id.logo);
			CheckBox CB = rowView.findViewById(R.id.Selected);
			
			Item item = Values.get(position);
			textView.setText(item.Name);

			if (item.IsFolder)
			{
				imageView.setImageResource(R.drawable.folder);
				// Folders never show a checkbox; files show one only in MultiSelect mode.
				CB.setVisibility(View.INVISIBLE);
			}
			else
			{
				imageView.setImageResource(R.drawable.file);
				if (!Mode.equals("MultiSelect")) CB.setVisibility(View.INVISIBLE);
				
				// Re-checks files already in SelectedFiles, so a redrawn row keeps its check.
				if (SelectedFiles.contains(Manager.CurrentPath + "/" + item.Name))
					CB.setChecked(true);
			}

			return rowView;
		}
	}

    private void UpdateItems()
    {
    	// Clears and refills the list in place, because the adapter holds this same list object.
    	ListItems.clear();
    	ListItems.addAll(Manager.GetDirectories());

    	List<Item> Files = Manager.GetFiles();
    	
    	for (int x=0; x<Files.size(); x++)
    	{
    		// Keeps a file only when its name ends with Extension: ".txt" keeps "notes.txt" and
    		// drops "notes.md". Folders are never filtered.
    		if (Files.get(x).Name.endsWith(Extension))
    			ListItems.add(Files.get(x));
    	}

		Adapter.notifyDataSetChanged();
    }

    FileManager Manager;
    ArrayList<Item> ListItems = new ArrayList<Item>();
    ArrayAdapter<Item> Adapter;

	/**
	 * Full paths of the checked files, in tap order, kept across folders.
	 */
	List<String> SelectedFiles = new ArrayList<String>();
    String Extension = "", Mode;
}
