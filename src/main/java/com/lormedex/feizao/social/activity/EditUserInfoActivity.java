/*
 * Hosts the personal-info editing screen and holds the request codes, result code and intent keys
 * that other screens share with it. initFragment reuses or adds the fragment, and initPresenter
 * binds an AlbumEditPresenter to it. Every result this activity receives is forwarded to that same
 * fragment, so the fragment sees results for requests made through the activity.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.presenter.AlbumEditPresenter;
import com.lormedex.feizao.social.fragment.EditUserInfoFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 编辑 - 个人信息
 */

public class EditUserInfoActivity extends BaseMvpActivity {

    /**
     * REQUEST_CODE_103 and REQUEST_CODE_103_ALIAS both hold 103, so a result sent under either
     * arrives with the same requestCode.
     */
    public static final int REQUEST_CODE_100        = 100;
    public static final int REQUEST_CODE_101        = 101;
    public static final int REQUEST_CODE_103        = 103;
    public static final int REQUEST_CODE_103_ALIAS  = 103;
    public static final int REQUEST_CODE_104        = 104;
    public static final int REQUEST_CODE_105        = 105;
    public static final int RESULT_CODE_NEG_103     = -103;

    /**
     * Senders and receivers of these extras must use the same key strings.
     */
    public static final String EXTRA_PERSON_INFO    = "person_info";
    public static final String EXTRA_IS_EDITABLE    = "is_editable";
    public static final String EXTRA_FULL           = "extra_full";

    private EditUserInfoFragment fragment;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initFragment() {
        fragment = (EditUserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container_edit_user_info);
        if (null == fragment) {
            fragment = EditUserInfoFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_edit_user_info);
        }
    }

    @Override
    protected void initPresenter() {
        new AlbumEditPresenter(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the fragment handles every result delivered to the activity;
        // this relies on initFragment having set fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
