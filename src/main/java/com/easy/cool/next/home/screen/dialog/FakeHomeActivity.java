/*
 * Activity whose onCreate only defers to its parent; ClearDefaultActivity enables it just around
 * launching the HOME intent.
 */
package com.easy.cool.next.home.screen.dialog;

import android.os.Bundle;

import com.easy.cool.next.home.screen.AttachNotifyingView;

public class FakeHomeActivity extends AttachNotifyingView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
