/*
 * Shows one row per sound type passed in by the caller, and attaches any existing recording whose
 * typeId matches that type. The user can play, delete, re-record or add recordings. Playback goes
 * through one SoundPlayManager, whose callbacks toggle the loading overlay and the adapter's
 * playing state. New recordings come back from RecordVoiceActivity in onActivityResult and are
 * merged into the adapter. On back, the adapter's URL list is returned to the caller as the
 * "result" extra.
 */
package com.lormedex.feizao.sound

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.KeyValueBean
import com.lormedex.feizao.sound.model.MySoundBean
import com.lormedex.feizao.sound.viewbinder.MySoundListAdapter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.MessageDialog.MessageDialogBuilder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_my_sound.*
import tv.zenlemex.core.network.response.BaseResponse2
import tv.zenlemex.core.util.AndroidUtils

class MySoundActivity : BaseFragmentActivity(), SoundPlayManager.OnInfoListener, MySoundListAdapter.OnMySoundActionListener {
    companion object Companion {
        const val EXTRA_TYPE_LIST = "extra_type"
        const val EXTRA_DATA = "extra_data"

        const val REQUEST_CODE_ADD_VOICE = 999
        const val REQUEST_CODE_RESET_VOICE = 1000

        /**
         * The type list is always put, even if null. The data list is put only when it is
         * non-empty, so initData reads null for an empty list.
         */
        fun startThis(context: BaseMFragmentActivity, typeList: ArrayList<KeyValueBean>?, dataList: ArrayList<AudioUrlsBean>?, requestCode: Int) {
            val intent = Intent(context, MySoundActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_TYPE_LIST, typeList)
            if (dataList != null && dataList.size > 0) {
                intent.putParcelableArrayListExtra(EXTRA_DATA, dataList)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_my_sound
    }

    private var mAdapter: MySoundListAdapter? = null
    private var playManager: SoundPlayManager? = null

    /**
     * 初始化控件
     */
    override fun initWidgets() {
        initTitleBar()
        // The manager is created before setListener registers this activity, so every playback
        // callback below lands here.
        playManager = SoundPlayManager()
        mAdapter = MySoundListAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        playManager?.setListener(this)
    }

    /**
     * 设置事件监听器
     */
    override fun setEventsListeners() {
        mAdapter?.setOnItemClickListener(this)
        rlBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * 初始化数据
     * @param savedInstanceState Bundle
     */
    override fun initData(savedInstanceState: Bundle?) {
        val types: ArrayList<KeyValueBean>? = intent.getParcelableArrayListExtra(EXTRA_TYPE_LIST)
        val beanList: ArrayList<AudioUrlsBean>? = intent.getParcelableArrayListExtra(EXTRA_DATA)

        val list = mutableListOf<MySoundBean>()
        types?.forEach {
            val help = MySoundBean()
            // The key must parse as an integer, or toInt throws NumberFormatException.
            help.typeId = it.key.toInt()
            help.typeName = it.value
            if (beanList != null && beanList.isNotEmpty()) {
                // Every bean with a matching typeId overwrites help.bean, so with duplicates the
                // last one wins. A type with no match keeps its bean untouched.
                beanList.forEach { data ->
                    if (data.typeId == help.typeId) {
                        help.bean = data
                    }
                }
            }

            list.add(help)
        }

        mAdapter?.setData(list)

        tvTitle.text = getString(R.string.my_sound)
    }


    override fun onPlayClick(bean: AudioUrlsBean) {
        // Tapping the bean that is playing stops it and clears the row state. Any other bean
        // starts loading, and the row switches to playing only when onPrepared fires.
        if (playManager?.isPlayingId(bean.id)!!) {
            playManager?.stop()
            mAdapter?.resetPlay()
        } else {
            playManager?.playWithId(bean.id, bean.url)
        }
    }

    override fun onPositionChanged(timeSecond: Int) {
    }

    override fun onDelete(bean: AudioUrlsBean) {
        if (playManager != null && bean.id != playManager?.currentId) {
            playManager?.stop()
            mAdapter?.resetPlay()
        }

        // With exactly one sound left, deletion is refused with a toast. Only counts above one
        // reach the confirmation dialog.
        if (mAdapter?.soundCount == 1) {
            AndroidUtils.showToast(getString(R.string.upload_at_least_one_sound))
        } else if (mAdapter?.soundCount!! > 1) {
            deleteSound(bean.typeId, bean.id)
        }
    }

    private fun deleteSound(typeId: Int, id: Int) {
        MessageDialogBuilder(this)
                .setMessage("确定要删除这段声音吗？")
                .setNegativeText(getString(R.string.cancel))
                .setPositiveText(getString(R.string.delete))
                .setPositiveClickListener(View.OnClickListener {
                    // AutoDispose ties the request to ON_DESTROY, so a response that arrives after
                    // the activity is destroyed never reaches the adapter.
                    AudioPlazaApi.getInstance()
                            .deleteVoice(typeId, id)
                            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@MySoundActivity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(object : ApiObserver<BaseResponse2>() {
                                override fun onSuccess(t: BaseResponse2) {
                                    // The row is removed locally, keyed by typeId, only after the
                                    // server reports success.
                                    mAdapter?.deleteSound(typeId)
                                }
                            })
                })
                .build().show()
    }

    override fun onReset(bean: AudioUrlsBean) {
        playManager?.stop()
        mAdapter?.resetPlay()
        // Playback is stopped before leaving for the recorder. Reset and add use distinct request
        // codes, but onActivityResult handles both the same way.
        RecordVoiceActivity.actionStart(this as Activity, bean.typeId, REQUEST_CODE_RESET_VOICE)
    }

    override fun onAdd(typeId: Int) {
        playManager?.stop()
        mAdapter?.resetPlay()
        RecordVoiceActivity.actionStart(this as Activity, typeId, REQUEST_CODE_ADD_VOICE)
    }

    override fun onPrepared() {
        // The overlay shown by onLoadStart is hidden once the audio is ready, and then the adapter
        // starts its playing display.
        rlLoading.visibility = View.GONE
        mAdapter?.startPlay()
    }

    override fun onLoadStart() {
        // Repeated load starts only refresh the text and do not toggle the overlay again.
        if (rlLoading.visibility == View.GONE) {
            rlLoading.visibility = View.VISIBLE
        }
        tvLoading.text = getString(R.string.play_loading)
    }

    override fun onError() {
        rlLoading.visibility = View.GONE
        AndroidUtils.showToast("播放失败，请重试！")
        mAdapter?.resetPlay()
    }

    override fun onRemainingChanged(percent: Int) {
        // The value is passed to the adapter unchanged; formatting it is left to setTimeText.
        mAdapter?.setTimeText(percent)
    }

    override fun onCompleted() {
        mAdapter?.resetPlay()
    }

    override fun onBackPressed() {
        // While loading, back only hides the overlay and stays on screen. It does not stop the
        // manager.
        if (rlLoading.visibility == View.VISIBLE) {
            rlLoading.visibility = View.GONE
        } else {
            // A result is set only when the list is non-empty. Otherwise the caller gets the
            // activity's default result.
            if (mAdapter?.getUrlList() != null && mAdapter?.getUrlList()!!.size > 0) {
                val intent = Intent()
                intent.putParcelableArrayListExtra("result", mAdapter?.getUrlList())
                setResult(Activity.RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here so that its resources outlive the activity no longer.
        playManager?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. Any returned intent carrying a "result" bean is merged.
        if ((requestCode == REQUEST_CODE_ADD_VOICE || requestCode == REQUEST_CODE_RESET_VOICE) && data != null) {
            (data.getParcelableExtra("result") as AudioUrlsBean?)?.let {
                mAdapter?.setUrlData(it)
            }
        }
    }
}
