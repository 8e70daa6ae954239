/*
 * Event with no fields, so receivers act on its type alone.
 */
package com.lormedex.feizao.live.model.event

class FinishSocialActivityEvent
