/*
 * Event holding a user flag, a SocialAnchorInfo list and a networkRecovery flag. The list is kept
 * as passed, not copied, so getData hands back the caller's own list, null included.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import java.util.List;

public class SocialConnectAnchorsEvent {
    private boolean user;
    private List<SocialAnchorInfo> data;
    private boolean networkRecovery;

    public SocialConnectAnchorsEvent(boolean user, List<SocialAnchorInfo> data, boolean networkRecovery) {
        this.user = user;
        this.data = data;
        this.networkRecovery = networkRecovery;
    }

    public boolean isUser() {
        return user;
    }

    public List<SocialAnchorInfo> getData() {
        return data;
    }

    public boolean getNetworkRecovery() {
        return networkRecovery;
    }
}
