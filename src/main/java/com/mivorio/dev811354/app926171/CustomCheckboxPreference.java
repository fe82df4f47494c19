/*
 * Checkbox preference whose title can wrap over several lines. After the standard binding, it
 * finds the framework title view in the bound row and turns single-line mode off. Rows without
 * that view keep the binding the library gave them.
 */
package com.mivorio.dev811354.app926171;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference
{
    public CustomCheckboxPreference(Context context)
    {
		super(context);
    }

	public CustomCheckboxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder view)
	{
		super.onBindViewHolder(view);
		// Runs after super so the library's binding cannot reset the multi-line setting.
		TextView title = (TextView) view.findViewById(android.R.id.title);

		if (title != null)
		{
			title.setSingleLine(false);
		}
	}
}
