/*
 * Cell data for the emoji grid: a drawable resource and a name.
 */
package com.gj.rong.emoji;

/**
 * One cell of the emoji panel: an emoji (image and name), the delete key, or an empty cell.
 */
public class EmojiItem {
    /**
     * 0 means no image; FaceAdapter then shows an empty cell.
     */
    private int resId;
    private String name;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
