/*
 * Keeps the typeDict answer in dict, which both choice dialogs and getAudioList read. Until that
 * answer arrives, opening a dialog only calls loadTags again and shows nothing. The dialogs build
 * their items from the dictionary and pre-tick the current choice. They hand the pick to the view
 * and save nothing themselves; saving happens only in saveSoundTag and saveSkillTags. The save and
 * upload methods report both success and failure to the view, while loadTags, loadCardInfo and
 * submitAuth report only success.
 */
package com.lormedex.feizao.sound.presenter;

import android.app.AlertDialog;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.sound.AudioPlazaApi;
import com.lormedex.feizao.sound.SkillTagUtils;
import com.lormedex.feizao.sound.interfaces.VoiceActorAuthContract;
import com.lormedex.feizao.sound.model.KeyValueBean;
import com.lormedex.feizao.sound.model.SoundCardInfo;
import com.lormedex.feizao.sound.model.SoundFilterBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Voice actor certification: loads the dictionaries and the user's own card, lets the user choose
 * a voice tag and up to three skills, saves them, uploads the avatar and applies. Registers itself
 * on its view.
 */
public class VoiceActorAuthPresenterImpl implements VoiceActorAuthContract.Presenter {

    /**
     * The upper limit on ticked skills, enforced inside the skill dialog.
     */
    private static final int MAX_SKILLS = 3;

    private final VoiceActorAuthContract.View view;
    /**
     * Null until loadTags succeeds. A later success replaces it, and a failed load leaves the old
     * value in place.
     */
    private SoundFilterBean dict;

    public VoiceActorAuthPresenterImpl(VoiceActorAuthContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadTags() {
        AudioPlazaApi.getInstance().fetchTypeDict()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SoundFilterBean>() {
                    @Override
                    public void onSuccess(SoundFilterBean data) {
                        // The result is only stored and the view is not told, so the dialogs pick
                        // it up the next time they open.
                        dict = data;
                    }
                });
    }

    @Override
    public void loadCardInfo() {
        // Loads the signed-in user's own card, identified by UserInfoConfig's id.
        AudioPlazaApi.getInstance().fetchUserInfo(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SoundCardInfo>() {
                    @Override
                    public void onSuccess(SoundCardInfo info) {
                        view.getCardInfoSuccess(info);
                    }
                });
    }

    @Override
    public void editSoundTag(KeyValueBean current) {
        final List<KeyValueBean> types = dict == null ? null : dict.audioType;
        // With no voice types there is nothing to show, so the dictionary is requested again and
        // no dialog opens.
        if (types == null || types.isEmpty()) {
            loadTags();
            return;
        }
        String[] names = new String[types.size()];
        int checked = -1;
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).getValue();
            // Matches on the shown name, not the key. If the current value equals the third name,
            // checked becomes 2; if nothing matches it stays -1 and no item is pre-selected.
            if (current != null && android.text.TextUtils.equals(current.getValue(), names[i])) {
                checked = i;
            }
        }
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.sound_tag_select)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Picking an item closes the dialog at once. types is the list captured when
                    // the dialog opened, so a later dict change does not shift the indices.
                    dialog.dismiss();
                    view.onSoundTagSelect(types.get(which));
                })
                .show();
    }

    @Override
    public void editSkillTags(List<SoundCardInfo.SkillBean> current) {
        final List<KeyValueBean> skills = dict == null ? null : dict.skill;
        if (skills == null || skills.isEmpty()) {
            loadTags();
            return;
        }
        String[] names = new String[skills.size()];
        // This array is shared with the dialog, which writes each tick into it, so the confirm
        // handler reads the final state from here.
        final boolean[] checked = new boolean[skills.size()];
        for (int i = 0; i < skills.size(); i++) {
            names[i] = skills.get(i).getValue();
            if (current != null) {
                for (SoundCardInfo.SkillBean skill : current) {
                    // Dictionary keys are ids as text, so a skill with id 12 ticks the entry whose
                    // key is "12".
                    if (android.text.TextUtils.equals(skills.get(i).getKey(), String.valueOf(skill.getId()))) {
                        checked[i] = true;
                    }
                }
            }
        }
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.skill_tag_select)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    // The dialog has already stored the new tick when this runs, so count includes
                    // it. With three already ticked, a fourth makes count 4, which is over
                    // MAX_SKILLS.
                    int count = 0;
                    for (boolean b : checked) {
                        if (b) {
                            count++;
                        }
                    }
                    if (isChecked && count > MAX_SKILLS) {
                        // Only three skills may be chosen: the fourth is unticked again.
                        checked[which] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                        AndroidUtils.showToastRes(R.string.skill_tag_max);
                    }
                })
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Collects the ticked entries in dictionary order, not in the order they were
                    // ticked. Cancel sends nothing, so only confirming changes the view's choice.
                    List<KeyValueBean> selected = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            selected.add(skills.get(i));
                        }
                    }
                    // SkillTagUtils turns the chosen dictionary entries into SkillBean items for
                    // the view.
                    view.onSkillSelect(SkillTagUtils.toSkillItems(selected));
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void saveSoundTag(final KeyValueBean tag) {
        // Sends the tag's key. The same tag object goes back to the view with either outcome.
        AudioPlazaApi.getInstance().queryAudioByKeyword(tag.getKey())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 data) {
                        view.updateSoundTagResult(true, tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first to keep ApiObserver's own error handling, and
                        // only then does the view learn the save failed.
                        super.onError(e);
                        view.updateSoundTagResult(false, tag);
                    }
                });
    }

    @Override
    public void saveSkillTags(final List<SoundCardInfo.SkillBean> tags) {
        // SkillTagUtils converts the skills into the id form this request takes.
        AudioPlazaApi.getInstance().queryAudioByIds(SkillTagUtils.toSkillIds(tags))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 data) {
                        view.updateSkillTagResult(true, tags);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.updateSkillTagResult(false, tags);
                    }
                });
    }

    @Override
    public void uploadAvatar(String path) {
        // Uploads the chosen image file as an album picture. The returned AlbumBean is not used;
        // only success or failure goes to the view.
        AudioPlazaApi.getInstance().uploadAlbum(new File(path))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<AlbumBean>() {
                    @Override
                    public void onSuccess(AlbumBean data) {
                        view.updateAvatarResult(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.updateAvatarResult(false);
                    }
                });
    }

    @Override
    public void submitAuth() {
        AudioPlazaApi.getInstance().applyAudioPlaza()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 data) {
                        view.submitSuccess();
                    }
                });
    }

    @Override
    public ArrayList<KeyValueBean> getAudioList() {
        // Returns dict's own list rather than a copy, so any change the caller makes also changes
        // what the voice dialog shows.
        return dict == null ? null : dict.audioType;
    }
}
