/*
 * Acts as the view of the FansMedal contract. The presenter attaches itself through setPresenter,
 * initData asks it to load the style, and showMedalStyle draws the name and the picture the
 * presenter picks. The button sets the medal using the current user's id as both user and anchor.
 */
package com.lormedex.feizao.fansmedal.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.contract.FansMedalContract;
import com.lormedex.feizao.fansmedal.model.FansMedalStyleBean;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The anchor sets its fan medal: the medal now set, its name, and a button that sets the chosen
 * style.
 */
public class SetFansMedalFragment extends BaseFragment implements FansMedalContract.FansMedalView {

    protected FansMedalContract.FansMedalPresenter presenter;
    protected ImageView medalImage;
    protected TextView medalName;

    public static SetFansMedalFragment newInstance() {
        return new SetFansMedalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_fans_medal;
    }

    /**
     * Empty: the presenter arrives through setPresenter, which its constructor calls, and it must
     * be in place before initData runs.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initViews() {
        medalImage = rootView.findViewById(R.id.ivFansMedal);
        medalName = rootView.findViewById(R.id.tv_name);
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.tv_set_fans_medal).setOnClickListener(v -> {
            String uid = UserInfoConfig.getInstance().id;
            presenter.wearMedal(uid, uid, null);
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        presenter.loadFansMedal();
    }

    @Override
    public void setPresenter(FansMedalContract.FansMedalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Requests made by the presenter are disposed when this fragment reaches ON_DESTROY.
        return this;
    }

    @Override
    public void showMedalStyle(FansMedalStyleBean style) {
        medalName.setText(style.medalName);
        String selected = presenter.getSelectedMedal();
        // With no style resolved, the picture is left as it was; otherwise the path is appended to
        // the configured base address.
        if (selected != null) {
            ImageLoaderManager.getInstance().display(getContext(), medalImage, AppConfig.getInstance().usermodel_base + selected);
        }
    }

    @Override
    public void showMessage(String s) {
        AndroidUtils.showToast(s);
    }
}
