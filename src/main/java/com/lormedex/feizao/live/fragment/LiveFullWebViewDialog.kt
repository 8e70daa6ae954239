/*
 * Shows a web page full-screen in a translucent dialog by hosting a UrlFragment in the dialog's
 * child container. newInstance stores the url, pay type and live flag as arguments, and onCreate
 * reads them to build that fragment. A callback given to setWebViewCallback is wrapped so that
 * load results also hide the progress bar, and a failed load or a back request also closes the
 * dialog. setWebViewCallback has to be called before onCreate, because onCreate hands the wrapper
 * to the fragment only once.
 */
package com.lormedex.feizao.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.orhanobut.logger.Logger
import com.lormedex.feizao.R
import com.lormedex.feizao.common.jsbridge.UrlFragment
import com.lormedex.feizao.common.jsbridge.WebViewCallback
import com.lormedex.feizao.common.share.ShareEntity
import com.gj.basemodule.utils.FragmentUtils
import tv.zenlemex.core.util.AndroidUtils

class LiveFullWebViewDialog : DialogFragment() {

    private lateinit var urlFragment: UrlFragment
    /**
     * Makes onStart show the spinner and set the full-screen size only the first time the dialog
     * starts, not each time it returns to the foreground.
     */
    private var isInitUI: Boolean = false
    private var callbackWrapper: WebViewCallbackWrapper? = null
    /**
     * Set to true on the first load result, whether or not the load succeeded, and never reset
     * here.
     */
    var isLoadFinished: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_full_webview, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
        // The !! on the arguments and on the url throw if the dialog was not built through
        // newInstance.
        urlFragment = UrlFragment.newInstance(
                arguments!!.getString("extra_url")!!,
                arguments!!.getInt("extra_pay_type"),
                arguments!!.getBoolean("extra_is_live"),
                true
        )
        FragmentUtils.addFragment(childFragmentManager, urlFragment, R.id.containerUrl)
        // Passes null when no callback was set yet; a callback set after this point does not reach
        // the fragment.
        urlFragment.setWebViewCallback(callbackWrapper)
    }

    override fun onStart() {
        super.onStart()
        if (isInitUI) return
        isInitUI = true
        showLoading()
        // Sized here because the dialog's window exists by onStart; without it the dialog keeps
        // its default size instead of filling the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun callJavascript(method: String) {
        try {
            // Exceptions from the fragment are only logged, including the one thrown when
            // urlFragment has not been set yet because onCreate has not run.
            urlFragment.callJavascript(method)
        } catch (e: Exception) {
            Logger.e(e, "${e.message}")
        }
    }

    fun setWebViewCallback(callback: WebViewCallback) {
        callbackWrapper = WebViewCallbackWrapper(callback)
    }

    override fun onDestroyView() {
        hideLoading()
        callbackWrapper = null
        super.onDestroyView()
    }

    private fun showLoading() {
        // requireView throws if there is no view; onStart and onDestroyView both run while the
        // view from onCreateView still exists.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    fun isShown(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * Any exception from the base dismiss is swallowed, so the wrapper can close the dialog from a
     * web callback without handling errors.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // failures while dismissing are ignored
        }
    }

    /**
     * Forwards each callback to the caller's callback, adding dialog handling only for load
     * results and going back.
     */
    private inner class WebViewCallbackWrapper(private val delegate: WebViewCallback) : WebViewCallback {
        override fun onLoadUrlFinished(isSuccess: Boolean, url: String?, title: String?) {
            isLoadFinished = true
            delegate.onLoadUrlFinished(isSuccess, url, title)
            // A failed load closes the dialog and then shows the load_error toast.
            hideLoading()
            if (!isSuccess) {
                dismiss()
                AndroidUtils.showToastRes(R.string.load_error)
            }
        }

        override fun goBack() {
            // Closes the dialog before the caller's goBack runs.
            dismiss()
            delegate.goBack()
        }

        override fun onShare() {
            delegate.onShare()
        }

        override fun onPaySuccess(payType: Int) {
            delegate.onPaySuccess(payType)
        }

        override fun setShareData(shareData: ShareEntity) {
            delegate.setShareData(shareData)
        }

        override fun onTitle(title: String) {
            delegate.onTitle(title)
        }

        override fun changeMenuButton(title: String, url: String) {
            delegate.changeMenuButton(title, url)
        }

        override fun onCoinChanged(diff: Int) {
            delegate.onCoinChanged(diff)
        }

        override fun refreshCoin(coin: String) {
            delegate.refreshCoin(coin)
        }

        override fun refreshPackage(payType: Int) {
            delegate.refreshPackage(payType)
        }
    }

    companion object {
        @JvmField
        val TAG = "LiveFullUrlDialog"

        /**
         * @param url 对应H5的url
         * @param payType 支付页面类型
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, payType: Int, isLive: Boolean = false): LiveFullWebViewDialog {
            // For example, newInstance(url, 1) stores isLive as false through the default
            // parameter.
            val dialog = LiveFullWebViewDialog()
            val bundle = Bundle()
            bundle.putString("extra_url", url)
            bundle.putInt("extra_pay_type", payType)
            bundle.putBoolean("extra_is_live", isLive)
            dialog.arguments = bundle
            return dialog
        }
    }
}
