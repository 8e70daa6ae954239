/*
 * Dialog listing the PK contribution ranking. It pairs each rank of the own side with the same
 * rank of the opponent in one RecyclerView row. The layout and adapter are created only in
 * onCreate, which runs on the first show, so setRankData has to be called after show. The binder's
 * user callback is relayed as an OnTeamContributeUserClickEvent on the default EventBus.
 */
package com.lormedex.feizao.live.pk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.OnTeamContributeUserClickEvent;
import com.lormedex.feizao.live.itembinder.PkRankInfoBothBinder;
import com.lormedex.feizao.live.model.http.PKRankBean;
import com.lormedex.feizao.live.model.http.PKRankInfo;
import com.lormedex.feizao.live.model.http.PKRankInfoBoth;
import com.gj.basemodule.ui.dialog.BaseDialog;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * @description PK中点击贡献榜弹出显示的页面选中用户
 */

public class PkContributeDialog extends BaseDialog {

    private TextView emptyView;

    public PkContributeDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    private MultiTypeAdapter adapter;
    /**
     * Rows handed to the adapter. They are rebuilt on every setRankData.
     */
    private ArrayList<PKRankInfoBoth> rankList = new ArrayList<>();

    @Override
    public void show() {
        // Drops rows kept from an earlier opening, after the dialog is shown.
        super.show();
        rankList.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_contribute);

        RecyclerView rcPk = findViewById(R.id.rcPK);
        emptyView = findViewById(R.id.tvPKRankEmpty);
        adapter = new MultiTypeAdapter();
        // Only PKRankInfoBoth is registered, so every item in rankList has to be of that type.
        adapter.register(PKRankInfoBoth.class, new PkRankInfoBothBinder(getContext(), PkContributeDialog::postSelectedInfo));
        rcPk.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rcPk.setAdapter(adapter);
    }

    /**
     * Static, so the method reference captures no dialog instance. Receivers get the chosen
     * PKRankInfo through the event.
     */
    private static void postSelectedInfo(PKRankInfo info) {
        EventBus.getDefault().post(new OnTeamContributeUserClickEvent(info));
    }

    public void setRankData(PKRankBean bean) {
        rankList.clear();
        // A null bean still refreshes, so the earlier rows disappear and the empty view appears.
        if (bean == null) {
            refreshList();
            return;
        }
        // Walks both lists by rank until both run out. With 3 own entries and 1 opposing entry
        // this gives 3 rows, and the second and third have a null other side. The loop also stops
        // at the first index where both entries are null.
        for (int i = 0; ; i++) {
            PKRankInfo mine = null;
            PKRankInfo other = null;
            if (bean.mine != null && bean.mine.size() > i) {
                mine = bean.mine.get(i);
            }

            if (bean.other != null && bean.other.size() > i) {
                other = bean.other.get(i);
            }
            if (mine == null && other == null) {
                break;
            }
            PKRankInfoBoth both = new PKRankInfoBoth(mine, other);
            rankList.add(both);

        }

        refreshList();
    }

    private void refreshList() {
        // With no rows the adapter is emptied as well and the empty view is shown.
        if (rankList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setItems(rankList);
            adapter.notifyDataSetChanged();
            return;
        }
        emptyView.setVisibility(View.GONE);
        adapter.setItems(rankList);
        adapter.notifyDataSetChanged();

    }
}
