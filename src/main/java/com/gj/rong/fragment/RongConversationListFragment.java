/*
 * A fragment that shows the IM conversation list. reload reads the conversations from
 * RongIMClient, fetches the server profiles of their target users, and merges the two into
 * RongModels for the adapter. It reloads on every resume and on each NewMessageEvent, and is
 * registered on EventBus from onCreate to onDestroy. A pending conversation can be put at the top,
 * and row clicks go to a caller's listener or open the conversation screen.
 */
package com.gj.rong.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.api.MessageApi;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.itembinder.RongConversationListAdapter;
import com.gj.rong.network.BaseObserver;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversation list: the IM conversations of the connected user with the profiles of their
 * users from the server. A row opens its conversation (or goes to the item click listener).
 */
public class RongConversationListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Created once with the fragment, so its models outlive view recreation.
     */
    private final RongConversationListAdapter adapter = new RongConversationListAdapter();
    private RongConversationListAdapter.ItemClickListener itemClickListener;
    private RongModel pendingConversation;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rong_conversation_list;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void findViews() {
        recyclerView = rootView.findViewById(R.id.rv_conversations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        // The listener is read at click time, so setting it after the views exist still takes
        // effect.
        adapter.setItemClickListener((view, model) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, model);
            } else {
                RongConversationActivity.start(activity, model);
            }
        });
    }

    @Override
    protected void initData(Bundle arguments) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so events reach the fragment
        // for its whole life, even while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, to pick up conversations that changed meanwhile.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageEvent event) {
        reload();
    }

    public void setOnItemClickListener(RongConversationListAdapter.ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A conversation shown at the top of the list even before it has messages.
     */
    public void setPendingConversation(RongModel model) {
        pendingConversation = model;
    }

    /**
     * The adapter's list is cleared in place; with notify false the rows stay on screen until the
     * next notify.
     */
    public void clearConversations(boolean notify) {
        List<RongModel> models = adapter.getModels();
        if (models != null) {
            models.clear();
        }
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the conversations from the IM client, then their users' profiles from the server.
     */
    public void reload() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<String> uids = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    uids.add(conversation.getTargetId());
                }
                // With no conversations the server is not asked, and an empty list, plus any
                // pending conversation, is shown.
                if (uids.isEmpty()) {
                    show(conversations, new ArrayList<>());
                    return;
                }
                // If this call fails, show is never called and the list keeps its previous rows.
                MessageApi.getInstance().fetchUserInfos(uids).subscribe(new BaseObserver<List<IMUserInfo>>() {
                    @Override
                    public void onSuccess(List<IMUserInfo> userInfos) {
                        show(conversations, userInfos);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void show(List<Conversation> conversations, List<IMUserInfo> userInfos) {
        // Profiles are indexed by uid; a duplicate uid keeps the last one.
        Map<String, IMUserInfo> byUid = new HashMap<>();
        for (IMUserInfo userInfo : userInfos) {
            byUid.put(userInfo.uid, userInfo);
        }
        List<RongModel> models = new ArrayList<>();
        for (Conversation conversation : conversations) {
            IMUserInfo userInfo = byUid.get(conversation.getTargetId());
            // With no server profile, a row still appears, using the target id and the
            // conversation title as nickname.
            if (userInfo == null) {
                userInfo = new IMUserInfo();
                userInfo.uid = conversation.getTargetId();
                userInfo.nickname = conversation.getConversationTitle();
            }
            models.add(new RongModel(conversation, userInfo));
        }
        // The pending model goes first only if the server sent no profile for its target. For
        // example, pending target "42" with conversations A and B and profiles for both gives
        // three rows with 42 on top.
        if (pendingConversation != null && pendingConversation.conversation != null
                && !byUid.containsKey(pendingConversation.conversation.getTargetId())) {
            models.add(0, pendingConversation);
        }
        adapter.setModels(models);
    }
}
