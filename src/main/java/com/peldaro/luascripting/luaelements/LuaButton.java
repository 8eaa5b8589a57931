/*
 * Puts a Button on the activity's Screen at an absolute position and size, showing the given text,
 * then wires touch, long-press and text-change events to Lua handlers.
 */
package com.peldaro.luascripting.luaelements;

import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.peldaro.luascripting.ExecutionUnit;
import com.peldaro.util.Screen;

public class LuaButton extends LuaTextView
{
	public Button View;
	
	public LuaButton(ExecutionUnit Unit)
	{
		super(Unit);
	}
	
	@Override
	public void Setup(final int X, final int Y, final int SizeX, final int SizeY, String Text)
	{
		Screen Screen = Unit.Activity.Screen;
		View = new Button(Screen.getContext());
		View.setLayoutParams(
			new AbsoluteLayout.LayoutParams(SizeX, SizeY, X, Y));
		View.setText(Text);
		Screen.addView(View);
		// The View field here hides the parents' fields; SetHandlers fills those, so inherited
		// methods such as GetText act on this button.
		SetHandlers(View);
	}
}
