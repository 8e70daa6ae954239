/*
 * Splits the emoji resources into pages of 27 cells plus a delete key, and shows each page as a
 * GridView inside a ViewPager with a row of dot indicators. The constructor builds the page lists
 * first and only then creates the grids, dots and pager, because grid creation iterates over the
 * built pages. The pager has a blank placeholder page at each end, so pager position p shows grid
 * p - 1, and currentPage keeps that grid index for onItemClick. A tap resolves to either an emoji,
 * sent as a SpannableString, or the delete key, and both are reported to the one EmojiListener.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.gj.rong.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel implements AdapterView.OnItemClickListener {

    private static final String TAG = "";

    /**
     * Number of emoji cells per page; each page list also gets one delete item, so every grid
     * adapter holds pageSize + 1 items.
     */
    private int pageSize = 27;//每页的数量
    private int currentPage;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ImageView> indicators;
    private ArrayList<View> pageViews;
    private List<FaceAdapter> faceAdapters;
    private List<EmojiItem> emojiList = new ArrayList<>();
    public List<List<EmojiItem>> pages = new ArrayList<>();
    private View rootView;
    private EmojiListener listener;

    public EmojiPanel(Context context, View rootView) {
        this.currentPage = 0;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.rootView = rootView;
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.viewpager_emoji);
        this.indicatorLayout = (LinearLayout) this.rootView.findViewById(R.id.indicator_emoji);
        // buildPages must run before init, since initPages creates one grid per entry of pages; if
        // building failed, the pager shows only the two placeholders.
        buildPages();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initPages();
        initIndicators();
        initViewPager();
    }

    /**
     * 初始化分页视图
     */
    private void initPages() {
        pageViews = new ArrayList<>();

        // left (empty placeholder page)
        View left = new View(context);
        left.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(left);

        // center (one grid per page of emojis)
        faceAdapters = new ArrayList<>();
        // Adapters are kept in the same order as pages, so faceAdapters.get(currentPage) finds the
        // data of the grid on screen.
        for (int i = 0; i < pages.size(); ++i) {
            GridView gridView = (GridView) inflater.inflate(R.layout.rc_layout_pager_emoji, null);
            FaceAdapter adapter = new FaceAdapter(context, pages.get(i));
            gridView.setSelector(R.drawable.rc_transparent_background);
            gridView.setAdapter(adapter);
            faceAdapters.add(adapter);
            gridView.setOnItemClickListener(this);
            pageViews.add(gridView);
        }

        // right
        View right = new View(context);
        right.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(right);
    }

    /**
     * 初始化小圆点指示器
     */
    private void initIndicators() {
        indicators = new ArrayList<ImageView>();
        // One dot per pager page, placeholders included, so a dot's index equals its pager
        // position; the two placeholder dots are hidden.
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.rc_circle_focus_off);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 8;
            params.height = 8;
            indicatorLayout.addView(imageView, params);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.rc_circle_focus_on);
            }
            indicators.add(imageView);
        }
    }

    /**
     * 初始化viewpager视图
     */
    private void initViewPager() {
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(1);
        currentPage = 0;

        // 添加viewpager页码监听事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                // Maps pager position to grid index; on a placeholder this briefly holds -1, or
                // the index one past the last grid.
                currentPage = arg0 - 1;
                updateIndicator(arg0);
                // Landing on a placeholder bounces the pager back: position 0 goes to 1, and the
                // last position n - 1 goes to n - 2, the last grid, whose dot is lit.
                if (arg0 == indicators.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        viewPager.setCurrentItem(arg0 + 1);// 滑动到页卡1
                        indicators.get(1).setBackgroundResource(R.drawable.rc_circle_focus_on);
                    } else {
                        viewPager.setCurrentItem(currentPage);// 滑动到页卡
                        indicators.get(currentPage).setBackgroundResource(R.drawable.rc_circle_focus_on);
                    }
                }
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * 更新指示器显示
     *
     * @param selected 选中当前位置
     */
    public void updateIndicator(int selected) {
        // Starts at 1, which skips the hidden left placeholder dot; the right placeholder dot is
        // switched like any other.
        for (int i = 1; i < indicators.size(); i++) {
            if (selected == i) {
                indicators.get(i).setBackgroundResource(R.drawable.rc_circle_focus_on);
            } else {
                indicators.get(i).setBackgroundResource(R.drawable.rc_circle_focus_off);
            }
        }
    }

    private void buildPages() {
        try {
            for (int i = 0, j = EmojiResources.resIds.length; i < j; ++i) {
                int resId = EmojiResources.resIds[i];
                // Entries with resId 0 are skipped; names is read at the same index as resIds.
                if (resId != 0) {
                    EmojiItem item = new EmojiItem();
                    item.setResId(resId);
                    item.setName(EmojiResources.names[i]);
                    emojiList.add(item);
                }
            }

            // 整数除法后再多加一页
            int pageCount = (int) Math.ceil(emojiList.size() / pageSize + 0.1);
            for (int i = 0; i < pageCount; i++) {
                pages.add(getPageEmojis(i));
            }
        } catch (Exception e) {
            // On any failure, the pages built so far are kept and the error is only logged.
            Log.e(TAG, e.toString(), e);
        }
    }

    private List<EmojiItem> getPageEmojis(int page) {
        int start = pageSize * page;
        int end = start + pageSize;
        // Clamps the last page: for page 3 of 100 items, start is 81 and end 108 is clamped to
        // 100, giving 19 emojis.
        end = end > emojiList.size() ? emojiList.size() : end;

        List<EmojiItem> itemList = new ArrayList<>();
        itemList.addAll(emojiList.subList(start, end));
        // Short pages are padded with blank items, so every page holds exactly pageSize cells
        // before the delete key.
        if (itemList.size() < pageSize) {
            for (int i = itemList.size(); i < pageSize; i++) {
                EmojiItem object = new EmojiItem();
                itemList.add(object);
            }
        }
        // After the padding this check always holds, so every page ends with the delete item at
        // index pageSize.
        if (itemList.size() == pageSize) {
            EmojiItem object = new EmojiItem();
            object.setResId(R.drawable.emoji_delete_select);
            itemList.add(object);
        }
        return itemList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter of the grid that was tapped, and currentPage selects that
        // same adapter.
        EmojiItem emoji = (EmojiItem) faceAdapters.get(currentPage).getItem(position);
        // The delete item only triggers onDeleteClick; no name is set on it, so the emoji branch
        // below skips it.
        if (emoji.getResId() == R.drawable.emoji_delete_select && listener != null) {
            listener.onDeleteClick();
        }
        if (emoji.getName() != null) {
            String content = EmojiManager.getInstance(context).getEmojiText(emoji.getName());
            SpannableString spannableString = EmojiManager.getInstance(context).toSpannable(context, emoji.getResId(), content);
            Log.d(TAG, spannableString.toString());
            if (listener != null) {
                listener.onEmojiSelected(spannableString);
            }
        }
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    public interface EmojiListener {
        void onEmojiSelected(SpannableString key);

        void onDeleteClick();
    }
}
