/*
 * A dialog preference that picks an integer between a minimum and a maximum with a slider and
 * stores it as an int. The bounds and the default come from custom XML attributes. The dialog
 * opens on the stored value, tracks slider moves in CurrentValue, and saves it only when
 * confirmed. The summary text is used as a format string for the stored value.
 */
package com.peldaro.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaro.luascripting.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
    private int MinValue;
    private int MaxValue;
    private int DefaultValue;
    private int CurrentValue;
    private TextView ValueTextView;
    private SeekBar SeekBar;

    public SeekBarPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray CustomPreferences = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);

        // Only attributes present in the XML are visited, so a missing one leaves its field at 0
        // rather than at the getInt fallback.
        for (int x = 0; x < CustomPreferences.getIndexCount(); x++)
        {
            int AttributeIndex = CustomPreferences.getIndex(x);

            switch(AttributeIndex)
            {
                case R.styleable.SeekBarPreference_minValue:
                    MinValue = CustomPreferences.getInt(AttributeIndex, 0);
                    break;

                case R.styleable.SeekBarPreference_maxValue:
                    MaxValue = CustomPreferences.getInt(AttributeIndex, 100);
                    break;

                case R.styleable.SeekBarPreference_defaultValue:
                    DefaultValue = CustomPreferences.getInt(AttributeIndex, 50);
                    break;
            }
        }

        CustomPreferences.recycle();
    }

    @Override
    protected View onCreateDialogView()
    {
        CurrentValue = getPersistedInt(DefaultValue);

        View Slider = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_slider, null);

        ((TextView)Slider.findViewById(R.id.min_value)).setText(Integer.toString(MinValue));
        ((TextView)Slider.findViewById(R.id.max_value)).setText(Integer.toString(MaxValue));

        SeekBar = Slider.findViewById(R.id.seek_bar);
        // The bar runs from 0 to MaxValue minus MinValue and is offset by MinValue. With bounds 10
        // and 60 the bar's max is 50, and a stored 35 sits at progress 25.
        SeekBar.setMax(MaxValue - MinValue);
        // Progress is set before the listener and the text view are attached, so this call does
        // not reach onProgressChanged.
        SeekBar.setProgress(CurrentValue - MinValue);

        SeekBar.setOnSeekBarChangeListener(this);

        ValueTextView = Slider.findViewById(R.id.current_value);
        ValueTextView.setText(Integer.toString(CurrentValue));

        return Slider;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if (positiveResult)
        {
            // Cancel skips saving, and the next dialog re-reads the stored value, so a moved
            // slider is discarded.
            if (shouldPersist())
                persistInt(CurrentValue);

            notifyChanged();
        }
    }

    @Override
    public CharSequence getSummary()
    {
        String Summary = super.getSummary().toString();
        int Value = getPersistedInt(DefaultValue);

        // A summary such as "Size: %d" shows as "Size: 35" for a stored 35.
        return String.format(Summary, Value);
    }

    @Override
    public void onProgressChanged(SeekBar seek, int Progress, boolean fromUser)
    {
        CurrentValue = MinValue + Progress;
        ValueTextView.setText(Integer.toString(CurrentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek)
    {
    }
}
