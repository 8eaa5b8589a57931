/*
 * Shows a TextView on the activity's Screen at an absolute position and size and passes touch and
 * text-change events to Lua handlers. Subclasses create their own widget in Setup and hand it to
 * SetHandlers, which stores it in each View field along the class chain. All getters and setters
 * here work through this class's field, so Setup or SetHandlers must run first.
 */
package com.peldaro.luascripting.luaelements;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.peldaro.luascripting.ExecutionUnit;
import com.peldaro.util.Screen;

public class LuaTextView extends LuaView
{
	/**
	 * Hides LuaView.View; both point to the same widget once SetHandlers has run.
	 */
	public TextView View;
	
	public LuaTextView(ExecutionUnit Unit)
	{
		super(Unit);
	}
	
	public void Setup(final int X, final int Y, final int SizeX, final int SizeY, String Text)
	{
		Screen Screen = Unit.Activity.Screen;
		View = new TextView(Screen.getContext());
		View.setLayoutParams(
				new AbsoluteLayout.LayoutParams
				(SizeX, SizeY, X, Y));
		Screen.addView(View);
		View.setText(Text);
		// Runs after the initial setText, so that text fires no change events.
		SetHandlers(View);
	}

	@Override
	public void SetHandlers(View NewView)
	{
		super.SetHandlers(NewView);
		// The cast requires a TextView or a subclass such as Button or EditText.
		View = (TextView) NewView;
		View.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count)
			{
				// Here s is the text before the change, so handlers receive the old contents.
				Unit.EventsHandler.TriggerEvent(LuaTextView.this, "BeforeTextChanged", new Object[]{s.toString()});
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Handlers receive the full new contents, also for changes made through SetText.
				Unit.EventsHandler.TriggerEvent(LuaTextView.this, "AfterTextChanged", new Object[]{s.toString()});
			}
		});
	}
	
	public String GetText()
	{
		return View.getText().toString();
	}
	
	public void SetText(String Text)
	{
		View.setText(Text);
	}
	
	public void SetLines(int Lines)
	{
		View.setMaxLines(Lines);
	}
	
	@SuppressLint("NewApi") public int GetLines()
	{
		return View.getMaxLines();
	}
	
	public void SetTextColor(int Color)
	{
		View.setTextColor(Color);
	}

	public int GetTextColor()
	{
		// Color used for the default state of the view's color list.
		return View.getTextColors().getDefaultColor();
	}
	
	public void SetTextSize(float Size)
	{
		// setTextSize(float) takes scaled pixels while GetTextSize returns raw pixels, so the two
		// differ unless the scale is 1.
		View.setTextSize(Size);
	}
	
	public void SetCenterAligned(boolean Aligned)
	{
		// Not centered means top gravity, not the view's earlier gravity.
		View.setGravity(Aligned ? Gravity.CENTER : Gravity.TOP);
	}
	
	public float GetTextSize()
	{
		return View.getTextSize();
	}
}
