/*
 * The list mixes one Boolean row, drawn by FansMedalSwitchAdapter as the reminder switch, with
 * FansMedalBean rows drawn by FansMedalAdapter. The presenter, handed in through setPresenter,
 * loads the list in initData and on pull-to-refresh and load-more. It answers through
 * showMedalList, showCount and setLoading. Wear results and switch changes also arrive as EventBus
 * events while the fragment is started, and are applied to the items already shown.
 */
package com.lormedex.feizao.fansmedal.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseFragment;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.fansmedal.adapter.FansMedalAdapter;
import com.lormedex.feizao.fansmedal.adapter.FansMedalSwitchAdapter;
import com.lormedex.feizao.fansmedal.contract.FansMedalListContract;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * My fan medals: the reminder switch, then the medals with wear / take-off buttons. A tap on a
 * medal's anchor opens the anchor's room.
 */
public class UserFansMedalFragment extends BaseFragment implements FansMedalListContract.FansMedalListView,
        FansMedalAdapter.WearListener {

    private FansMedalListContract.FansMedalListPresenter presenter;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private SmartRefreshLayout refreshLayout;
    private TextView countText;

    public static UserFansMedalFragment newInstance() {
        return new UserFansMedalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_fans_medal;
    }

    /**
     * Empty: the presenter is set from outside through setPresenter and must be set before
     * initData calls it.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initViews() {
        countText = rootView.findViewById(R.id.tv_count);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter.register(Boolean.class, new FansMedalSwitchAdapter(this));
        adapter.register(FansMedalBean.class, new FansMedalAdapter(this, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(layout -> presenter.refresh());
        refreshLayout.setOnLoadMoreListener(layout -> presenter.loadMore());
    }

    @Override
    protected void initData(Bundle bundle) {
        presenter.loadFansMedalList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not seen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onWearEvent(FansMedalAdapter.WearEvent event) {
        showWearResult(event);
    }

    @Subscribe
    public void onSwitchChangedEvent(FansMedalSwitchAdapter.SwitchChangedEvent event) {
        setSwitchChecked(event.checked);
    }

    @Override
    public void setPresenter(FansMedalListContract.FansMedalListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showMedalList(List<Object> medalBeanList) {
        // Replaces every row and redraws the whole list.
        adapter.setItems(new Items(medalBeanList));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSwitchChecked(boolean checked) {
        List<?> items = adapter.getItems();
        // Acts only when the first row is the switch; the items are copied, the flag replaced and
        // only row 0 redrawn.
        if (!items.isEmpty() && items.get(0) instanceof Boolean) {
            Items newItems = new Items(items);
            newItems.set(0, checked);
            adapter.setItems(newItems);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only the end of loading matters: it stops both the refresh and the load-more indicator,
        // whichever is showing.
        if (!isLoading) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showCount(int count) {
        // The count fills the format argument of fans_medal_count.
        countText.setText(getString(R.string.fans_medal_count, count));
    }

    /**
     * Only one medal is worn at a time: wearing one takes the others off.
     */
    @Override
    public void showWearResult(FansMedalAdapter.WearEvent event) {
        List<?> items = adapter.getItems();
        // event.position counts the switch row: with [switch, A worn, B, C] and B worn at position
        // 2, B becomes 1 and A and C become 0; taking B off changes only B.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FansMedalBean) {
                FansMedalBean medal = (FansMedalBean) items.get(i);
                if (i == event.position) {
                    medal.status = event.worn ? 1 : 0;
                } else if (event.worn) {
                    medal.status = 0;
                }
            }
        }
        // The beans are changed in place, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // A null message is dropped without a toast.
        if (msg != null) {
            AndroidUtils.showToast(msg);
        }
    }

    @Override
    public void onWear(String rid) {
        // Opens the live room through Navigator, with the room id under the key "rid".
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        Navigator.openLiveRoom(getContext(), params);
    }
}
