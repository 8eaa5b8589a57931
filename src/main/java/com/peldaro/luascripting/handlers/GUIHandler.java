/*
 * Creates text views, buttons and edit texts for Lua scripts and exposes itself to Lua under the
 * global name GUI once OnStart runs. Positions and sizes are taken as pixels, or, with relative
 * mode on, as fractions of the screen width for X values and of the screen height for Y values.
 * Values are truncated to whole pixels before each widget's Setup call.
 */
package com.peldaro.luascripting.handlers;

import com.peldaro.luascripting.ExecutionUnit;
import com.peldaro.luascripting.luaelements.LuaButton;
import com.peldaro.luascripting.luaelements.LuaEditText;
import com.peldaro.luascripting.luaelements.LuaTextView;

public class GUIHandler
{
	public ExecutionUnit ExecUnit;

	/**
	 * Read at each Add call, so switching it only affects widgets created afterwards.
	 */
	public boolean RelativeMode = false;
	
	public GUIHandler(ExecutionUnit ExecutionUnit)
	{
		ExecUnit = ExecutionUnit;
	}

	public void OnStart()
	{
		ExecUnit.LuaVM.RegisterJavaObject(this, "GUI");
	}

	/**
	 * With relative mode on, X 0.25 on a 720-pixel-wide screen becomes 180; without it, 12.9 is
	 * truncated to 12.
	 */
	public LuaTextView AddTextView(double X, double Y, double SizeX, double SizeY, String Text)
	{
		if(RelativeMode)
		{
			X = ToRelative(X, true);
			Y = ToRelative(Y, false);
			SizeX = ToRelative(SizeX, true);
			SizeY = ToRelative(SizeY, false);
		}

		LuaTextView TextView = new LuaTextView(ExecUnit);

		TextView.Setup((int) X, (int) Y, (int) SizeX, (int) SizeY, Text);

		return TextView;
	}

	public LuaButton AddButton(double X, double Y, double SizeX, double SizeY, String Text)
	{
		if(RelativeMode)
		{
			X = ToRelative(X, true);
			Y = ToRelative(Y, false);
			SizeX = ToRelative(SizeX, true);
			SizeY = ToRelative(SizeY, false);
		}

		LuaButton Button = new LuaButton(ExecUnit);

		Button.Setup((int) X, (int) Y, (int) SizeX, (int) SizeY, Text);

		return Button;
	}

	public LuaEditText AddEditText(double X, double Y, double SizeX, double SizeY, String Text)
	{
		if(RelativeMode)
		{
			X = ToRelative(X, true);
			Y = ToRelative(Y, false);
			SizeX = ToRelative(SizeX, true);
			SizeY = ToRelative(SizeY, false);
		}

		LuaEditText EditText = new LuaEditText(ExecUnit);

		EditText.Setup((int) X, (int) Y, (int) SizeX, (int) SizeY, Text);

		return EditText;
	}

	public void SetRelativeMode(boolean Enabled)
	{
		RelativeMode = Enabled;
	}

	/**
	 * Multiplies the fraction by the screen width or height in pixels, for example 0.1 of a
	 * 1280-pixel height gives 128.0.
	 */
	private double ToRelative(double X, boolean XAxis)
	{
		return (XAxis ? ExecUnit.Activity.ScreenSize.widthPixels : ExecUnit.Activity.ScreenSize.heightPixels) * X;
	}
}
