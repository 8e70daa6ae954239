// Stand-in for the app server's private chat endpoints (com.gj.rong's MessageApi and its list).
package stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.ApiServer.ApiError;

class ChatEndpoints {

    static void register() {
        // Moderation of a private message, then delivery to the receiver's IM inbox.
        ApiServer.register("/IM/SendPrivateMsg", request -> {
            Store store = ApiServer.store();
            Store.User from = request.user(store);
            Store.User to = store.userOr404(request.param("toUid"));
            Store.PrivateMessage message = new Store.PrivateMessage();
            message.fromUid = from.uid;
            message.toUid = to.uid;
            message.type = request.param("type");
            message.content = request.param("message");
            store.privateMessages.add(message);
            if (store.blocks(to.uid, from.uid)) {
                throw new ApiError(1, "对方已拒收你的消息");
            }
            for (String word : store.bannedWords) {
                if (message.content != null && message.content.contains(word)) {
                    throw new ApiError(2, "消息含有违规内容");
                }
            }
            JsonObject json = new JsonObject();
            String objectName;
            if ("ImgMsg".equals(message.type)) {
                byte[] pic = request.files.get("pic");
                if (pic == null) {
                    throw new ApiError(3, "图片不能为空");
                }
                message.picUrl = request.baseUrl + store.saveUpload("pic.jpg", pic);
                json.addProperty("imageUri", message.picUrl);
                objectName = "RC:ImgMsg";
            } else {
                json.addProperty("content", message.content);
                objectName = "RC:TxtMsg";
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", from.uid);
            user.addProperty("name", from.nickname);
            user.addProperty("portrait", from.headPic);
            json.add("user", user);
            message.accepted = true;
            try {
                io.rong.imlib.IMCloud.deliver(from.uid, to.uid, objectName, json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (LinkageError noImInThisProcess) {
                // run alone, the server has no IM clients to deliver to
            }
            return null;
        });

        // The room a private live invite leads to: the inviter's own room; 101 when they have none.
        ApiServer.register("/privateRoom/invite", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            String invited = request.param("invitedUid") != null ? request.param("invitedUid") : request.param("toUid");
            store.userOr404(invited);
            Store.Room room = store.roomOf(user.uid);
            if (room == null) {
                throw new ApiError(101, "");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", room.rid);
            return data;
        });

        // Whether the logged-in user may open a private chat with toUid (the profiles ask with
        // uid, and read canChat and msg).
        ApiServer.register("/social/canChat", request -> {
            Store store = ApiServer.store();
            Store.User user = request.user(store);
            Store.User target = store.userOr404(request.param("toUid") != null ? request.param("toUid") : request.param("uid"));
            boolean blocked = store.blocks(target.uid, user.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("success", !blocked);
            data.put("message", blocked ? "对方已拒收你的消息" : "");
            data.put("canChat", !blocked);
            data.put("msg", data.get("message"));
            return data;
        });

        // Profiles of the conversation list's users (comma-separated fromUids).
        ApiServer.register("/IM/getMessageUserInfo", request -> {
            Store store = ApiServer.store();
            Store.User me = request.user(store);
            List<Map<String, Object>> list = new ArrayList<>();
            String uids = request.param("fromUids");
            for (String uid : uids == null ? new String[0] : uids.split(",")) {
                Store.User user = store.users.get(uid.trim());
                if (user == null) {
                    continue;
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("uid", user.uid);
                info.put("nickname", user.nickname);
                info.put("headPic", user.headPic);
                info.put("level", String.valueOf(user.level));
                info.put("moderatorLevel", user.moderatorLevel);
                info.put("sex", user.sex);
                info.put("attention", store.follows(me.uid, user.uid));
                info.put("isOnline", user.online);
                list.add(info);
            }
            return list;
        });
    }
}
