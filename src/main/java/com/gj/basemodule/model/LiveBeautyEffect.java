/*
 * Holds one beauty effect's name, url, pic and ename, plus UI flags for loading, presence and
 * selection. The flags can be copied from another instance, and a preset selected entry with ename
 * none can be built.
 */
package com.gj.basemodule.model;

public class LiveBeautyEffect {

    public String name;
    public String url;
    public String pic;
    public String ename;

    @Deprecated // 下载失败
    public boolean isFail = false;

    public boolean isLoading = false;

    public boolean isExist = false;

    // 选中
    public boolean isSelect = false;

    // 直接更新需要更新的字段
    public void update(LiveBeautyEffect effect) {
        // Copies only the three state flags; name, url, pic, ename and isFail keep their own
        // values.
        this.isLoading = effect.isLoading;
        this.isExist = effect.isExist;
        this.isSelect = effect.isSelect;
    }

    public static LiveBeautyEffect emptySelectedEffect() {
        // Preset is marked existing and selected, so it needs no loading before use.
        LiveBeautyEffect effect = new LiveBeautyEffect();
        effect.ename = "none";
        effect.isSelect = true;
        effect.isExist = true;
        return effect;
    }

    @Override
    public String toString() {
        return "LiveBeautyEffect{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", ename='" + ename + '\'' +
                ", isFail=" + isFail +
                ", isLoading=" + isLoading +
                ", isExist=" + isExist +
                ", isSelect=" + isSelect +
                '}';
    }
}
