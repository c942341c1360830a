/*
 * Inflates a floating tip and, on Huawei devices only, fills the "CHANGE" placeholder in its hint
 * text; it reports itself supported under the same device and API check that VersionGatedTip uses.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.widget.TextView;

public class ChangeHintTip extends BaseFloatView {
	public ChangeHintTip(Context context) {
		super(context);
		inflate(context, R.layout.ow, this);

		TextView icTxt = findViewById(R.id.asq);
		if (DeviceInfo.IS_HUAWEI) {
			int sdkVersion = DeviceInfo.getVersion();
			String text = icTxt.getText().toString();
			// A DeviceInfo version of 9 or higher uses string iw, and any lower version uses dt.
			if (sdkVersion >= 9) {
				text = text.replace("CHANGE", context.getString(R.string.iw));
			} else {
				text = text.replace("CHANGE", context.getString(R.string.dt));
			}
			icTxt.setText(text);
		}
	}

	@Override
	protected boolean checkSupported() {
		return VersionGatedTip.isRestrictedDevice();
	}
}
