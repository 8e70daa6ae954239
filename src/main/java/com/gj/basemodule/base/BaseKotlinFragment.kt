/*
 * Supplies a fragment base whose root view is inflated once from getLayoutId() and then reused,
 * being detached from any earlier parent before it is returned again. After the view exists,
 * onViewCreated runs initMembers, initWidgets, setEventsListeners and then initData with the
 * arguments, and the first three default to the BaseFragment hooks initPresenter, initViews and
 * initListener. findCachedView memoizes findViewById lookups in a lazily created map that
 * onDestroyView clears.
 */
package com.gj.basemodule.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** KotlinFragment基类(主要处理 onCreateView中添加rootView的处理)
 */
abstract class BaseKotlinFragment : BaseFragment() {



    /**
     * Created on the first findCachedView call and emptied, not dropped, in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Reads and writes the inherited rootView, so a view kept there is reused by the next
     * onCreateView instead of being inflated again.
     */
    protected var mRootView: View?
        get() = rootView
        set(value) { rootView = value }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除
            val parent = mRootView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMembers()
        initWidgets()
        setEventsListeners()
        initData(arguments)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }

    override fun initPresenter() {}
    override fun initViews() {}
    override fun initListener() {}
    open fun initMembers() = initPresenter()

    override fun initData(bundle: Bundle?) {}

    open fun setEventsListeners() = initListener()

    open fun initWidgets() = initViews()


    fun findCachedView(viewId: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View?>().apply { viewCache = this }
        // A stored null counts as a miss, so an id that was not found is searched again on every
        // call.
        var ret = viewCache[viewId]
        if (ret == null) {
            // Before the view is created or after it is destroyed, view is null, so nothing is
            // looked up or cached.
            val fragmentView = view ?: return null
            ret = fragmentView.findViewById(viewId)
            viewCache[viewId] = ret
        }
        return ret
    }

    fun clearViewCache() {
        this.viewCache?.clear()
    }

    /** Called by the tab host when this page's tab is tapped while already selected. */
    open fun onTabClickAgain() {}

    /** Called by the tab host when this page's tab becomes the selected one. */
    open fun onTabSelected() {}


}
