/*
 * Has no fields or members, so only the event's type carries meaning.
 */
package com.lormedex.feizao.event

class ActivityResumeEvent
