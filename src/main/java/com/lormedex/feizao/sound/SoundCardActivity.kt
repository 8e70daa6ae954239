/*
 * Shows one user's voice card: it loads the profile through a presenter, binds it into header,
 * tag, audio-list and gallery views, and plays the user's audio clips through SoundPlayManager.
 * The user id read in initWidgets is what initData, follow, chat and room actions all use, so
 * initWidgets must run before them. A clip tap either plays a ready http URL directly or asks the
 * presenter, whose answer comes back through playSuccess or playFail. Player callbacks
 * (onLoadStart, onPrepared, onCompleted, onError) then drive the loading overlay and the adapter's
 * play state. A play that carries a gift also refreshes the backpack and runs a timed SVGA gift
 * banner.
 */
package com.lormedex.feizao.sound

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity
import com.lormedex.feizao.live.model.PackageAndRechargeRefresh
import com.lormedex.feizao.live.model.RxPackageAndRecharge
import com.lormedex.feizao.social.repository.RecommendManager
import com.lormedex.feizao.social.model.ChatResult
import com.lormedex.feizao.sound.interfaces.SoundCardContract
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.SoundCardInfo
import com.lormedex.feizao.sound.presenter.SoundCardPresenter
import com.lormedex.feizao.sound.viewbinder.CardSoundListAdapter
import com.lormedex.feizao.sound.viewbinder.SoundCardGalleryAdapter
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration
import com.lormedex.feizao.ui.window.manager.FloatWindowManager
import com.lormedex.feizao.util.dp
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.ScreenUtils2
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_sound_card.*
import tv.zenlemex.core.util.AndroidUtils

/**
 * 声音名片页面
 */
class SoundCardActivity : BaseFragmentActivity(), SoundCardContract.View,
    SoundPlayManager.OnInfoListener {

    /**
     * Filled only through setPresenter; every use is a safe call, so actions taken before it is
     * set do nothing.
     */
    private var presenter: SoundCardContract.Presenter? = null
    /**
     * Stays null until getCardInfoSuccess, which is why the follow, chat and gallery handlers
     * check it first.
     */
    private var cardInfo: SoundCardInfo? = null

    //当前展示的用户uid
    private var userId: String? = null
    private var soundAdapter: CardSoundListAdapter? = null
    private var galleryAdapter: SoundCardGalleryAdapter? = null
    private var svgaParser: SVGAParser? = null
    /**
     * Set by playSuccess and read by onLoadStart to keep the loading overlay hidden while a gift
     * play starts.
     */
    private var haveGift = false


    private var haveShowDialog = false

    companion object {

        const val EXTRA_USER_ID = "extra_user_id"

        /**
         * The id put under EXTRA_USER_ID is read back in initWidgets; without it, initData loads
         * nothing.
         */
        fun startThis(context: Context, userId: String) {
            val intent = Intent(context, SoundCardActivity::class.java)
            intent.putExtra(EXTRA_USER_ID, userId)
            context.startActivity(intent)
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_sound_card
    }

    override fun initWidgets() {
        initTitleBar()

        // The instance is not kept here; the presenter field is set when setPresenter is called
        // with it.
        SoundCardPresenter(this)

        // Null when the extra is missing, which makes initData skip loading the card.
        userId = intent.getStringExtra(EXTRA_USER_ID)

        soundAdapter = CardSoundListAdapter(this)
        recyclerViewSound.layoutManager = LinearLayoutManager(this)
        recyclerViewSound.adapter = soundAdapter

        galleryAdapter = SoundCardGalleryAdapter(this)
        recyclerViewGallery.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewGallery.adapter = galleryAdapter
        recyclerViewGallery.addItemDecoration(
            HorizontalItemSpaceDecoration(8.dp, false, true)
        )

        // Created here and released in onDestroy; the click handlers dereference it with !!, so
        // they rely on this having run.
        playManager = SoundPlayManager()
        playManager?.setListener(this)

        //将礼物动画往上移一点
        adjustGiftTopMargin()

    }

    override fun setEventsListeners() {

        rlBack.setOnClickListener { finish() }

        soundAdapter?.setOnItemClickListener(object : CardSoundListAdapter.OnSoundItemClickListener {
            override fun onItemClick(bean: AudioUrlsBean) {

                // Tapping the clip that is already playing toggles it off and clears the adapter's
                // play state.
                if (playManager!!.isPlayingId(bean.id)) {
                    playManager!!.stop()
                    soundAdapter?.resetPlay()
                } else {
                    // Only URLs starting with "http" are played at once; a null, empty or other
                    // URL is requested from the presenter with the flag false, and the reply
                    // arrives in playSuccess or playFail.
                    if (!bean.url.isNullOrEmpty() && bean.url!!.startsWith("http")) {
                        soundAdapter?.changeNextToCurrent()
                        playManager?.playWithId(bean.id, bean.url!!)
                    } else {
                        // Shows the loading overlay through the same path the player uses, so a
                        // pending gift still suppresses it.
                        this@SoundCardActivity.onLoadStart()
                        presenter?.requestPlay(bean.id, false)
                    }
                }
            }
        })


        galleryAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                go2GalleryUI(position)
            }
        })


        tvFollow.setOnClickListener {
            if (cardInfo != null) {
                // Sends the current attention state; showFollowState and showUnFollowState write
                // the new state back into cardInfo, so the next tap toggles the other way.
                // userId!! assumes the extra was present.
                presenter?.changeFollowState(userId!!, cardInfo!!.isAttention)
            }
        }


        tvChat.setOnClickListener {

            // Users whose sex value is 2 open the conversation directly; everyone else first asks
            // checkCanChat, and on refusal is sent to the social pay web page.
            if (UserInfoConfig.getInstance().sex == 2) {
                if (cardInfo != null) {
                    Navigator.openPrivateConversation(
                        activity,
                        cardInfo!!.mid, cardInfo!!.nickname, cardInfo!!.headPic
                    )
                }
            } else {
                // The request is disposed at ON_DESTROY, so a late reply cannot open a screen from
                // a finished activity.
                RecommendManager.getInstance().checkCanChat(userId)
                    .`as`(
                        AutoDispose.autoDisposable<ChatResult>(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                        )
                    )
                    .subscribe(object : ApiObserver<ChatResult>() {
                        override fun onSuccess(data: ChatResult) {
                            if (data.canChat) {
                                if (cardInfo != null) {
                                    Navigator.openPrivateConversation(
                                        activity,
                                        cardInfo!!.mid, cardInfo!!.nickname, cardInfo!!.headPic
                                    )
                                }
                            } else {
                                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY))
                            }
                        }
                    })
            }
        }

        tvHeParty.setOnClickListener {
            // The presenter answers with the room id through goToRoom.
            presenter?.getUserRoom(userId!!)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Viewing one's own card hides the follow/chat/room bar and its divider line.
        if (userId != null) {
            presenter?.getCardInfo(userId!!)
            if (TextUtils.equals(UserInfoConfig.getInstance().id, userId)) {
                llBtnBottom.visibility = View.GONE
                lineBottom.visibility = View.GONE
            } else {
                llBtnBottom.visibility = View.VISIBLE
                lineBottom.visibility = View.VISIBLE
            }
        }
    }

    override fun getCardInfoSuccess(info: SoundCardInfo) {
        cardInfo = info
        bindCardInfo(cardInfo)
    }

    override fun setPresenter(presenter: SoundCardContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Declared here but assigned in initWidgets.
     */
    private var playManager: SoundPlayManager? = null

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player so audio stops when the screen is destroyed.
        playManager?.release()
    }


    private fun setLoadingText(visible: Boolean, text: String?) {
        rlLoading.visibility = if (visible) View.VISIBLE else View.GONE
        tvLoading.text = text
    }

    /**
     * 将礼物提示往上移一点
     */
    private fun adjustGiftTopMargin() {
        val layoutParams = tvGift.layoutParams as FrameLayout.LayoutParams
        // The gift text starts 60dp above 57.5% of the screen width, for example 1080px wide at
        // density 3 gives 621 - 180 = 441px; the slide animation in playSuccess then moves it down
        // by that 60dp. Alpha is reset because the fade leaves it at 0.
        layoutParams.topMargin =
            (ScreenUtils2.getScreenWidth(this) * 0.575F).toInt() - 60.dp
        tvGift.layoutParams = layoutParams
        tvGift.alpha = 1.0F
    }


    private fun bindCardInfo(info: SoundCardInfo?) {
        if (info != null) {
            ImageLoaderManager
                .getInstance()
                .displayCircle(
                    this,
                    ivAvatar,
                    info.headPic
                )

            tvNickname.text = info.nickname
            llParting.visibility = (if (info.isPlaying) View.VISIBLE else View.GONE)
            // Age and constellation joined with the age suffix, e.g. age 25 and constellation X
            // shows "25岁 X".
            tvAge.text = "${info.age}岁 ${info.constellation}"
            tvSoundStyle.text = info.getFirstTagName()
            // isSelected is true only for sex 1, letting state-dependent backgrounds and colors of
            // these two views differ by sex.
            if (info.sex == 1) {
                tvAge.isSelected = true
                tvSoundStyle.isSelected = true
            } else {
                tvAge.isSelected = false
                tvSoundStyle.isSelected = false
            }

            tvSign.text = info.signature
            tvSign.visibility = (if (info.signature.isNullOrEmpty()) View.GONE else View.VISIBLE)


            if (info.skill != null && info.skill!!.size > 0) {
                tvSkillTag.visibility = View.VISIBLE
                llSkillTag.visibility = View.VISIBLE
                // Clears tags from an earlier bind so rebinding does not duplicate them.
                llSkillTag.removeAllViews()

                for ((skillIndex, item) in info.skill!!.withIndex()) {

                    val tag = TextView(this)
                    // Background and text color are picked by the tag's position, not by its
                    // content.
                    tag.setBackgroundResource(SkillTagUtils.getSkillTagDrawable(skillIndex, true))
                    tag.setTextColor(SkillTagUtils.getSkillTagColor(skillIndex, true))
                    tag.gravity = Gravity.CENTER
                    tag.textSize = 13F
                    tag.text = item.name

                    val tagLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 29.dp)

                    tag.setPadding(
                        12.dp,
                        0,
                        12.dp,
                        0
                    )
                    // Only tags after the first get a 6dp left gap, so the row starts flush.
                    if (skillIndex > 0) {
                        tagLp.leftMargin = 6.dp
                    }

                    llSkillTag.addView(tag, tagLp)
                }
            } else {
                tvSkillTag.visibility = View.GONE
                llSkillTag.visibility = View.GONE
            }

            soundAdapter?.setData(info.audioUrls)
            galleryAdapter?.setAlbumList(info.gallery)



            // This overrides the visibility set from isPlaying earlier in this method, so
            // isPlayingValue decides what shows.
            llParting.visibility = (if (info.isPlayingValue) View.VISIBLE else View.GONE)

            // Follow button text reflects the attention flag: "cancel" when already followed,
            // "follow" otherwise.
            if (info.isAttention) {
                tvFollow.setText(R.string.cancel_focus)
            } else {
                tvFollow.setText(R.string.follow)
            }

        }
    }

    /**
     * Reply to presenter.requestPlay; an empty URL makes the whole call do nothing.
     */
    override fun playSuccess(id: Int, haveGift: Boolean, url: String, msg: String) {
        if (url.isNotEmpty()) {
            this.haveGift = haveGift
            soundAdapter?.changeNextToCurrent()
            playManager?.playWithId(id, url)

            //开始播放之后刷新背包
            if (haveGift) {
                // A gift play triggers a package/recharge refresh event right after playback
                // starts.
                RxPackageAndRecharge.accept(PackageAndRechargeRefresh(false, true))
            }

            // The banner is started only when it is not already on screen; the loading overlay is
            // hidden since the banner replaces it.
            if (haveGift && flGift.visibility == View.GONE) {
                rlLoading.visibility = View.GONE

                // The parser is created on first gift and reused afterwards.
                if (svgaParser == null) {
                    svgaParser = SVGAParser(this)
                }
                // Parsing completes asynchronously; on error nothing is shown and the banner stays
                // hidden.
                svgaParser?.parse("sound_card_gift.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {}

                    override fun onComplete(videoItem: SVGAVideoEntity) {

                        flGift.visibility = View.VISIBLE

                        val drawable = SVGADrawable(videoItem)
                        svgGift.setImageDrawable(drawable)
                        svgGift.startAnimation()

                        tvGift.text = msg


                        //位移动画
                        val translations =
                            ObjectAnimator.ofFloat(tvGift, "translationY", 0F, 60.dp.toFloat())
                        // Timeline: the text slides down over 300ms, starts fading at 3800ms and
                        // is transparent by 4800ms, before the 5500ms hide timer fires.
                        translations.duration = 300
                        translations.start()


                        //透明度动画
                        val alpha = ObjectAnimator.ofFloat(tvGift, "alpha", 1F, 0F)
                        alpha.startDelay = 3800
                        alpha.duration = 1000
                        alpha.start()

                        hideGiftAfterDelay()

                    }
                })
                // Cleared right after the parse starts, before onComplete runs; if the banner was
                // already visible this line is skipped and the flag stays true.
                this.haveGift = false
            }
        }
    }

    /**
     * 5.5s 后隐藏礼物通知
     */
    private fun hideGiftAfterDelay() {
        // The timer runs on the io scheduler, hops to the main thread for view changes and is
        // disposed at ON_DESTROY. Success and error both stop the animation, reset the text
        // position and hide the banner, so it never stays stuck.
        Observable.timer(5500, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable<Long>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(
                Consumer<Long> {
                    svgGift?.stopAnimation()
                    adjustGiftTopMargin()
                    flGift?.visibility = View.GONE
                },
                Consumer<Throwable> { e ->
                    svgGift?.stopAnimation()
                    adjustGiftTopMargin()
                    flGift?.visibility = View.GONE
                    e.printStackTrace()
                }
            )
    }

    override fun playFail(id: Int, errorCode: Int, message: String?) {
        rlLoading.visibility = View.GONE
        // Code 5005 offers a recharge page; code 3000 shows the server message and, on confirm,
        // repeats requestPlay with the flag true. Any other code only hides the loading overlay.
        if (errorCode == 5005) {
            NormalDialog.ConfirmDialogBuilder(this)
                .setMessage(getString(R.string.not_enough_money_please_recharge))
                .setNegativeText(getString(R.string.i_have_no_money))
                .setPositiveText(getString(R.string.recharge_now)).setContentPadding(30F)
                .setPositiveClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The recharge page URL is tagged with "?via=info" before opening.
                        val url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info")
                        UrlActivity.start(
                            activity, url, false, 1,
                            null, false,
                            false, 8
                        )
                    }
                }).build().show()
        } else if (errorCode == 3000) {
            haveShowDialog = true
            MessageDialog.MessageDialogBuilder(this)
                .setMessage(message ?: "")
                .setNegativeText(getString(R.string.no_listen))
                .setPositiveText(getString(R.string.listen_continue))
                .setPositiveClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        presenter?.requestPlay(id, true)
                    }
                }).build().show()
        }
    }

    override fun onPositionChanged(timeSecond: Int) {

    }

    /**
     * 当播放器缓冲结束
     */
    override fun onPrepared() {
        // Buffering is done: hide the overlay and let the adapter show the playing state.
        rlLoading.visibility = View.GONE
        soundAdapter?.startPlay()
    }

    override fun onLoadStart() {
        // While a gift play is starting the overlay is forced hidden; otherwise it is shown with
        // the loading text.
        if (!haveGift) {
            if (rlLoading.visibility == View.GONE) {
                rlLoading.visibility = View.VISIBLE
            }
            tvLoading.text = getString(R.string.play_loading)
        } else {
            rlLoading.visibility = View.GONE
        }
    }

    override fun onRemainingChanged(percent: Int) {
        // Forwards the player's value to the adapter's time label.
        soundAdapter?.setTimeText(percent)
    }

    /**
     * 当播放器播放结束
     */
    override fun onCompleted() {
        soundAdapter?.resetPlay()
    }

    override fun showUnFollowState() {
        tvFollow.setText(R.string.follow)
        // Keeps cardInfo in step with the button so the next follow tap sends the right state.
        cardInfo?.isAttention = false
    }

    override fun showFollowState() {
        tvFollow.setText(R.string.cancel_focus)
        cardInfo?.isAttention = true
    }

    /**
     * 当播放器播放失败
     */
    override fun onError() {
        // Playback failed: hide the overlay, tell the user and clear the adapter's play state.
        rlLoading.visibility = View.GONE
        AndroidUtils.showToast(getString(R.string.play_fail_retry))
        soundAdapter?.resetPlay()
    }


    override fun onBackPressed() {
        // Back first closes the loading overlay, then the gift banner, and only then leaves the
        // screen; playback is not stopped by the first two.
        if (rlLoading.visibility == View.VISIBLE) {
            rlLoading.visibility = View.GONE
        } else if (flGift.visibility == View.VISIBLE) {
            flGift.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun goToRoom(roomId: String) {
        // Avoids reopening the room the user is already in.
        if (roomId == FloatWindowManager.getInstance().getCurrentRecordId()) {
            AndroidUtils.showToast(getString(R.string.you_have_in_this_room));
        } else {
            Navigator.openSocialRoomWithUser(roomId, userId)
        }
    }


    private fun go2GalleryUI(position: Int) {


        // Does nothing without card info or with an empty gallery.
        if (cardInfo != null && (cardInfo!!.gallery?.isNotEmpty() == true)) {

            //运营统计
            OperationHelper.build().onOldEvent("clickImgOfPhotoAlbumInPersonalPage")

            val intent = Intent(activity, ImageBrowserActivity::class.java)
            val urls: MutableList<String> = ArrayList()
            for (bean in cardInfo!!.gallery!!) {
                var url = bean.url
                if (!TextUtils.isEmpty(url)) {
                    if (url.indexOf("://") == -1) {
                        url = "file://$url"
                    }
                    urls.add(url)
                }

            }
            // The list is an ArrayList, which is Serializable, so it can travel as an extra.
            intent.putExtra("image_url", urls as Serializable)
            intent.putExtra("init_show_position", position)
            intent.putExtra(ImageBrowserActivity.SHOW_NUM_INDICATOR, false)
            startActivityForResult(intent, 102)
        }


    }


}
