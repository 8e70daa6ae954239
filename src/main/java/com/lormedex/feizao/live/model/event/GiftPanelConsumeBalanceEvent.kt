/*
 * Event carrying one consume string, which subscribers may reassign through var.
 */
package com.lormedex.feizao.live.model.event

class GiftPanelConsumeBalanceEvent(var consume:String)
