package com.lormedex.feizao.live.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.common.Routers;
import com.gj.basemodule.route.service.LiveRouteService;

/**
 * The live module's services, found by ARouter at the caller's path (Routers.Live.LIVE_ROUTE_SERVICE).
 */
@Route(path = Routers.Live.LIVE_ROUTE_SERVICE)
public class LiveRouteServiceImpl implements LiveRouteService {

    /** Set before a private room opens (Navigator): the room entered next is a private room. */
    public static boolean privateRoom;

    @Override
    public void markPrivateRoom() {
        privateRoom = true;
    }

    @Override
    public void init(Context context) {

    }
}
