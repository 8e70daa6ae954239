/*
 * Binds one PKRankInfoBoth by running the same bindSide routine on its mine half and on its other
 * half. Each half shows a nickname, a score and a round avatar, and a tap on it reports that
 * side's PKRankInfo to the listener. bindSide writes only to the views it is given, so the holder
 * fields passed in decide which half gets filled.
 */
package com.lormedex.feizao.live.itembinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.http.PKRankInfo;
import com.lormedex.feizao.live.model.http.PKRankInfoBoth;

import me.drakeet.multitype.ItemViewBinder;

/**
 * PK贡献榜一行：左边我方、右边对方的同名次用户；一方没有时那半边空着
 */
public class PkRankInfoBothBinder extends ItemViewBinder<PKRankInfoBoth, PkRankInfoBothBinder.ViewHolder> {

    public interface OnUserClickListener {
        void onUserClick(PKRankInfo info);
    }

    private final Context context;
    private final OnUserClickListener listener;

    public PkRankInfoBothBinder(Context context, OnUserClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_pk_rank_both, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PKRankInfoBoth item) {
        bindSide(item.mine, holder.mineLayout, holder.mineAvatar, holder.mineNickname, holder.mineScore);
        bindSide(item.other, holder.otherLayout, holder.otherAvatar, holder.otherNickname, holder.otherScore);
    }

    /**
     * A null info hides its half with INVISIBLE rather than GONE, so the half keeps its space and
     * the other half stays in place. For example, a row with mine set and other null shows only
     * the left half.
     */
    private void bindSide(PKRankInfo info, View layout, ImageView avatar, TextView nickname, TextView score) {
        layout.setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
        if (info == null) {
            return;
        }
        nickname.setText(info.nickname);
        // The score goes through String.valueOf, because an int handed straight to setText would
        // be read as a string resource id.
        score.setText(String.valueOf(info.score));
        ImageLoaderManager.getInstance().displayCircle(context, avatar, info.headPic);
        // Set on every bind so the listener gets the PKRankInfo this row shows now, not one left
        // over from a recycled row's earlier item.
        layout.setOnClickListener(v -> listener.onUserClick(info));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mineLayout;
        final ImageView mineAvatar;
        final TextView mineNickname;
        final TextView mineScore;
        final View otherLayout;
        final ImageView otherAvatar;
        final TextView otherNickname;
        final TextView otherScore;

        ViewHolder(View itemView) {
            super(itemView);
            mineLayout = itemView.findViewById(R.id.llMine);
            mineAvatar = itemView.findViewById(R.id.ivMineAvatar);
            mineNickname = itemView.findViewById(R.id.tvMineNickname);
            mineScore = itemView.findViewById(R.id.tvMineScore);
            otherLayout = itemView.findViewById(R.id.llOther);
            otherAvatar = itemView.findViewById(R.id.ivOtherAvatar);
            otherNickname = itemView.findViewById(R.id.tvOtherNickname);
            otherScore = itemView.findViewById(R.id.tvOtherScore);
        }
    }
}
