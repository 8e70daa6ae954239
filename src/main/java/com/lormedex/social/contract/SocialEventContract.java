/*
 * Declares an event exchange as interfaces nested in a class; both are declared public, which
 * makes them visible outside the package. The presenter receives animation, login and gift events
 * plus user lists and loading or refreshing flags; the view only formats text.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSocialResult;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public class SocialEventContract {
    public interface SocialEventPresenter extends BaseView<SocialEventView> {

        void onPlayAnimation(OnPlayAnimationBean onPlayAnimationBean);

        void onLoginEvent(OnLoginBean onLoginBean);

        void onSendGift(OnSendGifBean onSendGifBean);

        void setLoading(boolean show);

        void onUsersLoaded(List<OnSocialResult.User> users);

        void reloadEvents();

        void setRefreshing(boolean refreshing);
    }

    public interface SocialEventView extends BasePresenter {

        String formatText(String text);

    }
}
