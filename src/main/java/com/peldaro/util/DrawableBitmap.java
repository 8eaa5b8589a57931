/*
 * Offscreen ARGB bitmap that scripts draw on through one shared Paint and Canvas: text, wrapped
 * print lines, lines, images, circles and rectangles. After each drawing call the adapter's OnDraw
 * runs while AutoUpdate is on, so a view can show the bitmap; with AutoUpdate off, callers batch
 * their draws and call Update once. Print keeps a running line counter that places each printed
 * line below the last, and Clear resets it.
 */
package com.peldaro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.peldaro.luascripting.luaelements.LuaBitmap;

public class DrawableBitmap
{
	public Bitmap InternalBitmap;
	public Canvas Canvas;
	public Paint DrawingPaint;
	public boolean AutoUpdate = true;
	public int BackgroundColor = Color.WHITE, PrintFontColor = Color.BLACK;
	/**
	 * Lines printed since the last clear; it sets the baseline of the next printed line.
	 */
	private int LineCount = 0;
	/**
	 * The default adapter does nothing, so drawing works before SetAdapter is called.
	 */
	private DrawableBitmapAdapter Adapter = new DrawableBitmapAdapter()
	{
		@Override
		public void OnDraw() { }
	};
	
	public interface DrawableBitmapAdapter
	{
		public void OnDraw();
	}
	
	public DrawableBitmap(int Width, int Height)
	{
		InternalBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
		Canvas = new Canvas(InternalBitmap);
		DrawingPaint = new Paint();
		// Fills the new bitmap with the white background and starts printing at the top.
		Clear();
	}
	
	public void SetAdapter(DrawableBitmapAdapter NewAdapter)
	{
		Adapter = NewAdapter;
	}
	
	public void DrawText(String Text, int X, int Y, int Size)
	{
		DrawText(Text, X, Y, Size, Color.BLACK, false, 0.0f);
	}
	
	public void DrawText(String Text, int X, int Y, int Size, boolean CenterH)
	{
		DrawText(Text, X, Y, Size, Color.BLACK, CenterH, 0.0f);
	}
	
	public void DrawText(String Text, int X, int Y, int Size, int Color, boolean CenterH, float Angle)
	{
		DrawingPaint.setColor(Color);
		DrawingPaint.setTextAlign(CenterH ? Paint.Align.CENTER : Paint.Align.LEFT);
		DrawingPaint.setTextSize(Size);
		DrawingPaint.setAntiAlias(true);
		// Rotates about the text anchor by Angle degrees, then rotates back, so later draws are
		// not rotated.
		Canvas.rotate(Angle, X, Y);
		Canvas.drawText(Text, X, Y, DrawingPaint);
		DrawingPaint.setAntiAlias(false);
		Canvas.rotate(-Angle, X, Y);
		Update(true);
	}
	
	public void Print(Number Number)
	{
		Print("" + Number);
	}
	
	public void Print(String Text)
	{
		// Default printing uses PrintFontColor at size 20, while the size-only overload prints in
		// black.
		Print(Text, PrintFontColor, 20);
	}
	
	public void Print(String Text, int Size)
	{
		Print(Text, Color.BLACK, Size);
	}
	
	public void Print(String Text, int Color, int Size)
	{
		DrawingPaint.setColor(Color);
		DrawingPaint.setTextAlign(Paint.Align.LEFT);
		DrawingPaint.setTextSize(Size);
		int start = 0;
		// Grows the substring one character at a time and prints it once its width passes the
		// bitmap width minus Size; with width 200 and Size 20 a line is flushed past 180 px,
		// including the character that crossed it. Empty text prints nothing and advances no line.
		for (int i = 1; i <= Text.length(); i++)
		{
			Rect r = new Rect();
			DrawingPaint.getTextBounds(Text, start, i, r);
			if (r.right > InternalBitmap.getWidth() - Size || i == Text.length())
			{
				PrintLine(Text.substring(start, i), Color, Size);
				start = i;
			}
		}
	}
	
	public void DrawLine(int X1, int Y1, int X2, int Y2)
	{
		DrawLine(X1, Y1, X2, Y2, Color.BLACK, 1.0f);
	}
	
	public void DrawLine(int X1, int Y1, int X2, int Y2, int Color)
	{
		DrawLine(X1, Y1, X2, Y2, Color, 1.0f);
	}
	
	public void DrawLine(int X1, int Y1, int X2, int Y2, int Color, float LineWidth)
	{
		DrawingPaint.setColor(Color);
		DrawingPaint.setStrokeWidth(LineWidth);
		Canvas.drawLine(X1, Y1, X2, Y2, DrawingPaint);
		Update(true);
	}

	public void PrintLine(String Text, int Color, int Size)
	{
		DrawingPaint.setColor(Color);
		DrawingPaint.setTextAlign(Paint.Align.LEFT);
		DrawingPaint.setTextSize(Size);
		DrawingPaint.setAntiAlias(true);
		Canvas.drawText(Text, 0.0f, LineCount*Size+Size, DrawingPaint);
		DrawingPaint.setAntiAlias(false);
		LineCount+=1;
		Update(true);
	}
	
	public void DrawImage(LuaBitmap Image, int X, int Y)
	{
		DrawImage(Image, X, Y, Color.BLACK);
	}
	
	public void DrawImage(LuaBitmap Image, int X, int Y, int Color)
	{
		DrawingPaint.setColor(Color);
		// Only the paint's alpha affects the bitmap, so Color.BLACK draws it fully opaque.
		Canvas.drawBitmap(Image.InternalBitmap, X, Y, DrawingPaint);
		Update(true);
	}
	
	public void DrawImage(LuaBitmap Image, int X, int Y, int SizeX, int SizeY, int Color)
	{
		DrawingPaint.setColor(Color);
		// A new scaled copy is made on each call, with filtering.
		Bitmap Scaled = Bitmap.createScaledBitmap(Image.InternalBitmap, SizeX, SizeY, true);
		Canvas.drawBitmap(Scaled, X, Y, DrawingPaint);
		Update(true);
	}
	
	public void DrawCircle(int X, int Y, int Radius)
	{
		DrawCircle(X, Y, Radius, Color.BLACK);
	}
	
	public void DrawCircle(int X, int Y, int Radius, int Color)
	{
		DrawingPaint.setColor(Color);
		// The paint keeps its default fill style, so circles and rectangles are solid.
		Canvas.drawCircle(X, Y, Radius, DrawingPaint);
		Update(true);
	}
	
	public void DrawRect(int X, int Y, int Width, int Height, int Color)
	{
		DrawingPaint.setColor(Color);
		Canvas.drawRect(X, Y, X + Width, Y + Height, DrawingPaint);
		Update(true);
	}
	
	public void Clear(int Color)
	{
		// Erases the whole bitmap and does not notify the adapter.
		InternalBitmap.eraseColor(Color);
		LineCount=0;
	}
	
	public void Clear()
	{
		Clear(BackgroundColor);
	}

	private void Update(boolean isIndev)
	{
		// Drawing calls go through here so AutoUpdate is honoured; the public Update always
		// notifies.
		if (AutoUpdate)
		{
			Update();
		}
	}
	
	public void Update()
	{
		Adapter.OnDraw();
	}
	
	public void SetAutoUpdateEnabled(boolean Enabled)
	{
		AutoUpdate = Enabled;
	}
	
	public void SetBackgroundColor(int Color)
	{
		BackgroundColor = Color;
		// Changing the background erases everything already drawn.
		Clear();
	}
	
	public void SetPrintFontColor(int Color)
	{
		PrintFontColor = Color;
	}
	
	public int GetBackgroundColor()
	{
		return BackgroundColor;
	}
}
