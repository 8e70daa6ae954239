/*
 * Callbacks for a red-envelope dialog: opening succeeded, dialog shown, dialog dismissed.
 */
package com.gj.basemodule.listener

import com.gj.basemodule.ui.dialog.NormalDialog

interface RedEnvelopeCallBack {
    /*开启成功*/
    fun openSuccess()

    /*弹窗展示时*/
    fun onDialogCreate(dialog: NormalDialog)

    /*弹窗消失时*/
    fun onDialogDismiss()
}
