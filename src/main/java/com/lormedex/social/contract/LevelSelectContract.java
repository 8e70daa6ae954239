/*
 * Declares a level picker whose view takes a selected position annotated as 1 to 6, and whose
 * presenter reacts to changes.
 */
package com.lormedex.social.contract;

import androidx.annotation.IntRange;
import androidx.annotation.StringRes;

public interface LevelSelectContract {
    interface LevelSelectView{
        void setSelectedLevel(@IntRange(from = 1, to = 6) int position);
    }

    interface LevelSelectPresenter {
        void showLevelMessage(@StringRes int messageRes);
        void onLevelChanged(int position);
    }
}
