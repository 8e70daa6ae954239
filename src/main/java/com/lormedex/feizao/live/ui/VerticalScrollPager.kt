/*
 * A vertical pager that lets the user drag by up to one screen height and then snaps to the
 * previous page, the current page or the next page. The two inflated children sit one screen above
 * and one screen below the visible area, and this view's own scrollY reveals them. onTouchEvent
 * records where the touch went down, follows the finger through fixScrollY, and on release picks
 * targetPager and starts the OverScroller. computeScroll then drives the animation, holds isScroll
 * while it runs, and reports the new page to the listener when the scroller finishes. scrollBack
 * reuses this path to return to offset 0.
 */
package com.lormedex.feizao.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import com.lormedex.feizao.R
import com.gj.basemodule.image.ImageLoaderManager
import tv.zenlemex.core.util.AndroidUtils

class VerticalScrollPager(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private var downX = 0f
    private var downY = 0f
    /** 滚动开始时屏幕距离顶部的距离 */
    private var downScrollY = 0f
    private var currentPager = 0
    private var targetPager = 0
    private var isScroll = false
    /** 滚动变化的监听回调 */
    private var onPageChangeListener: OnPageChangeListener? = null
    /** 当前定位是否在其它区域 */
    private var mDownOutSide = true

    private val scroller: OverScroller = OverScroller(context)
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private val scrollSlop: Int = ViewConfiguration.get(context).scaledPagingTouchSlop
    private val maxVelocity: Float = ViewConfiguration.get(context).scaledMaximumFlingVelocity.toFloat()
    private val minVelocity: Float = ViewConfiguration.get(context).scaledMinimumFlingVelocity.toFloat()

    /** 停留在上一出/下一页的临界值 */
    private val skipFactor = 0.25f
    private var touchOrientation = ORIENTATION_NONE

    constructor(context: Context) : this(context, null)

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.live_play_pull_down, this, true)
        LayoutInflater.from(context).inflate(R.layout.live_play_pull_up, this, true)
        ImageLoaderManager.getInstance().display(context, findViewById<ImageView>(R.id.ivPrevAnchorCover), R.drawable.bg_live_scroll)
        ImageLoaderManager.getInstance().display(context, findViewById<ImageView>(R.id.ivNextAnchorCover), R.drawable.bg_live_scroll)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(0).layout(0, -height, width, 0) //第一个孩子的话放置在父亲View 屏幕的上一屏的位置
        // Child 1 fills the screen below, so a scrollY of +height shows it and -height shows child
        // 0.
        getChildAt(1).layout(0, height, width, height * 2)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(!isShown){
            return  false
        }
        // A down event in the top 112 dp, or in the bottom 200 dp left of x = 270 dp, marks the
        // whole gesture as outside. The check below then refuses that gesture's later MOVE and UP
        // events too.
        if(event.action == MotionEvent.ACTION_DOWN){
            val isTop = event.y < AndroidUtils.dpToPx(112).toFloat()
            val isESubscribeTop = event.y > height - AndroidUtils.dpToPx(200) && event.x < AndroidUtils.dpToPx(270).toFloat()
            if(isTop || isESubscribeTop){
                mDownOutSide = true
                return  false
            }
            mDownOutSide = false
        }
        if(mDownOutSide){//不能滚动
            return  false
        }
        if(event.actionMasked == MotionEvent.ACTION_DOWN){
            velocityTracker.clear()
            // A settle animation that is still running is not aborted, and the DOWN branch below
            // also rejects the touch in that case.
            if(!isScroll){
                scroller.abortAnimation()
            }
            touchOrientation = ORIENTATION_NONE
        }
        velocityTracker.addMovement(event)
        when(event.actionMasked){
            MotionEvent.ACTION_DOWN -> {
                if(isScroll) return  false
                downY = event.y
                downX = event.x
                downScrollY = scrollY.toFloat() //获取当前子元素滚动的位置便宜量的大小
            }
            MotionEvent.ACTION_MOVE -> {
                if(touchOrientation == ORIENTATION_NONE){
                    // The first MOVE with any vertical travel fixes the orientation. A finger
                    // moving down the screen (positive dy) is stored as ORIENTATION_UP, which
                    // limits fixScrollY on page 0.
                    if(event.y - downY > 0){
                        touchOrientation = ORIENTATION_UP
                    }else if(event.y - downY < 0){
                        touchOrientation = ORIENTATION_DOWN
                    }
                }
                // The new offset is the scroll at down time minus the finger's travel. For
                // example, downScrollY 0, downY 500 and event.y 650 give -150, which reveals the
                // upper child.
                scrollTo(0, fixScrollY((downScrollY + downY - event.y).toInt()))
            }
            MotionEvent.ACTION_UP -> {
                // Releasing past a quarter of the height commits the page change. With height 2000
                // the threshold is 500 px.
                if(scrollY < -skipFactor * height){
                    targetPager = -1
                }else if(scrollY > skipFactor * height){
                    targetPager = 1
                }else{
                    // Below that threshold, a fling whose speed exceeds 2000 px/s commits once the
                    // offset passes one eighth of the quarter. With height 2000 that is 62.5 px.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity)
                    val velocityY = velocityTracker.yVelocity
                    if(Math.abs(velocityY) > 2000 && scrollY < -skipFactor * height * 0.125){
                        targetPager = -1
                    }else if(Math.abs(velocityY) > 2000 && scrollY > skipFactor * height * 0.125){
                        targetPager = 1
                    }else{
                        targetPager = 0
                    }
                }
                // dst is the delta from the current scrollY to 0, +height or -height. For example,
                // scrollY 600, target 1 and height 2000 give 1400.
                val dst = when (targetPager){
                    0 ->  -scrollY
                    1 -> -scrollY + height
                    else -> -scrollY - height
                }
                scroller.startScroll(0, scrollY, 0, dst)
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
        return false
    }

    override fun computeScroll() {
        // While the scroller runs, each frame applies currY and asks for another frame. The first
        // call after it stops clears isScroll and calls onPageChanged only when targetPager
        // differs from currentPager, so snapping back to the same page reports nothing.
        if (scroller.computeScrollOffset()) {
            isScroll = true
            scrollTo(0, scroller.currY)
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            isScroll = false
            if (currentPager != targetPager) {
                currentPager = targetPager
                onPageChangeListener?.onPageChanged(currentPager)
            }
        }
    }

    private fun fixScrollY(currentScrollY: Int): Int {
        // y值范围限制在-height到height之间
        var currentScrollY = currentScrollY
        // The offset is clamped to one screen each way, because only the two neighbouring children
        // exist.
        if (currentScrollY < -height) {
            currentScrollY = -height
        } else if (currentScrollY > height) {
            currentScrollY = height
        }

        // 当前界面为第一个界面时，只能沿初始滑动方向滚动
        if (currentPager == 0) {
            // With ORIENTATION_NONE, before any vertical move, the else branch keeps the offset
            // non-negative.
            if (touchOrientation == ORIENTATION_UP) {
                currentScrollY = Math.min(0, currentScrollY)
            } else {
                currentScrollY = Math.max(0, currentScrollY)
            }
        }
        return currentScrollY
    }

    fun scrollBack(){
        // The view already rests at offset 0, so there is nothing to animate.
        if(this.scrollY == 0){
            return
        }
        // Setting target 0 makes computeScroll report page 0 when currentPager held another value.
        targetPager = 0
        scroller.startScroll(0, scrollY, 0, -scrollY)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        onPageChangeListener = listener
    }

    interface OnPageChangeListener {
        fun onPageChanged(position: Int)
    }

    companion object {
        /**
         * These are gesture direction markers. NONE is reset on every DOWN and holds until the
         * first MOVE with vertical travel.
         */
        private const val ORIENTATION_NONE = -1
        private const val ORIENTATION_DOWN = 0
        private const val ORIENTATION_UP = 1
    }
}
