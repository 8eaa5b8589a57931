/*
 * Base for script elements backed by an Android view: SetHandlers stores the view and forwards
 * touch down, touch up and long presses to the unit's EventsHandler, and the remaining methods
 * read or change the stored view. Every method goes through the View field, so SetHandlers must
 * have run first.
 */
package com.peldaro.luascripting.luaelements;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.peldaro.luascripting.ExecutionUnit;

@SuppressLint("NewApi")
public abstract class LuaView extends LuaElement
{
	public View View;
	
	public LuaView(ExecutionUnit Unit)
	{
		super(Unit);
	}
	
	protected void SetHandlers(View NewView)
	{
		
		View = NewView;
		View.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// Coordinates are relative to the view's own top-left corner; moves and
						// cancels raise no event.
						Unit.EventsHandler.TriggerEvent(LuaView.this, "OnTouchDown", new Object[]{event.getX(), event.getY()});
						break;
					case MotionEvent.ACTION_UP:
						Unit.EventsHandler.TriggerEvent(LuaView.this, "OnTouchUp", new Object[]{event.getX(), event.getY()});
						break;
				}
				// Not consuming the event lets the view still detect clicks and long presses; it
				// performs the click itself on up.
				return false;
			}
		});

		View.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				Unit.EventsHandler.TriggerEvent(LuaView.this, "OnLongTouch");
				// Returning true marks the long press as handled, so no click follows on release.
				return true;
			}
		});
	}
	
	public void BringToFront()
	{
		View.bringToFront();
	}
	
	public float GetAlpha()
	{
		return View.getAlpha();
	}
	
	public void SetAlpha(float Alpha)
	{
		View.setAlpha(Alpha);
	}
	
	public int GetWidth()
	{
		// Width and height are zero until the view has been laid out.
		return View.getWidth();
	}

	public int GetHeight()
	{
		return View.getHeight();
	}

	public float GetX()
	{
		// Position includes any translation, the same value SetPosition writes.
		return View.getX();
	}

	public float GetY()
	{
		return View.getY();
	}

	public boolean IsPressed()
	{
		return View.isPressed();
	}
	
	public void SetFocusable(boolean Focusable)
	{
		View.setFocusable(Focusable);
	}
	
	public void SetPosition(final float X, final float Y)
	{
		// Moves by changing translation; the layout params set in Setup stay unchanged.
		View.setX(X);
		View.setY(Y);
	}
	
	public void SetVisible(boolean Visible)
	{
		// Hidden views use GONE, so they take no space in the layout.
		View.setVisibility(Visible ? android.view.View.VISIBLE : android.view.View.GONE);
	}
	
	public void SetEnabled(boolean Enabled)
	{
		View.setEnabled(Enabled);
	}
}
