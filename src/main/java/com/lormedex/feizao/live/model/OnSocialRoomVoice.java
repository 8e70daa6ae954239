package com.lormedex.feizao.live.model;

public class OnSocialRoomVoice {
    public int position;
    public String mid;

    /** the same seat's voice: the same mid at the same position */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof OnSocialRoomVoice && position == ((OnSocialRoomVoice) o).position
                && mid != null && mid.equals(((OnSocialRoomVoice) o).mid);
    }

    @Override
    public int hashCode() {
        return 31 * position + (mid == null ? 0 : mid.hashCode());
    }
}
