package com.lormedex.feizao.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.itembinder.LiveAudienceViewBinder;
import com.lormedex.feizao.live.model.http.GetLiveAudiences;
import com.lormedex.feizao.live.model.http.LiveAudience;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 直播间在线观众（/room/getOnlineUsers）
 */
public class LiveAudienceDialog extends DialogFragment {

    private static final String ARG_RID = "arg_rid";
    private static final String ARG_ENABLED = "arg_enabled";

    /**
     * Always create the dialog through here: onCreateView reads the rid from these arguments, and
     * a dialog built without them has no arguments to read.
     */
    public static LiveAudienceDialog newInstance(String rid, boolean enabled) {
        LiveAudienceDialog dialog = new LiveAudienceDialog();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        args.putBoolean(ARG_ENABLED, enabled);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the look comes from BottomDialogTheme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_audience, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveAudience.class, new LiveAudienceViewBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The hint stays hidden while the request is in flight, so neither rows nor hint show
        // until it answers.
        view.findViewById(R.id.tvEmpty).setVisibility(View.GONE);
        LiveRoomApi.getInstance().fetchOnlineAudiences(getArguments().getString(ARG_RID))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<GetLiveAudiences>() {
                    @Override
                    public void onSuccess(GetLiveAudiences audiences) {
                        // A null list and an empty one count the same: the hint is shown and the
                        // adapter is left untouched.
                        boolean empty = audiences.getLists() == null || audiences.getLists().isEmpty();
                        view.findViewById(R.id.tvEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
                        if (!empty) {
                            // The response's list becomes the adapter's items directly, and the
                            // full refresh redraws every row at once.
                            adapter.setItems(audiences.getLists());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        return view;
    }
}
