// Stand-in for the app server's start endpoints: the app config, the level icons and medals, the
// home banners and the social rooms' lists, from the store.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AppEndpoints {

    static void register() {
        // with the public half of the server's RSA key, which the app keeps to encrypt passwords
        ApiServer.register("/app/getConfig", request -> {
            ApiServer.store().appConfig.addProperty("publicKey", AccountEndpoints.publicKey(ApiServer.store()));
            return ApiServer.store().appConfig;
        });
        ApiServer.register("/app/getLevelConfig", request -> ApiServer.store().levelConfig);
        ApiServer.register("/app/getMedalsConfig", request -> ApiServer.store().medalConfig);

        // The banners of one list type (all when none is asked for); each answers its link type.
        ApiServer.register("/index/focusActivity", request -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Store.Banner banner : ApiServer.store().banners) {
                if (request.param("type") == null || String.valueOf(banner.type).equals(request.param("type"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("imageUrl", banner.imageUrl);
                    item.put("type", String.valueOf(banner.linkType));
                    item.put("linkUrl", banner.linkUrl);
                    item.put("roomId", banner.roomId);
                    banners.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banners", banners);
            return data;
        });

        // One page of the social rooms of a kind (fun=1: chat rooms, else game rooms), the most
        // visited first; page counts from 1.
        ApiServer.register("/socialRoom/getRooms", request -> {
            Store store = ApiServer.store();
            boolean fun = "1".equals(request.param("fun"));
            List<Store.Room> rooms = new ArrayList<>();
            for (Store.Room room : store.rooms) {
                if (room.fun == fun) {
                    rooms.add(room);
                }
            }
            rooms.sort((a, b) -> Integer.compare(b.onlineNum, a.onlineNum));
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            int size = request.param("pageSize") == null ? 20 : Integer.parseInt(request.param("pageSize"));
            List<Map<String, Object>> anchors = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(rooms.size(), page * size); i++) {
                Store.Room room = rooms.get(i);
                Store.User owner = store.users.get(room.ownerUid);
                Map<String, Object> anchor = new LinkedHashMap<>();
                anchor.put("rid", room.rid);
                anchor.put("mid", room.ownerUid);
                anchor.put("nickname", owner.nickname);
                anchor.put("headPic", owner.headPic);
                anchor.put("announcement", room.title);
                anchor.put("onlineNum", String.valueOf(room.onlineNum));
                anchor.put("isPlaying", owner.online);
                anchors.add(anchor);
            }
            return anchors;
        });
    }
}
