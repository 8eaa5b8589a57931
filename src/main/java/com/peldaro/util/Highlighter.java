package com.peldaro.util;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Syntax highlighting: Lua's reserved words show in their own color, the rest of the text keeps the
 * field's color.
 */
public class Highlighter
{
	private static final Pattern Keywords = Pattern.compile("\\b(and|break|do|else|elseif|end|false|for|function|goto|if|in|local|nil|not|or|repeat|return|then|true|until|while)\\b");

	/**
	 * Colors the keywords again after every change of the field's text.
	 */
	public static void WatchTextField(EditText Field, final int Color)
	{
		Field.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable Text)
			{
				for (ForegroundColorSpan Span : Text.getSpans(0, Text.length(), ForegroundColorSpan.class))
					Text.removeSpan(Span);

				Matcher Match = Keywords.matcher(Text);

				while (Match.find())
					Text.setSpan(new ForegroundColorSpan(Color), Match.start(), Match.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
	}
}
