/*
 * Carries an anchor's info before and after a position change.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.SocialAnchorInfo

class SocialAnchorPositionChanged(val from: SocialAnchorInfo, val to: SocialAnchorInfo)
