/*
 * Shows the cached nickname in the shared edit-text layout. On a save tap, it posts the trimmed
 * text as the first argument of editSocialProfile, with every other field null. The nickname in
 * UserInfoConfig is replaced only inside onSuccess, after which the caller receives the server's
 * full field and the screen closes.
 */
package com.lormedex.feizao.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Edits the nickname. A save answers with result code 100 and "extra_full", after the new
 * nickname is stored in UserInfoConfig.
 */
public class EditNicknameActivity extends AppCompatActivity {

    public static final int RESULT_SAVED = 100;

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text_info);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_nickname_title);
        contentEdit = findViewById(R.id.et_content);
        contentEdit.setText(UserInfoConfig.getInstance().nickname);
        findViewById(R.id.tv_save).setOnClickListener(view -> save());
    }

    private void save() {
        // Trimming first means "  Tom " is sent and stored as "Tom", and an entry of only spaces
        // counts as empty.
        final String nickname = contentEdit.getText().toString().trim();
        // An empty nickname never reaches the server: a toast is shown, nothing is cached and the
        // screen stays open.
        if (TextUtils.isEmpty(nickname)) {
            AndroidUtils.showToastRes(R.string.edit_nickname_empty);
            return;
        }
        // The call is bound to ON_DESTROY, so a reply after the activity dies is dropped instead
        // of touching UserInfoConfig or finishing a dead screen.
        UserApiService.getInstance().editSocialProfile(nickname, null, null, null, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult result) {
                        UserInfoConfig.getInstance().nickname = nickname;
                        setResult(RESULT_SAVED, new Intent().putExtra("extra_full", result.full));
                        finish();
                    }
                });
    }
}
