/*
 * Event with no fields, so posting an instance is the whole signal.
 */
package com.lormedex.feizao.live.model.event

class OpenFirstChargeEvent {
}
