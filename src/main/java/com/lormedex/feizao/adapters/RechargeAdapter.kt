package com.lormedex.feizao.adapters

import me.drakeet.multitype.MultiTypeAdapter

/**
 * The list adapter of the plain RechargeFragment: a MultiTypeAdapter that starts with no items.
 */
class RechargeAdapter : MultiTypeAdapter()
