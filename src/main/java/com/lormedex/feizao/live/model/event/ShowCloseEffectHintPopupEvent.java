/*
 * Immutable event carrying an int socialType and an anchor flag; both are fixed at construction
 * and exposed by getters only.
 */
package com.lormedex.feizao.live.model.event;

public class ShowCloseEffectHintPopupEvent {
    private int socialType;
    private boolean anchor;

    public ShowCloseEffectHintPopupEvent(int socialType, boolean anchor) {
        this.socialType = socialType;
        this.anchor = anchor;
    }

    public int getSocialType() {
        return socialType;
    }

    public boolean isAnchor() {
        return anchor;
    }
}
