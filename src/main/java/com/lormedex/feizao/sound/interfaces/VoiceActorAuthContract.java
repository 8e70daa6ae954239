/*
 * Splits the certification screen into a view that shows results and a presenter that loads the
 * dictionaries and the card, opens the choice dialogs and saves each change. A choice flows from
 * editSoundTag or editSkillTags, to onSoundTagSelect or onSkillSelect, then to saveSoundTag or
 * saveSkillTags. The results of those saves come back through the update callbacks, and the
 * presenter ties every request to getLifecycleOwner.
 */
package com.lormedex.feizao.sound.interfaces;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.sound.model.KeyValueBean;
import com.lormedex.feizao.sound.model.SoundCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice actor certification (or card edit) screen and its presenter.
 */
public interface VoiceActorAuthContract {

    interface View {
        /**
         * The presenter uses it to build its choice dialogs.
         */
        Context getContext();

        void onSoundTagSelect(KeyValueBean tag);

        void onSkillSelect(List<SoundCardInfo.SkillBean> tags);

        void updateAvatarResult(boolean success);

        void getCardInfoSuccess(SoundCardInfo info);

        /**
         * Gets back the tag it tried to save, whether or not the save succeeded.
         */
        void updateSoundTagResult(boolean success, KeyValueBean keyValueBean);

        /**
         * Likewise gets back the whole list it tried to save, with either outcome.
         */
        void updateSkillTagResult(boolean success, List<SoundCardInfo.SkillBean> tagBeans);

        void submitSuccess();

        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        /**
         * Loads the voice types and skill tags to choose from.
         */
        void loadTags();

        void loadCardInfo();

        /**
         * Lets the user choose the voice tag; the choice comes back through onSoundTagSelect.
         */
        void editSoundTag(KeyValueBean current);

        /**
         * Lets the user choose up to three skills; the choice comes back through onSkillSelect.
         */
        void editSkillTags(List<SoundCardInfo.SkillBean> current);

        void saveSoundTag(KeyValueBean tag);

        void saveSkillTags(List<SoundCardInfo.SkillBean> tags);

        void uploadAvatar(String path);

        void submitAuth();

        /**
         * @return the voice types, null until loadTags has answered
         */
        ArrayList<KeyValueBean> getAudioList();
    }
}
