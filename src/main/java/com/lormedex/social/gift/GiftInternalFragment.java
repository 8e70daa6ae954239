/*
 * Shows a list of gifts as swipeable pages of four-column grids and tracks one selected gift by
 * page and slot. The flat list arrives in the fragment arguments, is split into pages by
 * GiftSearcher, and each page gets its own RecyclerView, all sharing one view pool.
 * GiftPagerAdapter serves those same RecyclerView instances and rebuilds only the pages whose
 * numbers it has been told about. Selection changes and gift consumption both change the LiveGift
 * objects in place, then refresh only the affected items or pages, and pass the chosen gift on to
 * an outside listener.
 */
package com.lormedex.social.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.ui.widget.banner.PagerIndicator;
import com.lormedex.feizao.ui.widget.recyclerview.AdapterDiffHelper;
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback;
import com.lormedex.social.R;
import com.lormedex.social.itembinder.GiftGridBinder;
import com.gj.basemodule.base.BaseFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class GiftInternalFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, GiftPanelCallback, GiftSelectListener {
    private ViewPager viewPager;
    private PagerIndicator pageIndicator;

    private List<LiveGift> gifts;
    private List<RecyclerView> pageRecyclerViews;
    private GiftPagerAdapter pagerAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Holds the page and the in-page index of the current selection, with -1 in both for no
     * selection.
     */
    private int[] selectedPosition;// [page, index]
    private GiftSelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_gift_internal;
    }

    @Override
    protected void initViews() {
        viewPager = rootView.findViewById(R.id.view_pager);
        pageIndicator = rootView.findViewById(R.id.indicator);

        pagerAdapter = new GiftPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPresenter() {
        // One pool is shared by every page RecyclerView, so grid item views can be reused when
        // swiping between pages.
        recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // These are set up before the argument checks, so selection and refresh calls still find
        // them when no gift list was passed.
        pageRecyclerViews = new ArrayList<>();
        selectedPosition = new int[]{-1, -1};

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<LiveGift> gifts = arguments.getParcelableArrayList(EXTRA_GIFT_LIST);
        if (gifts == null) {
            return;
        }
        loadGifts(gifts, true);
    }

    /**
     * Passed to every GiftGridBinder this fragment creates; subclasses may override it to change
     * how the grid items are bound.
     */
    protected boolean isSelectable() {
        return false;
    }

    /**
     * With initial true every page view is rebuilt; with false the existing page views are kept
     * and at most the last one is dropped. Because Single.just is used with no scheduler, the
     * split and updatePages run on the calling thread before this method returns.
     */
    protected void loadGifts(final List<LiveGift> gifts, final boolean initial) {
        this.gifts = gifts;
        com.orhanobut.logger.Logger.d(new StringBuilder()
                .append("origin data 转变 .. ")
                .append(this.gifts == null)
                .append(" , ")
                .append(this).toString());
        Single.just(gifts)
                .map(GiftSearcher::splitIntoPages)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GiftInternalFragment.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SingleObserver<List<List<LiveGift>>>() {
                    @Override
                    public void onSuccess(List<List<LiveGift>> pageGifts) {
                        updatePages(pageGifts, initial);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed split is only logged, so the pages shown stay as they were.
                        com.orhanobut.logger.Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
                    }
                });
    }

    private RecyclerView createPageRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(attachedActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(attachedActivity, 4));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveGift.class, new GiftGridBinder(this, isSelectable()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * In the reset path pageRecyclerViews is handed to the adapter as the same list object, so the
     * later remove in the other path also shrinks what the adapter reads.
     */
    private void updatePages(List<List<LiveGift>> pageGifts, boolean reset) {
        if (reset) {
            pageRecyclerViews.clear();
            for (int i = 0; i < pageGifts.size(); i++) {
                RecyclerView recyclerView = createPageRecyclerView();
                pageRecyclerViews.add(recyclerView);
            }
            pagerAdapter.setRecyclerViews(pageRecyclerViews);
        } else {
            // Only one page can disappear per update, because consumeGift removes a single gift.
            // So when the count changes, only the last RecyclerView is dropped.
            if (pageGifts.size() != pagerAdapter.getGifts().size()) {
                pageRecyclerViews.remove(pagerAdapter.getCount() - 1);
            }
        }
        int selectPageNum = -1;
        if (!reset) {
            selectPageNum = viewPager.getCurrentItem();
        }
        // setGifts clears the adapter's page marks, so every page reports POSITION_NONE and is
        // rebuilt from the new lists.
        pagerAdapter.setGifts(pageGifts);
        pageIndicator.setTotal(pageGifts.size());
        if (selectPageNum != -1) {
            int itemCount = pagerAdapter.getCount();
            // The current page is clamped when pages shrink: being on page 2 when only two pages
            // remain gives count 2, so the pager moves to page 1.
            if (selectPageNum >= itemCount) {
                selectPageNum = itemCount - 1;
            }
            viewPager.setCurrentItem(selectPageNum, true);
            pageIndicator.setSelectPosition(selectPageNum);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        pageIndicator.setSelectPosition(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added only while the fragment is started, so the indicator follows
        // swipes only in that window.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * Position is the index within the page that is visible now. The adapter is told two page
     * numbers here, the old selection's page and the current one, so both are rebuilt.
     */
    @Override
    public void onGiftSelected(int position, LiveGift gift) {
        int selectedPage = viewPager.getCurrentItem();
        int lastPage = selectedPosition[0];
        int lastPosition = selectedPosition[1];
        pagerAdapter.setSelectedPosition(lastPage, selectedPage);

        // The old item is cleared before the new one is marked. If both are the same item, it ends
        // up selected.
        if (lastPage != -1 && lastPosition != -1) {
            setItemSelected(lastPage, lastPosition, false);
        }
        setItemSelected(selectedPage, position, true);

        selectedPosition[0] = selectedPage;
        selectedPosition[1] = position;
        notifyListener(gift);
    }

    /**
     * Marks the old selection's page for rebuilding, then unselects the item. This needs a real
     * selection, because getGift would fail on -1, so refresh calls this only when one is set.
     */
    private void clearSelection() {
        pagerAdapter.setSelectedPosition(selectedPosition[0], -1);
        setItemSelected(selectedPosition[0], selectedPosition[1], false);
        selectedPosition[0] = -1;
        selectedPosition[1] = -1;
    }

    private void notifyListener(LiveGift selectedGift) {
        if (listener != null) {
            // The listener always receives -1 as the position, not the in-page index.
            listener.onGiftSelected(-1, selectedGift);
        }
    }

    /**
     * Returns true only when the gift's count drops to zero or below and the gift is removed.
     * findGiftIndexes gives the page, the in-page position and, at index 2, the position in the
     * flat list. For example, num 3 and consume 1 leaves 2, so the gift stays selected and false
     * is returned. Consuming 3 leaves 0, so the gift is removed.
     */
    public boolean consumeGift(String giftId, final int consume) {
        if (gifts == null){
            return false;
        }
        int[] giftIndexes = GiftSearcher.findGiftIndexes(gifts, giftId);
        if (giftIndexes == null) {
            return false;
        }
        int page = giftIndexes[0];
        int position = giftIndexes[1];
        if (page == -1 || position == -1) {
            return false;
        }
        LiveGift selectedGift = getGift(page, position);
        selectedGift.num -= consume;
        if (selectedGift.num <= 0) {
            int index = giftIndexes[2];
            gifts.remove(index);
            // Reloading with initial false keeps the current page views and page number, dropping
            // the last page if the page count fell.
            loadGifts(gifts, false);
            selectedPosition[0] = -1;
            selectedPosition[1] = -1;
            return true;
        } else {
            // Only this gift's page is marked for rebuilding, and the item is marked selected
            // again.
            pagerAdapter.setSelectedPosition(-1, page);
            setItemSelected(page, position, true);
            return false;
        }
    }

    /**
     * Flips the flag on the gift object and then redraws only that one cell in the page's adapter.
     */
    private void setItemSelected(final int page, final int position, boolean selected) {
        LiveGift gift = getGift(page, position);
        gift.isSelected = selected;
        RecyclerView recyclerView = pagerAdapter.getRecyclerViews().get(page);
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    /**
     * Throws if the page or index is outside the current page lists, so callers must pass a valid
     * pair.
     */
    private LiveGift getGift(int page, int gift) {
        return pagerAdapter.getGifts().get(page).get(gift);
    }

    @Override
    public void setGiftListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void refresh() {
        // Runs only when a selection exists.
        if (selectedPosition != null && (selectedPosition[0] != -1 || selectedPosition[1] != -1)) {
            clearSelection();
        }
    }

    /**
     * Serves the fragment's pre-built RecyclerViews, one per page, and never creates views itself.
     */
    private static final class GiftPagerAdapter extends PagerAdapter {
        private List<RecyclerView> recyclerViews;
        private List<List<LiveGift>> gifts;
        /**
         * Despite sitting beside the fragment's [page, index] pair, both entries hold page numbers
         * here. A page whose number matches either entry is rebuilt on the next
         * notifyDataSetChanged.
         */
        private int[] selectedPositions = new int[]{-1, -1};

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        void setRecyclerViews(List<RecyclerView> views) {
            this.recyclerViews = views;
        }

        public void setGifts(List<List<LiveGift>> gifts) {
            this.gifts = gifts;
            selectedPositions[0] = -1;
            selectedPositions[1] = -1;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int page, int index) {
            selectedPositions[0] = page;
            selectedPositions[1] = index;
            notifyDataSetChanged();
        }

        public List<List<LiveGift>> getGifts() {
            return gifts;
        }

        public List<RecyclerView> getRecyclerViews() {
            return recyclerViews;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView page = buildPage(position);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The same RecyclerView object is handed out again when a page comes back. It must be
            // detached from its old parent first, because a view that still has a parent cannot be
            // added elsewhere.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            // The tag records the page number that getItemPosition later compares against the
            // marked pages.
            page.setTag(position);
            container.addView(page, params);
            return page;
        }

        private RecyclerView buildPage(int position) {
            RecyclerView page = recyclerViews.get(position);
            MultiTypeAdapter adapter = (MultiTypeAdapter) page.getAdapter();
            // When specific pages are marked, the page's items are diffed so that only changed
            // cells are redrawn. After setGifts, with nothing marked, the whole list is replaced
            // without a diff.
            if (selectedPositions[0] != -1 || selectedPositions[1] != -1) {
                List<LiveGift> newItems = gifts.get(position);
                AdapterDiffHelper.applyDiff(adapter, newItems, new SimpleDiffCallback(adapter.getItems(), newItems) {
                    @Override
                    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                        // Items count as the same when their ids match, and as unchanged when
                        // name, price, preview image, selected flag and corner mark all match. Any
                        // exception, such as a null field or a cast failure, counts as a
                        // difference.
                        try {
                            LiveGift old = (LiveGift) oldItem;
                            LiveGift newGift = (LiveGift) newItem;
                            return old.name.equals(newGift.name) &&
                                    old.price.equals(newGift.price) &&
                                    old.imgPreview.equals(newGift.imgPreview) &&
                                    old.isSelected == newGift.isSelected &&
                                    (old.cornerMark == null ? newGift.cornerMark == null : old.cornerMark.equals(newGift.cornerMark));
                        } catch (Exception e) {
                            return false;
                        }
                    }

                    @Override
                    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                        try {
                            LiveGift old = (LiveGift) oldItem;
                            LiveGift newGift = (LiveGift) newItem;
                            return old.id.equals(newGift.id);
                        } catch (Exception e) {
                            return false;
                        }
                    }
                });
            } else {
                AdapterDiffHelper.updateItems(adapter, gifts.get(position), null, false);
            }
            return page;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            View itemView = (View) object;
            int count = getCount();
            if (count == 0) {
                return PagerAdapter.POSITION_NONE;
            }
            // The Integer tag is unboxed for each comparison with the int entries.
            Integer position = (Integer) itemView.getTag();
            if (position == selectedPositions[0] || position == selectedPositions[1]) {
                return PagerAdapter.POSITION_NONE;
            }
            // With no marked pages, as right after setGifts, every page reports POSITION_NONE.
            // Only pages that are not marked are left in place when some page is marked.
            if (selectedPositions[0] == -1 && selectedPositions[1] == -1) {
                return PagerAdapter.POSITION_NONE;
            }
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * The argument key that initData reads the flat gift list from.
     */
    public static final String EXTRA_GIFT_LIST = "extra_gift_list";
}
