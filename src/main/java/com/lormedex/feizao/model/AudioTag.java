/*
 * Holds the data of one voice-room tag, with identity by id alone. A lookup by id therefore
 * matches the tag whatever its name or selection.
 */
package com.lormedex.feizao.model;

/**
 * 语音房标签. Two tags are equal when their ids are, so a tag stored by id finds its entry in a list.
 */
public class AudioTag {
    private String id;
    private String name;
    public boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Null-safe, so two tags with null ids are equal. name and selected are left out, so flipping
     * selected never changes equality or hash code, and a tag stays findable in a hash set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioTag)) return false;
        String otherId = ((AudioTag) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
