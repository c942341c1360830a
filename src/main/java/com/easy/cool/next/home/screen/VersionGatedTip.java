/*
 * Floating tip inflated from layout ot, supported only on Xiaomi at API 23 or with the Huawei
 * Lollipop flag at API 21; ChangeHintTip reuses the same check.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Build;

public class VersionGatedTip extends BaseFloatView {
	public VersionGatedTip(Context context) {
		super(context);
		inflate(context, R.layout.ot, this);
	}

	static boolean isRestrictedDevice() {
		int sdkInt = Build.VERSION.SDK_INT;
		return (sdkInt == 23 && DeviceInfo.IS_XIAOMI) || (sdkInt == 21 && DeviceInfo.IS_HUAWEI_LOLLIPOP);
	}

	@Override
	protected boolean checkSupported() {
		return isRestrictedDevice();
	}
}
