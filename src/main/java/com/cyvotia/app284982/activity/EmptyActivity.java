/*
 * Shows the fortestsonly layout in the title-less window from BaseActivity and does nothing else.
 */
package com.cyvotia.app284982.activity;

import android.os.Bundle;

import com.cyvotia.app284982.R;

public class EmptyActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fortestsonly);
	}
}
