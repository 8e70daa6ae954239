/*
 * Loads the cached signature into the shared edit-text layout and, on a save tap, sends it as the
 * only non-null argument of editSocialProfile. The cached copy in UserInfoConfig is overwritten
 * only inside onSuccess, so a save that does not succeed leaves it unchanged. On success, the
 * caller then gets the server's full field before the screen closes.
 */
package com.lormedex.feizao.user.act;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * Edits the bio (the signature, sent as the profile's description). A save answers with result
 * code 100 and "extra_full", after the new bio is stored in UserInfoConfig.
 */
public class EditBioActivity extends AppCompatActivity {

    public static final int RESULT_SAVED = 100;

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text_info);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_bio_title);
        contentEdit = findViewById(R.id.et_content);
        contentEdit.setText(UserInfoConfig.getInstance().signature);
        findViewById(R.id.tv_save).setOnClickListener(view -> save());
    }

    private void save() {
        // Unlike the nickname screen, this text is neither trimmed nor checked, so an empty or
        // all-space signature is sent and stored as typed.
        final String signature = contentEdit.getText().toString();
        // AutoDispose ends the subscription at ON_DESTROY, so a reply that arrives after the
        // screen is gone never reaches onSuccess. It therefore never calls setResult or finish on
        // a destroyed activity.
        UserApiService.getInstance().editSocialProfile(null, null, null, signature, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult result) {
                        UserInfoConfig.getInstance().signature = signature;
                        setResult(RESULT_SAVED, new Intent().putExtra("extra_full", result.full));
                        finish();
                    }
                });
    }
}
