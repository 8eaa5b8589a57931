/*
 * A layout view that draws a DrawableBitmap, sized to the display metrics, at its top-left corner.
 * As that bitmap's adapter, its OnDraw callback requests a redraw through the RunActivity's UI
 * thread. The Context passed in must be that activity.
 */
package com.peldaro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.widget.AbsoluteLayout;

import com.peldaro.luascripting.RunActivity;

public class Screen extends AbsoluteLayout implements DrawableBitmap.DrawableBitmapAdapter
{
	public DrawableBitmap DrawableBitmap;
	public RunActivity Activity;
	
    public Screen(Context Context, DisplayMetrics Metrics)
    {
        super(Context);
        
        Activity = (RunActivity)Context;
        // View groups skip onDraw by default, so this turns it on to paint the bitmap.
        setWillNotDraw(false);

        DrawableBitmap = new DrawableBitmap(Metrics.widthPixels, Metrics.heightPixels);
        DrawableBitmap.SetAdapter(this);

        this.postInvalidate();

        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(DrawableBitmap.InternalBitmap, 0, 0, null);
    }

    @Override
    public void OnDraw()
    {
        Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                postInvalidate();
            }
        });
    }
}
