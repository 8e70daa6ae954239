/*
 * Static helpers for skill tags and sound cards, with no state of their own. The tag styling
 * methods pick one of three backgrounds and text colours by position for verified users, and one
 * fixed style otherwise. Other helpers convert skills between SkillBean, KeyValueBean and id
 * arrays, compare two audio URL lists, and read the verify status from UserInfoConfig.
 */
package com.lormedex.feizao.sound;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lormedex.feizao.R;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.KeyValueBean;
import com.lormedex.feizao.sound.model.SoundCardInfo;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class SkillTagUtils {

    /**
     * Verified tags rotate through three backgrounds by index mod 3: i = 4 gives 4 % 3 = 1, the
     * second style. A negative index gives a negative remainder and falls to default. Unverified
     * tags all get the zero background, whatever the index.
     */
    public static int getSkillTagDrawable(int i, boolean verified) {
        if (verified) {
            switch (i % 3) {
                case 0:
                    return R.drawable.bg_skill_tag_one;
                case 1:
                    return R.drawable.bg_skill_tag_two;
                default:
                    return R.drawable.bg_skill_tag_three;
            }
        } else {
            return R.drawable.bg_skill_tag_zero;
        }
    }

    /**
     * Uses the same index rule as getSkillTagDrawable, so a tag's text colour follows its
     * background. Colours are resolved through the context from AndroidUtils.
     */
    public static int getSkillTagColor(int i, boolean verified) {
        if (verified) {
            switch (i % 3) {
                case 0:
                    return ContextCompat.getColor(AndroidUtils.getContext(), R.color.a_text_color_f09043);
                case 1:
                    return ContextCompat.getColor(AndroidUtils.getContext(), R.color.a_text_color_ff717a);
                default:
                    return ContextCompat.getColor(AndroidUtils.getContext(), R.color.a_text_color_6bcfe7);
            }
        } else {
            return ContextCompat.getColor(AndroidUtils.getContext(), R.color.a_text_color_999999);
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input. Order is kept, and each id becomes
     * a decimal string key: id 12 becomes key "12", with the name as value.
     */
    public static List<KeyValueBean> toKeyValueBeans(List<SoundCardInfo.SkillBean> skills) {
        if (skills == null || skills.size() == 0) {
            return null;
        }
        List<KeyValueBean> list = new ArrayList<>();
        for (SoundCardInfo.SkillBean skill : skills) {
            KeyValueBean keyValueBean = new KeyValueBean(Integer.toString(skill.getId()), skill.getName());
            list.add(keyValueBean);
        }
        return list;
    }

    /**
     * The inverse of toKeyValueBeans. Keys are parsed with Integer.parseInt, so a non-numeric key
     * throws NumberFormatException, and null or empty input gives null.
     */
    public static List<SoundCardInfo.SkillBean> toSkillItems(List<KeyValueBean> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        List<SoundCardInfo.SkillBean> list = new ArrayList<>();
        for (KeyValueBean item : data) {
            SoundCardInfo.SkillBean skill = new SoundCardInfo.SkillBean(Integer.parseInt(item.getKey()),
                    item.getValue());
            list.add(skill);
        }
        return list;
    }

    /**
     * Copies the ids into an Integer array in list order, the parameter type queryAudioByIds
     * takes. Null or empty input gives null, not an empty array.
     */
    public static Integer[] toSkillIds(List<SoundCardInfo.SkillBean> skills) {
        if (skills == null || skills.size() == 0) {
            return null;
        }
        Integer[] ints = new Integer[skills.size()];
        for (int i = 0; i < skills.size(); i++) {
            SoundCardInfo.SkillBean skill = skills.get(i);
            ints[i] = skill.getId();
        }
        return ints;
    }

    /**
     * 判断一个播放列表是否相同
     */
    public static boolean isSameAudioList(ArrayList<AudioUrlsBean> audioUrls, ArrayList<AudioUrlsBean> audioUrls2) {
        // Two nulls count as the same list; exactly one null counts as different.
        if (audioUrls == null || audioUrls2 == null) {
            return audioUrls == null && audioUrls2 == null;
        }
        int size = audioUrls.size();
        if (size != audioUrls2.size()) {// 个数不一样，肯定不同了
            return false;
        }

        boolean found;
        // For each entry of the first list, the whole second list is scanned for an entry with the
        // same id and an equal URL. Order is ignored, and one second-list entry may match several
        // first-list entries.
        for (int i = 0; i < size; i++) {
            found = false;
            for (int j = 0; j < audioUrls2.size(); j++) {
                if (audioUrls.get(i).getId() == audioUrls2.get(j).getId()) {
                    // 都是null
                    if (audioUrls.get(i).getUrl() == null && audioUrls2.get(j).getUrl() == null) {
                        found = true;
                    } else if (TextUtils.equals(audioUrls2.get(j).getUrl(), audioUrls.get(i).getUrl())) {
                        found = true;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否是已经认证了
     */

    public static boolean isVerified() {
        return UserInfoConfig.getInstance().verifyStatus == 1;
    }

    /**
     * Status 1 means verified and -1 means rejected; any other value makes both checks false.
     */
    public static boolean isVerifyRejected() {
        return UserInfoConfig.getInstance().verifyStatus == -1;
    }
}
