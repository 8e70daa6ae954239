/*
 * Customizes the JVerification one-tap phone login screen with social login icons and text links,
 * and passes each tap and the final phone token to an AutoLoginCallback. The constructor builds
 * and positions the extra views and registers the UI config with the SDK. After that, start() runs
 * a chain of gates: a live activity, the jiguangLogin config flag, a supported network, and the
 * cancel flag. Only then does it call preLogin. A preLogin result of 7000 leads to loginAuth, and
 * a loginAuth result of 6000 hands its content to onPhoneNumberLogin.
 */
package com.lormedex.feizao.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig

import tv.zenlemex.core.log.LogUtils
import com.app.theme.config.ThemeConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.util.getDp
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.sobot.chat.camera.util.ScreenUtils
import tv.zenlemex.core.util.AndroidUtils

import java.lang.ref.WeakReference

class AutoLoginDelegate(activity: Activity, private val callback: AutoLoginCallback) {
    /**
     * The activity is held weakly so this delegate does not keep it alive, and each entry point
     * returns early once the reference reads null.
     */
    private var context = WeakReference(activity)

    val TIMEOUT = 5000
    /**
     * Set to false as soon as loginAuth is reached, which marks that the authorization page has
     * been requested at least once.
     */
    var isFirstShow = true

    init {
        val context = activity as Context
        val wechatView = ImageView(context)
        val qqView = ImageView(context)
        val phoneView = ImageView(context)
        val weiboView = ImageView(context)
        val registerView = TextView(context)
        val otherLoginView = TextView(context)

        // All four icon buttons are 40-unit squares, and the rules and margins below set where
        // each one sits.
        val layoutParamWechatView = RelativeLayout.LayoutParams(getDp(40), getDp(40))
        val layoutParamWeiboView = RelativeLayout.LayoutParams(getDp(40), getDp(40))
        val layoutParamQqView = RelativeLayout.LayoutParams(getDp(40), getDp(40))
        val layoutParamPhoneView = RelativeLayout.LayoutParams(getDp(40), getDp(40))
        wechatView.setImageResource(R.drawable.bg_wechat_login_selector)
        weiboView.setImageResource(R.drawable.btn_weibo_login_selector)
        qqView.setImageResource(R.drawable.btn_qq_login_selector)
        phoneView.setImageResource(R.drawable.btn_phone_login_selector)

        val deviceWidth = ScreenUtils.getScreenWidth(AndroidUtils.getContext())
        // Package "7" lays out four icons in one row measured from the left edge. Every other
        // package shows three icons and never adds Weibo to the config.
        if (Constants.PACKAGE_ID == "7") {
            // This left margin centers a row 250 wide: QQ sits at offset, WeChat at +70, Weibo at
            // +140 and phone at +210, so the last 40-wide icon ends at 250. For example, with a
            // 1080-pixel screen and getDp(250) of 750, offset is 165.
            val offset = ((deviceWidth - getDp(250).toFloat()) / 2.0f).toInt()
            //微信
            layoutParamWechatView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParamWechatView.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            layoutParamWechatView.setMargins(offset + getDp(70), 0, 0, getDp(100))
            //微博
            layoutParamWeiboView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParamWeiboView.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            layoutParamWeiboView.setMargins(offset + getDp(140), 0, 0, AndroidUtils.dpToPx(100))
            //QQ
            layoutParamQqView.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            layoutParamQqView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParamQqView.setMargins(offset, 0, 0, AndroidUtils.dpToPx(100))
            //手机
            layoutParamPhoneView.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            layoutParamPhoneView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParamPhoneView.setMargins(offset + getDp(210), 0, 0, AndroidUtils.dpToPx(100))
        } else {
            // These three icons fill a band 200 wide, centered on screen: WeChat is centered, QQ
            // is pinned to the band's left edge and phone to its right edge.
            layoutParamWechatView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParamWechatView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            layoutParamWechatView.setMargins(0, 0, 0, AndroidUtils.dpToPx(100))
            //qq
            layoutParamQqView.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            layoutParamQqView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            // (width - 200) / 2 is the gap between the screen edge and the band. With a 1080-pixel
            // screen and getDp(200) of 600, it is 240.
            layoutParamQqView.setMargins(((deviceWidth.toFloat() - getDp(200)) / 2.0f).toInt(), 0, 0, AndroidUtils.dpToPx(100))
            //手机登录
            layoutParamPhoneView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            layoutParamPhoneView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            // The phone icon is right-aligned, so the same gap is applied as a right margin.
            layoutParamPhoneView.setMargins(0, 0, ((deviceWidth - getDp(200)) / 2.0f).toInt(), AndroidUtils.dpToPx(100))
        }

        wechatView.layoutParams = layoutParamWechatView
        phoneView.layoutParams = layoutParamPhoneView
        weiboView.layoutParams = layoutParamWeiboView
        qqView.layoutParams = layoutParamQqView

        //注册按钮
        registerView.setTextColor(Color.parseColor("#333333"))
        registerView.textSize = 10.0f
        val registerSpanned = SpannableString(activity.getString(R.string.register_fast_private_click))
        // Characters from index 5 to the end are colored pink, and the first five keep the gray
        // set above. The string resource must be at least five characters long, or setSpan throws.
        registerSpanned.setSpan(ForegroundColorSpan(Color.parseColor("#ff0071")), 5, registerSpanned.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        registerView.text = registerSpanned
        var layoutParamRegisterView = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamRegisterView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        layoutParamRegisterView.setMargins(AndroidUtils.dpToPx(80), 0, 0, AndroidUtils.dpToPx(10))
        registerView.layoutParams = layoutParamRegisterView

        //其它登录方式
        otherLoginView.setTextColor(Color.parseColor("#ff0071"))
        otherLoginView.textSize = 14.0f
        otherLoginView.text = activity.getString(R.string.login_with_others_arrow)
        // A new params object is assigned rather than changing the old one, so the register text
        // keeps its bottom-left placement.
        layoutParamRegisterView = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(30))
        layoutParamRegisterView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        layoutParamRegisterView.setMargins(0, getDp(295), 0, 0)
        layoutParamRegisterView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        otherLoginView.layoutParams = layoutParamRegisterView

        // This flag is passed as the second addCustomView argument for the other-login link only.
        // That setting therefore differs between theme type 8 and all other themes, while the
        // icons always pass true and the register text false.
        val isPinkTheme = ThemeConfig.getInstance().themeType == 8

        // The vertical offsets stack the logo at 60, the number at 190, the slogan at 220 and the
        // login button at 245, all above the other-login link placed at 295. Image names are given
        // as resource-name strings.
        val uiConfig = JVerifyUIConfig.Builder()
            .setAuthBGImgPath("bg_login")
            .setLogoHeight(75)
            .setLogoWidth(75)
            .setLogoOffsetY(60)
            .setNavColor(Color.TRANSPARENT)
            .setNavReturnImgPath("btn_login_close")
            .setNumberColor(0xFFFF0071.toInt())
            .setNumberSize(13)
            .setNumFieldOffsetY(190)
            .setSloganOffsetY(220)
            .setLogBtnOffsetY(245)
            .setPrivacyState(true)
            .setAppPrivacyColor(0xFF999999.toInt(), 0xFFFF0071.toInt())
            .addCustomView(wechatView, true) { context, view ->
                callback.onWechatLogin()
            }
            .addCustomView(qqView, true) { context, view -> callback.onQqLogin() }
            .addCustomView(phoneView, true) { context, view -> callback.onPhoneLoginSelected() }
            .addCustomView(registerView, false) { context, view -> callback.onPrivacyClick() }
            .addCustomView(otherLoginView, isPinkTheme) { context, view -> callback.onLoginTypeChanged() }

        // Weibo is added only for the package whose layout branch gave it rules and margins.
        if (Constants.PACKAGE_ID == "7") {
            uiConfig.addCustomView(weiboView, true) { context, view -> callback.onWeiboLogin() }
        }

        // The config is registered with the SDK here, so it is in place before start() can open
        // the authorization page.
        JVerificationInterface.setCustomUIWithConfig(uiConfig.build())
    }

    /**
     * This flag is checked before preLogin and again when preLogin answers, so setting it while
     * preLogin is pending still prevents loginAuth. The setter logs every assignment, including
     * false.
     */
    var cancel = false
        set(value) {
            LogUtils.debug("AutoLoginDelegate", "取消极光一键登录的认证了")
            field = value
        }

    fun start() {
        if (context.get() == null) {
            return
        }

        // The whole flow is skipped when the app config turns this login off.
        if (!AppConfig.getInstance().jiguangLogin) {
            return
        }
        // If the SDK reports that the current network cannot be verified, preLogin is never
        // attempted.
        if (!JVerificationInterface.checkVerifyEnable(context.get())) {
            LogUtils.log("AutoLoginDelegate", "极光一键登录识别失败，当前网络环境不支持认证")
            return
        }
        // The reference is re-read because it may have been cleared while the checks above ran.
        if (context.get() == null) {
            return
        }
        // Exceptions thrown while starting preLogin are caught and dropped, so start() never
        // throws to its caller.
        try {
            if (cancel) {
                return
            }
            JVerificationInterface.preLogin(context.get(), TIMEOUT) { code, content ->
                LogUtils.debug("AutoLoginDelegate", "极光一键登录 preLogin 结果， code : $code , content: $content ，是否取消：$cancel")
                // Only code 7000 moves on to authorization; any other code ends the flow after the
                // debug log.
                if (code == 7000) {
                    if (!cancel) {
                        loginAuth()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Only the preLogin callback calls this, after code 7000 and only while cancel is still false.
     */
    private fun loginAuth() {
        if (context.get() == null) {
            return
        }
        isFirstShow = false
        try {
            JVerificationInterface.loginAuth(context.get(), true) { code, content, operator ->
                LogUtils.debug("AutoLoginDelegate", "极光一键登录 loginAuth 结果， code : $code , content : $content , operator : $operator")
                // Code 6000 means content carries the token; every other code is only logged.
                if (code == 6000) {
                    jiguangLogin(content)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The token reaches the callback only while the activity still exists.
     */
    private fun jiguangLogin(token: String) {
        if (context.get() == null) {
            return
        }
        callback.onPhoneNumberLogin(token)
    }
}
