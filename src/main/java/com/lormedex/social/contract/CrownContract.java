/*
 * Declares the view and presenter sides of a crown feature, layered on the seat contract so that
 * crown screens also carry every seat operation. The view shows levels, names and loading state;
 * the presenter reacts to start, close, level, purchase, count and configuration events.
 */
package com.lormedex.social.contract;

import androidx.annotation.StringRes;

import com.lormedex.feizao.live.model.http.CrownConfig;

import java.util.List;

public interface CrownContract {
    /**
     * Extending the seat view means an implementation must also answer seat queries such as lock
     * state and occupancy.
     */
    interface CrownView extends SocialSeatContract.SocialSeatView {

        void setCrownLevel(int level);

        void onCrownLevelChanged(int level);

        void onCrownGiftChanged(int gift);

        void showCrownName(String name);

        void showCrownLoading();

        void hideCrownLoading();
    }

    interface CrownPresenter extends SocialSeatContract.SocialSeatPresenter {

        void onCrownStart();

        void onCrownClosed();

        void onCrownLevelSelected(int level);

        void setCrownVisible(boolean crownSetting);

        void onCrownPurchase(String name);

        void onCrownCountChanged(int count);

        void setCrownEnabled(boolean enabled);

        boolean isCrownAvailable();

        void onCrownNameInput(String name);

        void onCrownRankChanged(int mLiveSeatData);

        void showCrownError(@StringRes int messageRes);

        void onCrownMessage(String errorMessage);

        void refreshCrown();

        void setCrownLevelEnabled(boolean anchor, int level);

        void setCrownLoading(boolean show);

        void onCrownLevelUp(int level);

        void onCrownConfigLoaded(List<CrownConfig> configs);
    }

}
