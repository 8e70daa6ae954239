/*
 * Lists the anchors the server recommends and follows the ticked ones when Enter is pressed.
 * initData fills the shared adapter with AnchorBeans, and the Enter listener collects the mid of
 * every bean whose isSelected is set. Both server requests are tied to the screen and dropped when
 * it is destroyed. With no anchors ticked no request is sent. Either way the user ends in enter(),
 * which opens the current room and closes this screen.
 */
package com.lormedex.feizao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.feizao.user.itembinder.RecommendFollowingViewBinder;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.BaseResponse2;

/**
 * Shown after a first login: the recommended anchors to follow; Enter follows the chosen ones in
 * one request, then goes on into the app.
 */
public class RecommendFollowingActivity extends BaseMFragmentActivity {

    /**
     * Holds the list that initData fills and the Enter listener scans. Its items are always
     * AnchorBeans, because that is the only registered type.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendFollowingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_following;
    }

    @Override
    public void initViews() {
        // The binder is registered before the adapter is attached, so the adapter has a binder for
        // AnchorBean rows from the first setItems.
        adapter.register(AnchorBean.class, new RecommendFollowingViewBinder());
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_enter).setOnClickListener((View v) -> {
            List<String> chosen = new ArrayList<>();
            // The cast holds because only AnchorBean lists are put in the adapter. Before the list
            // arrives the loop sees no items, so chosen stays empty and Enter goes straight on.
            for (Object anchor : adapter.getItems()) {
                if (((AnchorBean) anchor).isSelected) {
                    chosen.add(((AnchorBean) anchor).mid);
                }
            }
            // Nothing ticked: the follow request is skipped and the user simply goes on.
            if (chosen.isEmpty()) {
                enter();
                return;
            }
            // All chosen ids go in one request; two ticked anchors give a two-element list.
            // enter() is called only from onSuccess, so if the request fails the screen stays open
            // and Enter can be pressed again.
            UserApiService.getInstance().followAnchors(chosen)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 result) {
                            enter();
                        }
                    });
        });
    }

    /**
     * Both Enter paths end here. Finishing after opening the room keeps back from returning to the
     * recommendations.
     */
    private void enter() {
        Navigator.enterCurrentRoom(this);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserApiService.getInstance().getAttentionRecMods()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onSuccess(List<AnchorBean> anchors) {
                        // The whole list is replaced, so the full redraw is used rather than a
                        // ranged update.
                        adapter.setItems(anchors);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
