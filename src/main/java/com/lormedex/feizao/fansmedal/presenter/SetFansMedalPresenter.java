/*
 * The constructor hands itself to the view. loadFansMedal fetches the style for the current user,
 * stores it, places selectedIndex on the set style and asks the view to draw it. onIndexSelected
 * moves the choice and getSelectedMedal resolves it. wearMedal and setSwitchChecked each make one
 * request and report through showMessage, and wearMedal then reloads. Every request is bound to
 * the view's lifecycle owner and disposed at ON_DESTROY.
 */
package com.lormedex.feizao.fansmedal.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.lormedex.feizao.fansmedal.contract.FansMedalContract;
import com.lormedex.feizao.fansmedal.model.FansMedalResultBean;
import com.lormedex.feizao.fansmedal.model.FansMedalStyleBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * The anchor's fan medal: the styles of /fans/fansMedalBg to choose from, /fans/setMedal to set
 * it, and the medal reminder switch (/fans/remind).
 */
public class SetFansMedalPresenter implements FansMedalContract.FansMedalPresenter {

    protected final FansMedalContract.FansMedalView view;
    private final FansMedalApi api = FansMedalApi.getInstance();
    private FansMedalStyleBean style;
    /**
     * -1 means no choice. It is reset on every load, so a choice made before a reload is replaced
     * by the set style.
     */
    private int selectedIndex = -1;
    private boolean loading;

    public SetFansMedalPresenter(FansMedalContract.FansMedalView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void start() {
        loadFansMedal();
    }

    @Override
    public void loadFansMedal() {
        // While a load is in flight, further calls, including refresh and start, do nothing; the
        // flag is cleared on success and after error handling.
        if (loading) {
            return;
        }
        loading = true;
        api.getFansMedalStyle(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<FansMedalStyleBean>() {
                    @Override
                    public void onSuccess(FansMedalStyleBean bean) {
                        loading = false;
                        style = bean;
                        // Example: styles [a, b, c] with selected "b" gives index 1; a selected
                        // value not in the list gives -1.
                        selectedIndex = bean.styles == null ? -1 : bean.styles.indexOf(bean.selected);
                        view.showMedalStyle(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                    }
                });
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void refresh() {
        loadFansMedal();
    }

    @Override
    public void onIndexSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The chosen style, or the one already set when nothing else was chosen.
     */
    @Override
    public String getSelectedMedal() {
        // Continuing the example, onIndexSelected(2) yields "c", while -1 or 5 falls back to "b";
        // with no style loaded the result is null.
        if (style == null || style.styles == null || selectedIndex < 0 || selectedIndex >= style.styles.size()) {
            return style == null ? null : style.selected;
        }
        return style.styles.get(selectedIndex);
    }

    @Override
    public void wearMedal(String uid, String anchorId, String rid) {
        api.getFansMedalResult(uid, anchorId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<FansMedalResultBean>() {
                    @Override
                    public void onSuccess(FansMedalResultBean result) {
                        view.showMessage(AndroidUtils.getString(R.string.fans_medal_set_success));
                        // Reloading after the success message redraws the view with the style the
                        // server now reports.
                        loadFansMedal();
                    }
                });
    }

    @Override
    public void setSwitchChecked(boolean checked) {
        api.updateSwitch(checked)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        // The toast text is the response's errorMessage as sent, shown on success.
                        view.showMessage(response.errorMessage);
                    }
                });
    }
}
