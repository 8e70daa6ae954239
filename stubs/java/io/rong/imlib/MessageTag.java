// Stand-in for RongCloud IMLib's io.rong.imlib.MessageTag: a message type's object name and flags.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** shown only, not stored */
    int NONE = 0;
    /** stored in the history */
    int ISPERSISTED = 1;
    /** stored and counted as unread */
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
