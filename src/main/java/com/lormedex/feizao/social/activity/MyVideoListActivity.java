/*
 * Shows the current user's videos in a two-column grid with pull-to-refresh and paging, acting as
 * the view for a PersonVideoPresenterImpl that reaches this class through setPresenter. initData
 * posts a message whose handler triggers an automatic refresh. The refresh and load-more listeners
 * ask the presenter for page currentPage of the id from UserInfoConfig, and the results come back
 * through showVideos and onLoadComplete. VideoDeleteEvent posts on EventBus remove items from the
 * adapter, and tapping an item opens the player route with the adapter's list.
 */
package com.lormedex.feizao.social.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.contract.PersonVideoContract;
import com.lormedex.feizao.social.itemviewbinder.MyVideoListAdapter;
import com.lormedex.feizao.social.model.VideoDeleteEvent;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.social.presenter.PersonVideoPresenterImpl;
import com.gj.basemodule.model.UserInfoConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVideoListActivity extends BaseMvpActivity implements PersonVideoContract.PersonVideoPresenterContract {

    /**
     * The what value posted in initData and matched in handleMessage2 to start the first load.
     */
    public static final int REQUEST_CODE_VIDEO_LIST = 1001;

    TextView titleText;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View emptyView;

    private MyVideoListAdapter adapter;
    private PersonVideoContract.PersonVideoView presenter;

    /**
     * Zero-based page index: a refresh resets it to 0 and each load-more adds 1 before its
     * request, so a refresh followed by two load-mores asks for page 2.
     */
    private int currentPage;

    /**
     * Set true whenever a delete event removes a video.
     */
    private boolean dataChanged;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyVideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        new PersonVideoPresenterImpl(this);
    }

    @Override
    protected void initView() {
        super.initView();
        titleText = (TextView) findViewById(R.id.tvTitle);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_videos);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_videos);
        emptyView = findViewById(R.id.view_empty);

        titleText.setText(getString(R.string.video));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new MyVideoListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Registered only after the adapter exists, because onEvent uses adapter and emptyView;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load goes through handleMessage2, which calls autoRefresh so the refresh
        // listener requests page 0.
        sendEmptyMessage(REQUEST_CODE_VIDEO_LIST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void close() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        // Removes the deleted video by id, then sets the empty view from the adapter's remaining
        // item count.
        if(event != null) {
            dataChanged = true;
            adapter.removeVideoById(event.getVideoId());
            if(adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openVideoPlayer(position);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always asks for page 0 again; showVideos replaces rather than appends
                // when its pageId is 0.
                currentPage = 0;
                presenter.loadVideos(currentPage, UserInfoConfig.getInstance().id);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 1.
                currentPage++;
                presenter.loadVideos(currentPage, UserInfoConfig.getInstance().id);
            }
        });
        findViewById(R.id.ivLeftImage).setOnClickListener(view -> onBackClicked(view));
    }

    @Override
    protected void initFragment() {

    }

    private void onBackClicked(View view) {
        close();
    }

    @Override
    protected void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        if(msg.what == REQUEST_CODE_VIDEO_LIST) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video_list;
    }

    public void openVideoPlayer(int videoIndex) {
        // With a null or empty list nothing is opened, so the player route is never built with no
        // videos.
        if(adapter.getVideosWithoutFooter() == null || adapter.getVideosWithoutFooter().size() == 0) {
            return;
        }
        // The player gets the list without the footer, a fixed list page of 0, and videoIndex
        // unchanged as the current position.
        ARouter.getInstance().build("/live/VideoPlayActivity")
                .withString("extra_uid", UserInfoConfig.getInstance().id)
                .withBoolean("extra_from_my", true)
                .withInt("extra_list_page", 0)
                .withInt("extra_current_position", videoIndex)
                .withParcelableArrayList("extra_videos", adapter.getVideosWithoutFooter())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(activity, 0);
    }

    @Override
    public void onLoadComplete() {
        // Ends both the refresh and the load-more animation, whichever started the request; the
        // null check covers a callback arriving while refreshLayout is unset.
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showVideos(int pageId, List<PersonVideo> videos) {
        // Null or fewer than 8 items marks the last page: load-more stops and the adapter adds a
        // footer. For example, 5 videos on page 0 replace the list and stop paging, while 8 or
        // more keep load-more on with no footer.
        if (videos == null || videos.size() < 8) {
            refreshLayout.setNoMoreData(true);
            if(pageId == 0) {
                adapter.setVideosWithFooter(videos, true);
            } else {
                adapter.appendVideosWithFooter(videos, true);
            }
        } else {
            refreshLayout.setNoMoreData(false);
            if(pageId == 0) {
                adapter.setVideos(videos);
            } else {
                adapter.appendVideos(videos);
            }
        }
        // The empty view follows the adapter after the update, so an empty first page shows it,
        // while an empty later page leaves it hidden when earlier items remain.
        if(adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(PersonVideoContract.PersonVideoView presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
