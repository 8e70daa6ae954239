/*
 * Shows a RecyclerView list of audio items, each with a type name and a length in seconds, and
 * tracks which row's animation, icon and countdown text belong to the playing item. A tap stores
 * the tapped row's views as the "next" item and passes its bean to the listener. startPlay
 * promotes next to current when nothing is current, then parses an SVGA asset and swaps that row's
 * icon for the animation. changeNextToCurrent restores the old row before promoting, setTimeText
 * counts the current row down, and resetPlay returns it to idle.
 */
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
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class CardSoundListAdapter(val mContext: Context) : RecyclerView.Adapter<CardSoundListAdapter.SoundHolder>() {

    private var svgaParser: SVGAParser? = SVGAParser(mContext)

    private var mData: List<AudioUrlsBean>? = null
    private var listener: OnSoundItemClickListener? = null

    /**
     * Views of the row now playing; playTime is that item's full length, used to restore its text
     * and to cap countdown values.
     */
    private var playSvag : SVGAImageView? = null
    private var playImgView : ImageView? = null
    private var playTimeTextView : TextView? = null
    private var playTime: Int = 0

    /**
     * Views and length of the last tapped row, held until changeNextToCurrent promotes them to the
     * playing slots.
     */
    private var nextSvag : SVGAImageView? = null
    private var nextImgView : ImageView? = null
    private var nextTimeTextView : TextView? = null
    private var nextTime: Int = 0

    private var mSvgaDrawable : SVGADrawable ?= null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_card_sound_list,null)
        return SoundHolder(itemView)
    }


    fun setData(data : List<AudioUrlsBean>){
        this.mData = data
        notifyDataSetChanged()
    }



    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }


    class SoundHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onBindViewHolder(holder: SoundHolder, position: Int) {
        if(mData != null){
            holder.itemView.findViewById<TextView>(R.id.tvType).text = mData!![position].typeName
            // Length is shown with two apostrophes, so a length of 15 displays as 15''.
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = "${mData!![position].length}''"
            holder.itemView.findViewById<LinearLayout>(R.id.llSound).setOnClickListener{
                // 防止快速点击
                if (System.currentTimeMillis() - mLastClickTime > 800) {
                    if(null != listener){
                        // The row's views are stored as next before the listener runs, so a
                        // startPlay or changeNextToCurrent called from the callback already sees
                        // them.
                        nextSvag = holder.itemView.findViewById<SVGAImageView>(R.id.ivSvga)
                        nextImgView = holder.itemView.findViewById<ImageView>(R.id.ivImg)
                        nextTimeTextView = holder.itemView.findViewById<TextView>(R.id.tvTime)
                        nextTime = mData!![position].length
                        listener!!.onItemClick(mData!![position])
                    }
                    // The timestamp updates even without a listener, so any tap opens a new 800 ms
                    // window.
                    mLastClickTime = System.currentTimeMillis();
                }
            }
        }
    }

    private var mLastClickTime: Long = 0

    public fun startPlay(){
        // Promotion happens here only when no row is current; to switch from a playing row,
        // changeNextToCurrent must be called first.
        if(playSvag == null){
            changeNextToCurrent()
        }
        Log.d("CardSoundListAdapter","startPlay()")
        val svgaImageView = playSvag
        if (svgaImageView != null) {
            Log.d("CardSoundListAdapter","start parse svga")
            // Parsing completes in a callback and the views change only in onComplete, so on
            // failure the row keeps its static icon.
            svgaParser?.parse("sound_card_play.svga",object: SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImageView.setVisibility(View.VISIBLE)
                    playImgView?.setVisibility(View.GONE)
                    mSvgaDrawable = SVGADrawable(videoItem)
                    svgaImageView.setImageDrawable(mSvgaDrawable)
                    svgaImageView.startAnimation()
                    Log.d("CardSoundListAdapter","start play svga")
                }

                override fun onError() {
                    Log.d("CardSoundListAdapter","parse svga fail")
                }

            })
        }
    }


    fun changeNextToCurrent(){
        // The old row is reset with the old playTime before any field is overwritten; with old 10
        // and next 20, the old row shows 10'' and playTime becomes 20.
        playSvag?.setVisibility(View.GONE)
        playSvag?.stopAnimation()
        playImgView?.setVisibility(View.VISIBLE)
        playTimeTextView?.text = "${playTime}''"
        playTime = nextTime
        playImgView = nextImgView
        playSvag = nextSvag
        playTimeTextView = nextTimeTextView
    }


    fun setTimeText(leftTime : Int){
        Log.d("CardSoundListAdapter","setTimeText : " + leftTime)
        // Values above the full length are ignored: with playTime 15, leftTime 16 leaves the text
        // alone. Text equal to the current text is not rewritten.
        if(leftTime > playTime) return
        playTimeTextView?.apply{
            var txt = "${leftTime}''"
            if(!TextUtils.equals(txt,text.toString())){
                text = txt
            }

        }

    }



    fun setOnItemClickListener(listener: OnSoundItemClickListener){
        this.listener = listener
    }


    /**
     * Restores the current row to idle but keeps it current, so a later startPlay animates the
     * same row again.
     */
    fun resetPlay(){
        playSvag?.setVisibility(View.GONE)
        playSvag?.stopAnimation()
        playImgView?.setVisibility(View.VISIBLE)
        playTimeTextView?.text = "${playTime}''"
    }

    public interface OnSoundItemClickListener{
        fun onItemClick(bean : AudioUrlsBean)
    }
}
