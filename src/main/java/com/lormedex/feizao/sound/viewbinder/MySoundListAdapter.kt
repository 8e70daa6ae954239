package com.lormedex.feizao.sound.viewbinder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.MySoundBean
import com.lormedex.feizao.util.getDp
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class MySoundListAdapter(val mContext: Context) :
    RecyclerView.Adapter<MySoundListAdapter.SoundHolder>() {
    /**
     * Rows of the list, one per sound type: a row whose bean is non-null holds a recorded sound,
     * and a null bean is an empty slot that shows the add button. The list stays null until
     * setData is called, and the other methods then change its items' bean fields in place.
     */
    private var mData: List<MySoundBean>? = null
    private var listener: OnMySoundActionListener? = null
    /**
     * Together with playTimeTextView and playSvag, this holds the views of the row last clicked
     * for playback. startPlay, setTimeText and resetPlay act on these views, and the next play
     * click restores them before it switches to a new row.
     */
    private var playImgView: ImageView? = null
    private var playTimeTextView: TextView? = null
    private var playSvag: SVGAImageView? = null
    /**
     * Keeps the drawable that PlayCompletion builds for the animation currently shown.
     */
    private var mSvgaDrawable: SVGADrawable? = null
    /**
     * Length of the sound last clicked for playback. It is written back into that row's time label
     * whenever playback is reset or another row is chosen.
     */
    private var playTime = 0

    //记录双击
    private var mLastClickTime: Long = 0

    //SVGA动画解析类
    private var svgaParser: SVGAParser? = null

    /**
     * Forces each item view to full width and a height of 73 dp, replacing whatever layout params
     * inflation left on it.
     */
    class SoundHolder(view: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        init {
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDp(73)
            )
            view.layoutParams = lp
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundHolder {
        // The view is inflated without a parent, so SoundHolder supplies its own layout params.
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_my_sound_list, null)
        return SoundHolder(itemView)
    }

    /**
     * Keeps a reference to the given list rather than copying it, then redraws every row.
     */
    fun setData(data: List<MySoundBean>) {
        this.mData = data
        notifyDataSetChanged()
    }

    /**
     * Stores the bean in the first row whose typeId matches and redraws only that row. Nothing
     * happens if the list is null or empty, or if no row matches.
     */
    fun setUrlData(data: AudioUrlsBean) {
        if (mData != null && mData!!.isNotEmpty()) {
            for (i in mData!!.indices) {
                if (mData!![i].typeId == data.typeId) {
                    mData!![i].bean = data
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Collects the bean of each filled row in list order and skips empty rows. For example, rows
     * [A, empty, C] give [A, C].
     */
    fun getUrlList(): ArrayList<AudioUrlsBean> {
        val list = arrayListOf<AudioUrlsBean>()
        if (mData != null && mData!!.isNotEmpty()) {
            for (i in mData!!.indices) {
                mData!![i].bean?.let {
                    list.add(it)
                }
            }
        }
        return list
    }

    override fun getItemCount(): Int {
        // Zero until setData has been called.
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: SoundHolder, position: Int) {
        mData?.let {
            // A filled row shows the sound area, delete and reset buttons and hides the add
            // button. The checking icon appears only when status is 1.
            if (it[position].bean != null) {
                holder.itemView.findViewById<LinearLayout>(R.id.llSound).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivAdd).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivDelete).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivReset).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvType).text =
                    mData!![position].bean!!.typeName
                // Shows the length followed by two apostrophes, so a length of 15 reads 15''.
                holder.itemView.findViewById<TextView>(R.id.tvTime).text =
                    "${mData!![position].bean!!.length}''"

                holder.itemView.findViewById<ImageView>(R.id.ivChecking).visibility =
                    if (mData!![position].bean!!.status == 1) View.VISIBLE else View.GONE

                holder.itemView.findViewById<LinearLayout>(R.id.llSound)
                    .setOnClickListener {
                        // All buttons on all rows share one mLastClickTime, so a click counts only
                        // if it comes more than 800 ms after the last accepted click anywhere in
                        // the list. For example, with the last click at 1000 ms, a click at 1700
                        // ms is ignored and one at 1801 ms is accepted.
                        val curClickTime = System.currentTimeMillis()
                        //两次点击的时间大于800视为可点击
                        if (curClickTime - mLastClickTime > 800) {
                            // The playing-row state switches only when a listener is set, but
                            // mLastClickTime is updated either way.
                            listener?.apply {
                                //停止上一个的播放动画
                                playSvag?.visibility = View.GONE
                                playSvag?.stopAnimation()
                                playImgView?.visibility = View.VISIBLE
                                playTimeTextView?.text = "$playTime''"

                                // Remembers this row's views so that later startPlay, setTimeText
                                // and resetPlay calls target this row.
                                playSvag =
                                    holder.itemView.findViewById<SVGAImageView>(R.id.ivSvga)
                                playImgView =
                                    holder.itemView.findViewById<ImageView>(R.id.ivImg)
                                playTimeTextView =
                                    holder.itemView.findViewById<TextView>(R.id.tvTime)
                                playTime = mData!![position].bean!!.length

                                Log.d("SoundPlayManager", "adapter click position:$position id: ${mData!![position].bean!!.id}")
                                // The adapter shows no animation here; it waits for the caller to
                                // invoke startPlay.
                                onPlayClick(mData!![position].bean!!)
                            }
                            mLastClickTime = System.currentTimeMillis()
                        }
                    }
                holder.itemView.findViewById<ImageView>(R.id.ivReset)
                    .setOnClickListener {
                        val curClickTime = System.currentTimeMillis()
                        //两次点击的时间大于800视为可点击
                        if (curClickTime - mLastClickTime > 800) {
                            listener?.onReset(mData!![position].bean!!)
                            mLastClickTime = System.currentTimeMillis()
                        }
                    }
                holder.itemView.findViewById<ImageView>(R.id.ivDelete)
                    .setOnClickListener {
                        val curClickTime = System.currentTimeMillis()
                        //两次点击的时间大于800视为可点击
                        if (curClickTime - mLastClickTime > 800) {
                            listener?.onDelete(mData!![position].bean!!)
                            mLastClickTime = System.currentTimeMillis()
                        }
                    }
            } else {
                // An empty row shows only the add button, with the type name taken from the row
                // itself because it has no bean.
                holder.itemView.findViewById<LinearLayout>(R.id.llSound).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivAdd).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivDelete).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivReset).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.ivChecking).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvType).text =
                    mData!![position].typeName

                holder.itemView.findViewById<ImageView>(R.id.ivAdd)
                    .setOnClickListener {
                        val curClickTime = System.currentTimeMillis()
                        //两次点击的时间大于800视为可点击
                        if (curClickTime - mLastClickTime > 800) {
                            // Passes the empty row's typeId so the caller knows which slot to
                            // fill, typically via setUrlData or setItemData.
                            listener?.onAdd(mData!![position].typeId)
                            mLastClickTime = System.currentTimeMillis()
                        }
                    }
            }
        }
    }

    /**
     * Parses the bundled sound_card_play.svga asset, and PlayCompletion shows it on the remembered
     * row once parsing completes. Nothing happens if no row has been clicked for playback yet.
     */
    fun startPlay() {
        if (playSvag != null) {
            svgaParser?.parse(
                "sound_card_play.svga",
                PlayCompletion(playSvag!!, this)
            )
        }
    }

    /**
     * Updates the countdown on the playing row and skips the assignment when the text would not
     * change. For example, leftTime 7 becomes 7''.
     */
    fun setTimeText(leftTime: Int) {
        if (playTimeTextView != null) {
            val sTime = "$leftTime''"
            if (!TextUtils.equals(sTime, playTimeTextView!!.text.toString())) {
                playTimeTextView!!.text = sTime
            }
        }
    }

    fun setOnItemClickListener(listener: OnMySoundActionListener) {
        this.listener = listener
    }

    /**
     * Performs the same restore as a new play click: the animation view is hidden and the row's
     * full length is shown again.
     */
    fun resetPlay() {
        playSvag?.visibility = View.GONE
        playSvag?.stopAnimation()
        playImgView?.visibility = View.VISIBLE
        playTimeTextView?.text = "$playTime''"
    }

    /**
     * onPlayClick, onReset and onDelete fire only from filled rows, and onAdd fires only from
     * empty rows.
     */
    interface OnMySoundActionListener {
        fun onPlayClick(bean: AudioUrlsBean)
        fun onReset(bean: AudioUrlsBean)
        fun onDelete(bean: AudioUrlsBean)
        fun onAdd(typeId: Int)
    }

    /**
     * Counts the rows that hold a bean. For example, [A, empty, C] gives 2, and a null or empty
     * list gives 0.
     */
    val soundCount: Int get() {
        if (mData != null && mData!!.isNotEmpty()) {
            var count = 0
            for (i in mData!!.indices) {
                if (mData!![i].bean != null) {
                    count++
                }
            }
            return count
        }
        return 0
    }

    /**
     * Clears the bean of the first row with this typeId, so the row redraws as an empty add slot.
     */
    fun deleteSound(typeId: Int) {
        if (mData != null && mData!!.isNotEmpty()) {
            for (i in mData!!.indices) {
                if (mData!![i].typeId == typeId) {
                    mData!![i].bean = null
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Places the bean in the first row whose typeId matches, in the same way as setUrlData.
     */
    fun setItemData(audioUrlBean: AudioUrlsBean) {
        if (mData != null && mData!!.isNotEmpty()) {
            for (i in mData!!.indices) {
                if (mData!![i].typeId == audioUrlBean.typeId) {
                    mData!![i].bean = audioUrlBean
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Holds the target animation view and the adapter. On success it shows the animation view,
     * hides the adapter's current static play image, wraps the parsed entity in a drawable and
     * starts the animation.
     */
    private class PlayCompletion constructor(
        private val view: SVGAImageView,
        private val adapter: MySoundListAdapter
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            view.visibility = View.VISIBLE
            adapter.playImgView?.visibility = View.GONE
            adapter.mSvgaDrawable = SVGADrawable(videoItem)
            view.setImageDrawable(adapter.mSvgaDrawable)
            view.startAnimation()
        }

        /**
         * If parsing fails, the row keeps its static image and no animation appears.
         */
        override fun onError() {
        }

    }

    /**
     * The parser is created once, with the adapter's context, and is reused by every startPlay
     * call.
     */
    init {
        svgaParser = SVGAParser(mContext)
    }
}
