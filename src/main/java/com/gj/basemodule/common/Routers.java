/*
 * Groups route path strings by feature area in nested interfaces, so every field is implicitly
 * public, static and final and is referred to as Routers.Chat.X and so on. Each value has the form
 * "/group/Name", and the group segment does not always match the nesting: Chat holds a /call123
 * path and a /login path.
 */
package com.gj.basemodule.common;


public interface Routers {

    interface Chat {
        String CHAT_MAIN_ACTIVITY = "/chat/ChatMainActivity";

        String CHAT_USER_ACTIVITY = "/chat/OtherInfoActivity";


        String CHAT_CHAT_CALL_ACTIVITY = "/call123/ChatCallActivity";

        String CHAT_LOGIN_ACTIVITY = "/login/LoginActivity";

        String CHAT_EDIT_INFO_ACTIVITY = "/chat/EditUserInfoActivity";

        String CHAT_REAL_VERIFY_ACTIVITY = "/chat/RealVerifyActivity";

        String CHAT_REAL_VERIFY_CONFIRM_ACTIVITY = "/chat/RealVerifyConfirmActivity";


        String CHAT_SERVICE = "/chat/NormalService";
    }


    interface Live {
        String VIDEO_PLAY_ACTIVITY = "/live/VideoPlayActivity";

        String READY_TO_LIVE_ACTIVITY = "/live/ReadyToLiveActivity";

        String LIVE_MEDIA_PLAYER_ACTIVITY = "/live/LiveMediaPlayerActivity";


        String LIVE_CAMERA_STREAM_ACTIVITY = "/live/LiveCameraStreamActivity";

        /**
         * Service routes sit under their own group, /liveservice, apart from the /live activity
         * paths.
         */
        String LIVE_ROUTE_SERVICE = "/liveservice/LiveRouteService";
    }

    interface Social {
        String SOCIAL_AUDIO_PLAY_ACTIVITY = "/social/SocialRoomActivity";

        String SOCIAL_READY_TO_LIVE_ACTIVITY = "/social/ReadyToLiveActivity";


        String SOCIAL_ROUTE_SERVICE = "/socialservice/SocialRouteService";
    }

}
