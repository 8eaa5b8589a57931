/*
 * Code editor text box that paints a highlight for the cursor line, a line-number gutter and
 * horizontal line dividers under the text, each enabled by a setting. Settings are read once when
 * the view is built, so later changes need a new view. FinishedLoading sizes the gutter from the
 * text size and must be called after that size is final; until then the gutter has zero width.
 */
package com.peldaro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

import com.peldaro.luascripting.SettingsActivity;

public class CodeEditText extends EditText
{
	/**
	 * Field initializers run before the constructor body, so all settings are read at
	 * construction.
	 */
	private boolean HighlightCurrentLine = SettingsActivity.GetBooleanSetting("HighlightCurrentLine");
	private int CurrentLineColor = SettingsActivity.GetIntSetting("CurrentLineColor"),
							FontColor = SettingsActivity.GetIntSetting("FontColor");
	private boolean ShowLineDivider = SettingsActivity.GetBooleanSetting("ShowLineDivider");
	private int DividerColor = SettingsActivity.GetIntSetting("DividerColor");
	private boolean ShowLineNumber = SettingsActivity.GetBooleanSetting("ShowLineNumber");
	private int FontSize = SettingsActivity.GetIntSetting("FontSize"),
									LineNumberSize = 0;
	
	private Rect Rect;
	private Paint DrawingPaint;
	
	public CodeEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Lines do not wrap, so each text line is one layout line and the line-height arithmetic
		// in onDraw matches the line numbers.
		setHorizontallyScrolling(true);
		Rect = new Rect();
		DrawingPaint = new Paint();
		DrawingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
	
	public void FinishedLoading()
	{
		if (ShowLineNumber)
		{
			// A 20 px text size gives a 34 px gutter and a left padding of 37 px, which keeps the
			// text clear of the numbers.
			LineNumberSize = (int)(getTextSize() * 1.7);
			setPadding((int)(LineNumberSize * 1.1), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
	}

	@Override
	protected void onDraw(Canvas Canvas)
	{
		int ViewHeight = getHeight();
		int LineHeight = getLineHeight();
		// Lines that fit in the view; dividers are drawn for this many lines starting at
		// FirstLine.
		int LineCount = ViewHeight / LineHeight;
		// Shifts the highlight and dividers down by a fifth of a line, e.g. 6 px for a 30 px line.
		int OffsetY = (int) (LineHeight * 0.2);
		// Fills Rect, whose right edge ends the highlight and the dividers.
		getLineBounds(0, Rect);
		int ScrollY = getScrollY();
		int ScrollX = getScrollX();
		int FirstLine = ScrollY / LineHeight;
		int i = 0;
		if (HighlightCurrentLine)
		{
			int SelectionStart = Selection.getSelectionStart(getText());
			// -1 means the text has no selection or cursor, so no highlight is drawn.
			if (SelectionStart != -1)
			{
				int CurrentLine = getLayout().getLineForOffset(SelectionStart);
				DrawingPaint.setColor(CurrentLineColor);
				DrawingPaint.setStrokeWidth(1.0f);
				// Starts at the gutter edge; adding ScrollX keeps the shapes fixed on screen while
				// the text scrolls sideways.
				Canvas.drawRect(LineNumberSize + ScrollX, CurrentLine * LineHeight + OffsetY, Rect.right,
						(CurrentLine + 1) * LineHeight + OffsetY, DrawingPaint);
			}
		}
		if (ShowLineNumber)
		{
			DrawingPaint.setColor(CurrentLineColor);
			DrawingPaint.setStrokeWidth(1.0f);
			// The gutter background reuses the current-line color.
			Canvas.drawRect(ScrollX, FirstLine * LineHeight, LineNumberSize + ScrollX, getScrollY() + ViewHeight + LineHeight, DrawingPaint);
			for (i = FirstLine ; i < getLineCount() ; i++)
			{
				DrawingPaint.setColor(FontColor);
				DrawingPaint.setTextAlign(Paint.Align.CENTER);
				DrawingPaint.setAntiAlias(true);
				DrawingPaint.setTextSize(getTextSize());
				// Baseline at the bottom of line i, centered in the gutter, with numbering
				// starting at 1.
				Canvas.drawText("" + (i + 1), LineNumberSize/2+ScrollX,  (i + 1) * LineHeight, DrawingPaint);
				DrawingPaint.setAntiAlias(false);
			}
			DrawingPaint.setColor(DividerColor);
			DrawingPaint.setStrokeWidth(2.0f);
			Canvas.drawLine(LineNumberSize + ScrollX, getScrollY(), LineNumberSize + ScrollX, getScrollY() + ViewHeight + LineHeight, DrawingPaint);
		}
		if (ShowLineDivider)
		{
			for (i = FirstLine ; i < LineCount+FirstLine ; i++)
			{
				DrawingPaint.setColor(DividerColor);
				DrawingPaint.setStrokeWidth(1.0f);
				Canvas.drawLine(ScrollX, (i + 1) * LineHeight + OffsetY, Rect.right,
						(i + 1) * LineHeight + OffsetY, DrawingPaint);
			}
		}
		// Called last so the text is painted over the highlight, gutter and dividers.
		super.onDraw(Canvas);
	}
}
