/*
 * Hosts the PK history list in a single fragment container and attaches its presenter.
 * initFragment reads the time options and the social-PK flag from the intent, reuses a fragment
 * the FragmentManager already holds or adds a new one, and initPresenter binds a
 * PKHistoryPresenter to that fragment, so it needs initFragment to have run first.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.live.fragment.PKHistoryFragment;
import com.lormedex.feizao.live.presenter.PKHistoryPresenter;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * history pk
 */

public class PKHistoryActivity extends BaseMvpActivity {
    private PKHistoryFragment historyFragment;
    /**
     * The default is replaced in initFragment by the array from the intent.
     */
    private int[] times = {300};
    private static final String EXTRA_TIMES = "EXTRA_TIMES";
    private boolean isSocialPk;

    /**
     * Started for a result; the social flag uses PkAnchorListActivity's key, so both screens read
     * the same extra.
     */
    public static void start(Activity activity, int requestCode, int[] times, boolean isSocialPk) {
        Intent intent = new Intent(activity, PKHistoryActivity.class);
        intent.putExtra(EXTRA_TIMES, times);
        intent.putExtra(PkAnchorListActivity.EXTRA_IS_SOCIAL_PK, isSocialPk);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initFragment() {
        times = getIntent().getIntArrayExtra(EXTRA_TIMES);
        isSocialPk = getIntent().getBooleanExtra(PkAnchorListActivity.EXTRA_IS_SOCIAL_PK, false);
        // A fragment already in the container is reused, so no second history fragment is added
        // over it.
        historyFragment = (PKHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.container_pk_history);
        if (historyFragment == null) {
            historyFragment = PKHistoryFragment.newInstance(times, isSocialPk);
            FragmentUtils.addFragment(getSupportFragmentManager(), historyFragment, R.id.container_pk_history);

        }
    }

    @Override
    protected void initPresenter() {
        new PKHistoryPresenter(historyFragment, isSocialPk);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pk_history;
    }

}
