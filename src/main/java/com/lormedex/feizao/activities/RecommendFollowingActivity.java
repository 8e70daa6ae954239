package com.lormedex.feizao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Shown after a first login: the recommended anchors to follow, then on into the app.
 */
public class RecommendFollowingActivity extends BaseMFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendFollowingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_following;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_enter).setOnClickListener((View v) -> {
            Navigator.enterCurrentRoom(this);
            finish();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
