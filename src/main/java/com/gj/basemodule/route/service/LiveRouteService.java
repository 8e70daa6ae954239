package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The live module's services, reached through ARouter (Routers.Live.LIVE_ROUTE_SERVICE).
 */
public interface LiveRouteService extends IProvider {

    /** marks that the next room is entered as a private room */
    void markPrivateRoom();
}
