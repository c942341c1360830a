/*
 * Lets the user type a note about a number and submit it, or cancel. The send button trims the
 * text and shows a toast when it is blank. Otherwise, depending on a config switch, it either has
 * the controller report the assistant's current phone number and leaves the note unused, or marks
 * spam with the note itself. The screen closes after either path.
 */
package com.eltaria.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easy.cool.next.home.screen.CallAssistant.AdManager;
import com.easy.cool.next.home.screen.CallAssistant;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToastUtil;

/**
 * 标记骚扰号码的输入页：用户填写备注后确认提交。
 */
public class MarkAsSpamActivity extends Activity {

    private AdManager adManager;
    private EditText inputField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acb_phone_call_alert_mark_as_spam);
        adManager = CallAssistant.getInstance().getAdManager();
        setupInput();
        setupButtons();
    }

    private void setupInput() {
        inputField = findViewById(R.id.edit_text);
        // Resize mode shrinks the window to keep the layout and buttons visible above the keyboard
        // that is forced open next.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
    }

    private void setupButtons() {
        findViewById(R.id.spam_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without reporting or marking anything.
                finish();
            }
        });
        findViewById(R.id.send_tag_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first: an entry of only spaces counts as empty.
                String trimmed = inputField.getText().toString().trim();
                if (TextUtils.isEmpty(trimmed)) {
                    // 输入为空，Toast 提示填写
                    ToastUtil.showToast(R.string.acb_phone_mark_as_spam_empty_toast);
                } else {
                    if (adManager.getAdConfig().isSpamReportEnabled()) {
                        adManager.getController().report(CallAssistant.getInstance().getPhoneNumber());
                    } else {
                        CallAssistant.getInstance().markAsSpam(trimmed);
                    }
                    // Finishes after either submission, but the screen stays open after the
                    // empty-input toast so the user can type again.
                    finish();
                }
            }
        });
    }

}
