package com.easy.cool.next.home.screen.applock.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DateTimePicker;
import com.easy.cool.next.home.screen.PickerConstants;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.settings.PasswordSetActivity;

/**
 * Security question. With INTENT_KEY_IS_SETTING_QUESTION it stores a question and its answer.
 * Otherwise it asks the stored question: the right answer opens the password setup, so a user who
 * forgot the password can set a new one; without a stored question there is no way past it. The
 * answer is a month and day, picked on the wheels of a DateTimePicker.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    private TextView message;
    private EditText question;
    private View answer;
    private DateTimePicker answerPicker;
    private boolean settingQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_forget_password);
        message = findViewById(R.id.applock_forget_message);
        question = findViewById(R.id.applock_forget_question);
        answer = findViewById(R.id.applock_forget_picker);
        answerPicker = new DateTimePicker(answer, PickerConstants.PickerMode.MONTH_DAY);
        answerPicker.setup(2000, 1, 1, 0, 0);
        settingQuestion = getIntent().getBooleanExtra("INTENT_KEY_IS_SETTING_QUESTION", false);

        if (settingQuestion) {
            question.setText(AppLockProvider.getSecurityQuestion());
        } else if (TextUtils.isEmpty(AppLockProvider.getSecurityQuestion())) {
            message.setText(R.string.applock_forget_no_question);
            answer.setVisibility(View.GONE);
            findViewById(R.id.applock_forget_answer).setVisibility(View.GONE);
            question.setVisibility(View.GONE);
        } else {
            question.setText(AppLockProvider.getSecurityQuestion());
            question.setEnabled(false);
        }
        findViewById(R.id.applock_forget_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    private void onConfirm() {
        String answerText = answerPicker.formatMonthDay();
        if (settingQuestion) {
            String questionText = question.getText().toString().trim();
            if (!TextUtils.isEmpty(questionText) && !TextUtils.isEmpty(answerText)) {
                AppLockProvider.setSecurityQuestion(questionText, answerText);
                finish();
            }
        } else if (TextUtils.isEmpty(AppLockProvider.getSecurityQuestion())) {
            finish();
        } else if (answerText.equalsIgnoreCase(AppLockProvider.getSecurityAnswer())) {
            startActivity(new Intent(this, PasswordSetActivity.class));
            finish();
        } else {
            message.setText(R.string.applock_forget_wrong);
        }
    }
}
