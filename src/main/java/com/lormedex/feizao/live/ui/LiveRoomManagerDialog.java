package com.lormedex.feizao.live.ui;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.itembinder.LiveRoomManagerItemBinder;
import com.lormedex.feizao.live.itembinder.OnRemoveRoomManagerListener;
import com.lormedex.feizao.live.model.RoomManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The room menu's "manage": the anchor's room managers, each with its button to remove them.
 */
public class LiveRoomManagerDialog extends Dialog implements OnRemoveRoomManagerListener {

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The adapter's backing list: setItems is given this very object, so editing it and then
     * notifying the adapter is how the rows change.
     */
    private final Items managers = new Items();

    public LiveRoomManagerDialog(BaseFragmentActivity activity, String mid) {
        super(activity);
        setContentView(R.layout.dialog_live_room_managers);
        adapter.register(RoomManager.class, new LiveRoomManagerItemBinder(activity, this));
        adapter.setItems(managers);
        RecyclerView list = findViewById(R.id.recycler_view_managers);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        LiveRoomApi.getInstance().fetchRoomManagers(mid)
                .as(AutoDispose.<List<RoomManager>>autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RoomManager>>() {
                    @Override
                    public void onSuccess(List<RoomManager> roomManagers) {
                        // Clearing first makes the response replace the rows instead of being
                        // appended to them.
                        managers.clear();
                        managers.addAll(roomManagers);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRemoved(int position) {
        // NO_POSITION (-1) is ignored, since removing at it would be out of range; any other
        // position is removed from the list and animated out.
        if (position != RecyclerView.NO_POSITION) {
            managers.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }
}
