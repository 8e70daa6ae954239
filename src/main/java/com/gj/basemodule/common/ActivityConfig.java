/*
 * Shared constants: string keys for extras, the chat type values 1 to 3 (calling, calling up,
 * incoming), and request codes for results from the recharge and shop screens. The keys work only
 * if sender and receiver use the same constant.
 */
package com.gj.basemodule.common;

public class ActivityConfig {
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";
    /**
     * This key's string is "EXTRA_UID", unlike EXTRA_UID's "extra_uid" below, so the two keys
     * never collide.
     */
    public static final String EXTRA_CALL_UID = "EXTRA_UID";

    public static final int CHAT_TYPE_CALLING = 1;//主动方正在通话中
    public static final int CHAT_TYPE_CALLUP = 2;//主动视频呼叫
    public static final int CHAT_TYPE_INCOMING = 3;//被动方接收的视频呼叫

    public static final String EXTRA_RID = "extra_rid";
    /**
     * The string differs from the constant's name, so code must use the constant rather than
     * retype a string.
     */
    public static final String EXTRA_IS_SOCIAL_LIVE = "extra_is_multi_live";
    public static final String EXTRA_VIDEOS = "extra_videos";
    public static final String EXTRA_IS_RECORD = "extra_is_record";
    public static final String EXTRA_CLARITY_TYPE = "clarity_type";
    public static final String EXTRA_CAMERA_DIR = "camera_dir";
    public static final String EXTRA_LIST_PAGE = "extra_list_page";//来源界面
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";//当前滑动的位置
    public static final String EXTRA_UID = "extra_uid";//主播Uid
    public static final String EXTRA_FROM_MY = "extra_from_my";
    public static final String ANCHOR_RID = "anchor_rid";

    public static final String ANCHOR_PRIVATE = "anchor_private";

    public static final String EXTRA_ONLY_AUDIO = "extra_only_audio";

    public static final int RECHARGE_REQUEST_CODE = 0x201;

    public static final int REQUEST_CODE_GOTO_SHOP = 0x204;//跳转Shop

}
