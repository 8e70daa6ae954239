/*
 * Records a short voice clip, plays it back with an on-screen countdown, and uploads it, returning
 * the upload result to the caller through setResult. The recordState field drives a small state
 * machine: the confirm button's click handler branches on it, and refreshRecordState both stores
 * it and reshapes the UI. Two Rx interval timers share the timing fields. recordDisposable counts
 * recording seconds into recordTime, and playDisposable counts playCDTimeMilliseconds down in 10
 * ms steps. The view model does the actual audio work and upload, and reports back through
 * LiveData observers registered in initData.
 */
package com.lormedex.feizao.sound

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.sound.model.RecordState
import com.lormedex.feizao.sound.model.RecordVoiceTemplate
import com.lormedex.feizao.sound.viewbinder.RecordVoiceCardItemBinder
import com.lormedex.feizao.sound.viewmodel.RecordVoiceViewModel
import com.lormedex.feizao.ui.FreeCardLayoutManager
import com.orhanobut.logger.Logger
import com.gj.basemodule.utils.TimeUtils
import com.lin.cardlib.CardSetting
import com.lin.cardlib.CardTouchHelperCallback
import com.lin.cardlib.utils.ReItemTouchHelper
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_voice_record.*
import me.drakeet.multitype.MultiTypeAdapter
import java.util.concurrent.TimeUnit

class RecordVoiceActivity : BaseFragmentActivity() {

    /**
     * Its type id comes from the launching intent's EXTRA_TYPE_ID, or 0 if that extra is absent.
     */
    private lateinit var viewModel: RecordVoiceViewModel
    private lateinit var adapter: MultiTypeAdapter
    /**
     * This same list instance is handed to the adapter and to the card touch callback, so it must
     * be mutated in place and never reassigned.
     */
    private lateinit var items: MutableList<RecordVoiceTemplate>
    private var recordDisposable: Disposable? = null
    private var playDisposable: Disposable? = null
    private var progressBar: AlertDialog? = null
    /**
     * Whole seconds recorded, taken from the last value the record timer emitted; it is capped at
     * 30 by that timer.
     */
    private var recordTime: Long = 0
    /**
     * Playback time still remaining, in milliseconds. It is reset to recordTime * 1000 on stop and
     * on playback end, and it is deliberately left alone on pause so a resumed countdown continues
     * from where it stopped.
     */
    private var playCDTimeMilliseconds: Long = 0L

    private var recordState = RecordState.READY

    override fun getLayoutRes() = R.layout.activity_voice_record

    override fun initBeforeViews() {
        viewModel = ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory(application)).get(RecordVoiceViewModel::class.java)
        viewModel.setTypeId(intent.getIntExtra(EXTRA_TYPE_ID, 0))
        adapter = MultiTypeAdapter()
        items = mutableListOf()
        adapter.register(RecordVoiceTemplate::class.java, RecordVoiceCardItemBinder())
        adapter.items = items
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.getTemplates().observe(this, Observer {
            // Replaces the contents in place rather than swapping lists, because the card touch
            // callback holds a reference to this same list.
            items.clear()
            items.addAll(it)
            adapter.notifyDataSetChanged()
        })
        viewModel.getAudioUrls().observe(this, Observer {
            // The dialog is hidden for any emission, but only a non-null value closes the screen
            // with RESULT_OK and the "result" extra. A null emission leaves the user on this
            // screen.
            hideLoading()
            it?.let {
                val intent = Intent()
                intent.putExtra("result", it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        viewModel.getPlayFinished().observe(this, Observer {
            // 播放完了
            playCDTimeMilliseconds = recordTime * 1000L
            playDisposable?.dispose()
            refreshRecordState(RecordState.FINISH_PLAY)
        })
    }

    override fun initWidgets() {
        val cardSetting = CardSetting()
        val callback = CardTouchHelperCallback(recyclerView, items, cardSetting)
        val itemTouchHelper =
            ReItemTouchHelper(callback)
        val cardLayoutManager =
            FreeCardLayoutManager(itemTouchHelper, cardSetting)
        recyclerView.layoutManager = cardLayoutManager
        recyclerView.adapter = adapter
        // Applies the initial READY appearance before any click can happen.
        refreshRecordState(recordState)
    }

    override fun setEventsListeners() {
        // 退出录制
        ivLeftImage.setOnClickListener {
            finish()
        }
        // 录制按钮
        btnConfirm.setOnClickListener {
            // Each tap moves the flow forward: READY → RECORDING → FINISH_RECORD → PLAY ⇄ PAUSE,
            // and then FINISH_PLAY, which can be replayed.
            when (recordState) {
                // 录制按钮的点击
                RecordState.READY -> requestAudioPermission()
                //录制中 点击结束录制
                RecordState.RECORDING -> stopRecord()
                //结束录制，开始播放，结束播放
                RecordState.FINISH_RECORD, RecordState.FINISH_PLAY -> startPlay()
                // 播放中点击，暂停播放
                RecordState.PLAY -> pausePlay()
                // 暂停中 点击继续播放
                RecordState.PAUSE -> startPlay()
                else -> {
                }
            }
        }
        // 重录
        btnReRecord.setOnClickListener {
            resetRecord()
        }
        // 完成
        btnFinish.setOnClickListener {
            recordFinish()
        }
    }

    /**
     * 重录，恢复到初始状态
     */
    private fun resetRecord() {
        // Stops a running playback countdown. playCDTimeMilliseconds is not reset here because the
        // next stopRecord overwrites it.
        playDisposable?.dispose()
        refreshRecordState(RecordState.READY)
        viewModel.resetRecord()
    }

    /**
     * 暂停播放
     */
    private fun pausePlay() {
        playDisposable?.dispose()
        viewModel.pausePlay()
        refreshRecordState(RecordState.PAUSE)
    }

    /**
     * 开始播放
     */
    private fun startPlay() {
        viewModel.startPlay()
        refreshRecordState(RecordState.PLAY)
        startPlayCountDown()
    }

    /**
     * 录制完成
     */
    private fun recordFinish() {
        showLoading()
        // Uploads the length in whole seconds. The loading dialog stays up until getAudioUrls
        // emits.
        viewModel.uploadRecord(recordTime.toInt())
    }


    private fun showLoading() {
        progressBar = Utils.showProgress(this)
    }

    private fun hideLoading() {
        if (progressBar != null && progressBar!!.isShowing) {
            progressBar!!.dismiss()
        }
    }

    private fun requestAudioPermission() {
        // Recording starts only from the granted callback. If the permission is denied, the state
        // remains READY.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted { startRecord() }.start()
    }

    /**
     * 更新UI
     * @param recordState ui 状态
     */
    private fun refreshRecordState(recordState: RecordState) {
        // The field is stored first so that the next click in setEventsListeners branches on the
        // new state.
        this.recordState = recordState
        when (recordState) {
            RecordState.READY -> {
                // 就绪状态
                btnConfirm.setBackgroundResource(R.drawable.bg_record_recording_selector)
                tvConfirmText.text = getString(R.string.record_ready)
                svgaPlaying.visibility = View.GONE
                svgaRecording.visibility = View.GONE
                tvTime.visibility = View.GONE
                groupFinish.visibility = View.GONE
            }
            RecordState.RECORDING -> {
                // 录制状态
                tvTime.visibility = View.VISIBLE
                svgaRecording.visibility = View.VISIBLE
                svgaPlaying.visibility = View.GONE
                svgaRecording.startAnimation()
                tvConfirmText.text = getString(R.string.recording)
                groupFinish.visibility = View.GONE
            }
            RecordState.FINISH_RECORD -> {
                // 完成录制
                tvConfirmText.text = getString(R.string.record_play)
                svgaRecording.stopAnimation()
                svgaRecording.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
                groupFinish.visibility = View.VISIBLE
            }
            RecordState.PLAY -> {
                // 播放中
                groupFinish.visibility = View.VISIBLE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_pause_selector)
                svgaPlaying.visibility = View.VISIBLE
                svgaPlaying.startAnimation()
                svgaRecording.visibility = View.GONE
            }
            RecordState.PAUSE -> {
                // 暂停
                svgaPlaying.visibility = View.GONE
                groupFinish.visibility = View.VISIBLE
                svgaPlaying.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
            }
            RecordState.FINISH_PLAY -> {
                // 完成播放
                updateTime(recordTime)
                groupFinish.visibility = View.VISIBLE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
                svgaPlaying.visibility = View.VISIBLE
                svgaPlaying.stopAnimation()
                svgaRecording.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timers are also bound to ON_DESTROY through AutoDispose; this additionally ends the
        // record timer.
        recordDisposable?.dispose()
    }

    private fun updateTime(seconds: Long) {
        tvTime.text = TimeUtils.formatMinSec(seconds)
    }

    /**
     * 开始播放 倒计时
     */
    private fun startPlayCountDown() {
        // Any previous countdown is dropped so two timers never decrement playCDTimeMilliseconds
        // at once. The record timer is stopped as well.
        playDisposable?.dispose()
        recordDisposable?.dispose()
        updateTime(playCDTimeMilliseconds / 1000L)
        val interval = 10L
        // The tick count is the remaining milliseconds divided by 10. For example, 12000 ms gives
        // 1200 ticks, each subtracting 10, ending at 0 after about 12 s. After a pause at 7430 ms,
        // the resumed countdown runs 743 ticks.
        playDisposable = Observable.intervalRange(0, playCDTimeMilliseconds / interval,
                interval, interval, TimeUnit.MILLISECONDS)
                .observeOn(AppSchedulers.ui)
                .doOnNext {
                    playCDTimeMilliseconds -= interval
                    // Clamps the value so the displayed time never goes negative.
                    if (playCDTimeMilliseconds < 0) {
                        playCDTimeMilliseconds = 0
                    }
                    updateTime(playCDTimeMilliseconds / 1000L)
                    Logger.d("播放中。。。倒计时：$playCDTimeMilliseconds")
                }
                .doOnComplete {
                    // 播放完成
                    playCDTimeMilliseconds = recordTime * 1000L
                    Logger.d("播放中。。。完成：$playCDTimeMilliseconds")
                    refreshRecordState(RecordState.FINISH_PLAY)
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    /**
     * 录制计时
     */
    private fun startRecordTimer() {
        recordDisposable?.dispose()
        playDisposable?.dispose()
        // The timer emits 0 through 30: 0 immediately, then one value per second. A recording
        // therefore auto-stops after about 30 s, once 30 has been emitted and the observable
        // completes.
        recordDisposable = Observable.intervalRange(0, 31,
                0, 1L, TimeUnit.SECONDS)
                .observeOn(AppSchedulers.ui)
                .doOnNext { aLong ->
                    recordTime = aLong
                    Logger.d("录制中。。。 录制时间：$recordTime")
                    updateTime(aLong)
                }
                .doOnComplete {
                    // 录制完成
                    stopRecord()
                    Logger.d("完成了，，，，录制时间：$recordTime")
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    /**
     * 开始录制
     */
    private fun startRecord() {
        // The view model starts capturing before the timer starts, so the seconds count begins
        // with the capture.
        viewModel.startRecord()
        startRecordTimer()
        refreshRecordState(RecordState.RECORDING)
    }

    /**
     * 停止录制
     */
    private fun stopRecord() {
        // Sets the playback countdown length from the seconds recorded. For example, recordTime 12
        // gives 12000 ms.
        playCDTimeMilliseconds = recordTime * 1000
        recordDisposable?.dispose()
        // 录制不足5秒，丢弃并回到就绪状态
        if (recordTime < 5) {
            viewModel.discardRecord()
            refreshRecordState(RecordState.READY)
            return
        }
        // Reached only with at least 5 recorded seconds. The clip is kept and can then be played,
        // re-recorded or uploaded.
        viewModel.stopRecord()
        refreshRecordState(RecordState.FINISH_RECORD)

    }

    companion object {
        const val EXTRA_TYPE_ID = "extra_type_id"

        @JvmStatic
        fun actionStart(context: Activity, typeId: Int, requestCode: Int) {
            val intent = Intent(context, RecordVoiceActivity::class.java)
            intent.putExtra(EXTRA_TYPE_ID, typeId)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
