/*
 * Edits a nickname passed in under "intent_name" and returns the trimmed text to the caller under
 * the same extra with RESULT_OK. Input that is empty after trimming shows a toast and clears the
 * field instead of returning.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;

/**
 * 设置昵称
 */
public class UpdateNickNameActivity extends BaseActivity {

    private EditText et_nickname;
    private Button btn_submit;

    private String mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set here because the submit listener uses it for the toast.
        mContext = this;
        setContentView(R.layout.activity_update_nickname);
        mNickName = getIntent().getStringExtra("intent_name");
        initview();
    }

    void initview() {
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.nickname);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_nickname.setText(mNickName);
        // The caret starts at the end of the text; this requires the caller to supply
        // "intent_name", since length() is called on it.
        et_nickname.setSelection(mNickName.length());
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNickName = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(mNickName)) {
                    CommonUtils.showToast(mContext, getResources().getString(R.string.nickname_not_null));
                    // Clearing the field removes input that held only whitespace.
                    et_nickname.setText("");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("intent_name", mNickName);
                // The caller receives the new nickname in onActivityResult; this screen saves
                // nothing itself.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }
}
