// Stand-in for the app server's endpoints of a social room's host: starting the room with its
// setup (which /socialRoom/beforeLiveConfig gives back), changing its notice and closing it, kept
// in the store.
package stub.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class HostEndpoints {

    static void register() {
        // Goes live: the setup is kept and the room is on air; an audio room with a tag is a game
        // room, one marked fun a fun room.
        ApiServer.register("/socialRoom/BeginLive", request -> {
            Store store = ApiServer.store();
            Store.Room room = ownRoom(store, request);
            String notice = request.param("announcement");
            String welcome = request.param("welcomeWords");
            if (notice == null || notice.trim().isEmpty()) {
                throw new ApiServer.ApiError(1, "请先设置公告");
            }
            if (welcome == null || welcome.length() < 6) {
                throw new ApiServer.ApiError(1, "欢迎语至少6个字");
            }
            boolean fun = "1".equals(request.param("isFunAudio"));
            Store.Hosting hosting = store.hosting(room.rid);
            if (request.param("title") != null && !request.param("title").isEmpty()) {
                room.title = request.param("title");
            }
            if (fun || request.param("tagId") != null) {
                room.fun = fun;
            }
            store.roomState(room.rid).notice = notice;
            hosting.welcomeWords = welcome;
            hosting.socialType = request.param("socialType") == null ? 2 : Integer.parseInt(request.param("socialType"));
            hosting.lastAudioType = fun ? 1 : request.param("tagId") != null ? 2 : hosting.lastAudioType;
            hosting.tagId = request.param("tagId");
            hosting.live = true;
            store.users.get(room.ownerUid).online = true;
            return null;
        });

        // The host changes the room's notice, and its title when one is given; the room's info
        // gives them to whoever comes in next.
        ApiServer.register("/room/updateAnnouncement", request -> {
            Store store = ApiServer.store();
            Store.Room room = ownRoom(store, request);
            if (request.param("announcement") != null) {
                store.roomState(room.rid).notice = request.param("announcement");
            }
            if (request.param("title") != null && !request.param("title").isEmpty()) {
                room.title = request.param("title");
            }
            return null;
        });

        // The host ends the room: it goes off air, its guests leave their seats, the waiting list
        // is emptied and the members are told (onSROfflineClo).
        ApiServer.register("/socialRoom/finish", request -> {
            Store store = ApiServer.store();
            Store.Room room = ownRoom(store, request);
            store.hosting(room.rid).live = false;
            store.users.get(room.ownerUid).online = false;
            Store.RoomState state = store.roomState(room.rid);
            for (Store.Seat seat : state.seats) {
                if (seat.position > 0 && seat.uid != null) {
                    RoomEndpoints.leaveSeat(room.rid, seat.uid);
                }
            }
            state.applicants.clear();
            Map<String, Object> end = new LinkedHashMap<>();
            end.put("mid", room.ownerUid);
            end.put("eType", 1);
            RoomSocket.toRoom(room.rid, "onSROfflineClo", end);
            return null;
        });

        // The host makes a user of the room one of its admins (the controller list), or no longer;
        // the room is told (setCtrlAdmin, unsetCtrlAdmin).
        ApiServer.register("/socialRoomAudio/setControl", request -> {
            Store store = ApiServer.store();
            Store.Room room = ownRoom(store, request);
            String uid = store.userOr404(request.param("uid")).uid;
            if (uid.equals(room.ownerUid)) {
                throw new ApiServer.ApiError(1, "不能设置自己");
            }
            store.roomState(room.rid).admins.add(uid);
            Store.User user = store.users.get(uid);
            Map<String, Object> admin = new LinkedHashMap<>();
            admin.put("uid", uid);
            admin.put("nickname", user.nickname);
            admin.put("level", user.level);
            admin.put("headPic", user.headPic);
            RoomSocket.toRoom(room.rid, "setCtrlAdmin", admin);
            return null;
        });

        ApiServer.register("/socialRoomAudio/unsetControl", request -> {
            Store store = ApiServer.store();
            Store.Room room = ownRoom(store, request);
            if (!store.roomState(room.rid).admins.remove(request.param("uid"))) {
                throw new ApiServer.ApiError(1, "该用户不是管理员");
            }
            RoomSocket.toRoom(room.rid, "unsetCtrlAdmin", Collections.singletonMap("uid", request.param("uid")));
            return null;
        });
    }

    /** The asked room, which must be the logged-in user's own. */
    private static Store.Room ownRoom(Store store, ApiServer.Request request) throws ApiServer.ApiError {
        Store.User user = request.user(store);
        Store.Room room = store.roomOf(user.uid);
        if (room == null || !room.rid.equals(request.param("rid"))) {
            throw new ApiServer.ApiError(1, "不是你的房间");
        }
        return room;
    }
}
