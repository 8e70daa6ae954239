/*
 * Names the keys and values passed between screens in Intent extras; CALL_TYPE carries one of the
 * three CALL_TYPE_ values 0, 1 or 2.
 */
package com.lormedex.feizao.onevone.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IntentExtras {

    String USER_ID = "USER_ID";

    String USER_IS_FOCUS = "USER_IS_FOCUS";

    String VIDEO_LIST = "VIDEO_LIST";

    @Retention(RetentionPolicy.SOURCE)
    @interface CallType{}

    String CALL_TYPE = "CALL_TYPE";

    int CALL_TYPE_NORMAL = 0;

    int CALL_TYPE_RANDOM = 1;

    int CALL_TYPE_VIDEO = 2;

    String REQUEST_CALL_KEY = "REQUEST_CALL_KEY";
}
