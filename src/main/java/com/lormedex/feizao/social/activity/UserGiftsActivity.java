/*
 * Shows the current user's received gifts in a four-column grid. onCreate wires the back button,
 * registers UserGiftViewBinder for ReceiveGift, and then requests the gifts for the id in
 * UserInfoConfig. The request is tied to the lifecycle with AutoDispose, and the grid is filled
 * only when the request succeeds.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.social.itemviewbinder.UserGiftViewBinder;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The gifts the current user has received, from /user/getReceivedGifts.
 */
public class UserGiftsActivity extends AppCompatActivity {

    /**
     * Static launcher, so callers need not build the intent.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserGiftsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gifts);
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Registration must happen before items arrive, or MultiType has no binder for
        // ReceiveGift.
        adapter.register(ReceiveGift.class, new UserGiftViewBinder());
        RecyclerView recyclerView = findViewById(R.id.recycler_gifts);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        // The subscription is disposed at ON_DESTROY, so an answer that comes late never reaches a
        // destroyed activity's adapter.
        UserApiService.getInstance().getReceivedGifts(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<ReceiveGift>>() {
                    @Override
                    public void onSuccess(List<ReceiveGift> gifts) {
                        // Replaces the whole list and redraws every cell; an empty list leaves an
                        // empty grid.
                        adapter.setItems(gifts);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
