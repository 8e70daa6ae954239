/*
 * Seat-change event whose omitted arguments default to Int.MIN_VALUE and false, with Java
 * overloads generated.
 */
package com.lormedex.feizao.live.model.event

class AfterAnchorListChangeEvent @JvmOverloads constructor(val lastPos:Int = Int.MIN_VALUE,//成功设置麦位/下麦/换麦等操作后， 之前是空麦位的位置
                                                                val isUpdatePos:Boolean = false) {
}
