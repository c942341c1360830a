/*
 * Fills the help screen's three text blocks from format strings, inserting the app name and a
 * configured feedback address, and closes when the toolbar's up arrow is pressed.
 */
package com.easy.cool.next.home.screen.safebox;

import android.os.Bundle;
import com.easy.cool.next.home.screen.LocalConfig;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;

public class SafeBoxHelpActivity extends AppLockGuardActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.da);
		setupToolbar((Toolbar) findViewById(R.id.ka));

		String appName = getString(R.string.byp);
		TextView textView = findViewById(R.id.yv);
		textView.setText(String.format(getString(R.string.c5g), appName));

		textView = findViewById(R.id.yw);
		// This format string takes the app name in three places.
		textView.setText(String.format(getString(R.string.c5c), appName,
				appName, appName));

		// The address comes from the "Application" then "FeedbackEmailAddress" config path and is
		// shown in the third block.
		String email = LocalConfig.getString("", new String[]{"Application",
				"FeedbackEmailAddress"});
		textView = findViewById(R.id.yx);
		textView.setText(String.format(getString(R.string.c5d), email));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The toolbar's up arrow arrives as android.R.id.home and simply finishes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
