/*
 * Stand-in for the colour-picker preference library that the settings screen used, which no
 * registry serves. A preference whose dialog picks a colour with red, green and blue sliders over
 * a swatch of it; OK stores the colour as an int under the preference's key.
 */
package yuku.ambilwarna.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
    private int Value;
    private View Swatch;
    private final SeekBar[] Channels = new SeekBar[3];

    public AmbilWarnaPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray Attributes, int Index)
    {
        return Color.parseColor(Attributes.getString(Index));
    }

    @Override
    protected void onSetInitialValue(boolean RestoreValue, Object DefaultValue)
    {
        Value = RestoreValue ? getPersistedInt(Value) : (Integer) DefaultValue;
    }

    /**
     * This stub's dialog picks the colour with red, green and blue sliders, unlike the library's
     * picker, which chooses hue on a bar and saturation and value on a square.
     */
    @Override
    protected View onCreateDialogView()
    {
        LinearLayout Layout = new LinearLayout(getContext());
        Layout.setOrientation(LinearLayout.VERTICAL);
        Swatch = new View(getContext());
        Swatch.setBackgroundColor(Value);
        Layout.addView(Swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        int[] Start = { Color.red(Value), Color.green(Value), Color.blue(Value) };
        for (int I = 0; I < 3; I++)
        {
            Channels[I] = new SeekBar(getContext());
            Channels[I].setMax(255);
            Channels[I].setProgress(Start[I]);
            Channels[I].setOnSeekBarChangeListener(this);
            Layout.addView(Channels[I]);
        }
        return Layout;
    }

    /**
     * The colour the sliders show.
     */
    public int getColor()
    {
        return Color.rgb(Channels[0].getProgress(), Channels[1].getProgress(), Channels[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar Bar, int Progress, boolean FromUser)
    {
        Swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar Bar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar Bar)
    {
    }

    @Override
    protected void onDialogClosed(boolean PositiveResult)
    {
        super.onDialogClosed(PositiveResult);
        if (PositiveResult && callChangeListener(getColor()))
        {
            Value = getColor();
            persistInt(Value);
        }
    }
}
