/*
 * Embeds PhoneGapActivity inside this group under the id "PhoneGapActivity". It passes on the
 * extras this group was launched with, and shows the embedded activity's window as its own
 * content.
 */
package com.cyvotia.app284982.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, PhoneGapActivity.class);
		Window window = getLocalActivityManager().startActivity("PhoneGapActivity", 
				intent.putExtras(getIntent().getExtras()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		setContentView(window.getDecorView());
	}
}
