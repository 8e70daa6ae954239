// Stand-in for the app server's camera room endpoints (r4-cam): the push address an anchor goes
// live with, and the appraisal of a screenshot shared from the room, from the store.
package stub.server;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import stub.server.ApiServer.ApiError;


class CameraEndpoints {

    static void register() {
        // The push address of the signed-in anchor's own room (rid), if they may go live: their
        // room is on air from now on, played at its live address (its room info's videoPlayFlv). The
        // address travels as the app reads it: its JSON in the wire form StringUtils.decrypt takes.
        ApiServer.register("/room/requestLiveAddress", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.Room room = store.room(request.param("rid"));
            Store.Live live = store.lives.get(user.uid);
            if (!room.ownerUid.equals(user.uid) || live == null || !live.canLive) {
                throw new ApiError(1, "暂未开通直播权限");
            }
            String host = URI.create(request.baseUrl).getHost();
            live.playing = true;
            live.playUrl = "rtmp://" + host + "/live/" + room.rid;
            // the room is told the host's seat is on air
            Map<String, Object> seat = RoomEndpoints.seat(room, store.roomState(room.rid).seats.get(0));
            seat.put("eType", 1);
            RoomSocket.toRoom(room.rid, "onSRMixSuccess", seat);
            String address = new Gson().toJson(Collections.singletonMap("pushAddr", "rtmp://" + host + "/push/" + room.rid));
            return Collections.singletonMap("encrypted",
                    Base64.getEncoder().encodeToString(address.getBytes(StandardCharsets.UTF_8)));
        });

        // A screenshot the signed-in user shares (pic): kept when it holds a picture, else refused.
        ApiServer.register("/videoRecord/appraise", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            byte[] pic = request.files.get("pic");
            if (pic == null || pic.length == 0) {
                throw new ApiError(1, "图片不合格");
            }
            store.saveUpload("record_" + user.uid + ".jpeg", pic);
            return null;
        });

        // The managers of an anchor's (mid) room.
        ApiServer.register("/room/getAdmins", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.roomOf(store.userOr404(request.param("mid")).uid);
            List<Map<String, Object>> managers = new ArrayList<>();
            for (String uid : room == null ? new ArrayList<String>() : store.roomState(room.rid).admins) {
                Store.User user = store.userOr404(uid);
                Map<String, Object> manager = new LinkedHashMap<>();
                manager.put("uid", user.uid);
                manager.put("nickname", user.nickname);
                manager.put("level", String.valueOf(user.level));
                manager.put("headPic", user.headPic);
                managers.add(manager);
            }
            return managers;
        });

        // The signed-in anchor removes a manager (unsetAdminUid) of their room.
        ApiServer.register("/room/unsetAdmin", request -> {
            Store store = ApiServer.store();
            Store.Room room = store.roomOf(request.user(store).uid);
            if (room == null || !store.roomState(room.rid).admins.remove(request.param("unsetAdminUid"))) {
                throw new ApiError(1, "不是房间管理员");
            }
            return null;
        });
    }
}
