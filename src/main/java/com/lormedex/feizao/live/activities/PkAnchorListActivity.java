/*
 * Lets an anchor pick another anchor for a PK invitation, hosting the list in one fragment with
 * its presenter. start launches it for a result under REQUEST_CODE with the target mid and the
 * social-PK flag. initFragment builds the fragment from the current user's id and those extras
 * unless the manager already holds one, and initPresenter binds the presenter to it. The screen
 * closes itself when a child started with request code RESULT_CODE_PK reports success.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.live.presenter.PkAnchorListPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 连麦邀请 主播PK选择界面
 */
public class PkAnchorListActivity extends BaseMvpActivity {

    private PkAnchorListFragment anchorListFragment;

    public static final String EXTRA_MID = "EXTAR_MID";
    public static final String EXTRA_IS_SOCIAL_PK = "EXTRA_IS_SOCIAL_PK";
    public static final int REQUEST_CODE = 999;
    public static final int RESULT_CODE_PK = 16;

    private boolean isSocialPk;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        // A fragment already in the container is reused, but the extras are still read because the
        // presenter needs isSocialPk.
        anchorListFragment = (PkAnchorListFragment) getSupportFragmentManager().findFragmentById(R.id.container_pkanchorlist);
        String mid = getIntent().getStringExtra(EXTRA_MID);
        isSocialPk = getIntent().getBooleanExtra(EXTRA_IS_SOCIAL_PK, false);
        if (anchorListFragment == null) {
            // The current user's id comes from UserInfoConfig, the target mid and social flag from
            // the intent.
            anchorListFragment = PkAnchorListFragment.newInstance(UserInfoConfig.getInstance().id, mid, isSocialPk);
            FragmentUtils.addFragment(getSupportFragmentManager(), anchorListFragment, R.id.container_pkanchorlist);
        }
    }

    @Override
    protected void initPresenter() {
        new PkAnchorListPresenter(anchorListFragment, isSocialPk);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pkanchorlist;
    }

    public static void start(Activity context, String mid) {
        // Defaults to a non-social PK.
        start(context, mid, false);
    }

    public static void start(Activity context, String mid, boolean isSocialPk) {
        Intent intent = new Intent(context, PkAnchorListActivity.class);
        intent.putExtra(EXTRA_MID, mid);
        intent.putExtra(EXTRA_IS_SOCIAL_PK, isSocialPk);
        // The caller gets the result in its onActivityResult with request code 999.
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The incoming request code is compared with RESULT_CODE_PK (16), and only together with
        // RESULT_OK does this screen finish, so a cancelled child leaves the list open.
        if (requestCode == RESULT_CODE_PK && resultCode == RESULT_OK) {
            finish();
        }
    }
}
