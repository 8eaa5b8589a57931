/*
 * Creates an editable text box on the Screen at an absolute position and size, with the same event
 * wiring as LuaTextView, and lets scripts restrict input to numbers.
 */
package com.peldaro.luascripting.luaelements;

import android.text.InputType;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.peldaro.luascripting.ExecutionUnit;
import com.peldaro.util.Screen;

public class LuaEditText extends LuaTextView
{
	public EditText View;
	
	public LuaEditText(ExecutionUnit Unit)
	{
		super(Unit);
	}
	
	@Override
	public void Setup(final int X, final int Y, final int SizeX, final int SizeY, String Text)
	{
		Screen Screen = Unit.Activity.Screen;
		View = new EditText(Screen.getContext());
		View.setLayoutParams(
			new AbsoluteLayout.LayoutParams(SizeX, SizeY, X, Y));
		View.setText(Text);
		Screen.addView(View);
		SetHandlers(View);
	}
	
	public void SetNumericOnly(boolean NumericOnly)
	{
		if (NumericOnly)
		{
			// Plain number class with no signed or decimal flag, so a minus sign or decimal point
			// is not accepted.
			View.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else
		{
			// Back to the multi-line text that a new box takes.
			View.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
	}
}
