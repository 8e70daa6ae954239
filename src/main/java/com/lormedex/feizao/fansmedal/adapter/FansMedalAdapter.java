/*
 * Binds one fan medal row in a multitype list and sends wear or take-off requests for it. Each row
 * shows the anchor name, a colored rank, the circular medal picture and a live icon while the
 * anchor is playing. The wear button toggles the state read at bind time through FansMedalApi, and
 * on success the result is only announced as a WearEvent on the default EventBus, so the row
 * changes only when its data is updated and rebound. Tapping the info area hands the item's rid to
 * WearListener.
 */
package com.lormedex.feizao.fansmedal.adapter;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.util.AndroidUtils;

public class FansMedalAdapter extends ItemViewBinder {

    /**
     * Scopes each request so it is disposed on this owner's ON_DESTROY.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * May be null, in which case the info area click does nothing.
     */
    private WearListener listener;
    private FansMedalApi fansMedalApi;

    public FansMedalAdapter(LifecycleOwner lifecycleOwner, WearListener listener) {
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
        fansMedalApi = FansMedalApi.getInstance();
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected MedalViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_fans_medal, parent, false);
        return new MedalViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((MedalViewHolder) holder, (FansMedalBean) item);
    }

    protected void bindItem(@NonNull MedalViewHolder holder, @NonNull FansMedalBean item) {
        // Status 1 means the medal is worn; any other value is treated as not worn.
        boolean isWear = item.status == 1;
        holder.nameText.setText(item.anchorName);
        updateWearButton(holder, isWear);
        bindRank(holder, item.rank);

        // medalPic is joined straight onto the configured base with no separator added, and the
        // same URL later travels in the WearEvent.
        String medalUrl = AppConfig.getInstance().usermodel_base + item.medalPic;
        ImageLoaderManager.getInstance().displayCircle(holder.medalImage.getContext(), holder.medalImage, medalUrl);

        // isWear is captured at bind time, so a click sends the opposite of the state last bound;
        // a row bound with status 1 sends a take-off request.
        holder.wearButton.setOnClickListener(view -> onWearClicked(item, isWear, holder, medalUrl, view));

        // Both branches set visibility because holders are recycled; without the else a reused row
        // would keep a previous item's live icon.
        if (item.isPlaying) {
            holder.liveIcon.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(R.drawable.channel_anchor_live).into(holder.liveIcon);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }

        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWear(item.rid);
                }
            }
        });
    }

    /**
     * The position is read at click time rather than bind time, so the event carries the row's
     * current place in the adapter.
     */
    private void onWearClicked(FansMedalBean item, boolean isWear, @NonNull MedalViewHolder holder, String medalUrl, View view) {
        wearMedal(item.id, !isWear, holder.getAdapterPosition(), medalUrl);
    }

    /**
     * Text, color and background are set in both states so a recycled holder never keeps another
     * item's button look.
     */
    private void updateWearButton(MedalViewHolder holder, boolean isWear) {
        final Resources resources = FeizaoApp.appContext.getResources();
        if (isWear) {
            holder.wearButton.setText(R.string.cancel);
            holder.wearButton.setTextColor(resources.getColor(R.color.a_bg_color_ff0071));

            holder.wearButton.setBackgroundDrawable(resources
                    .getDrawable(R.drawable.bg_cancel_wear_fans_badge_selector));
        } else {
            holder.wearButton.setText(R.string.wear);
            holder.wearButton.setTextColor(resources.getColor(R.color.white));

            holder.wearButton.setBackgroundDrawable(resources
                    .getDrawable(R.drawable.bg_wear_fans_badge_selector));
        }
    }

    private void wearMedal(String medalId, boolean isWear, int adapterPosition, String imgUrl) {
        // Only the medal id is sent; the anchor id is left null.
        fansMedalApi.wearFansMedal(medalId, isWear, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<DataResponse<FansMedalBean>>() {
                    @Override
                    public void onNext(DataResponse<FansMedalBean> dataResponse) {
                        // Shows the response's message text before announcing the change.
                        AndroidUtils.showToast(dataResponse.errorMessage);

                        // selected stays at its default false; listeners get the requested state,
                        // the row position and the medal picture URL.
                        WearEvent event = new WearEvent();
                        event.worn = isWear;
                        event.position = adapterPosition;
                        event.imageUrl = imgUrl;
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Joins the fans_rank label and the rank value into one text, each span with its own color
     * resource; rank is shown as the server sent it.
     */
    private void bindRank(MedalViewHolder holder, String rank) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString title = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.fans_rank, R.color.a_text_color_999999);
        SpannableString rankString = SpanUtils.createColorResSpan(AndroidUtils.getContext(), rank,
                R.color.a_text_color_ff0071);
        builder.append(title);
        builder.append(rankString);
        holder.rankText.setText(builder);
    }

    static class MedalViewHolder extends RecyclerView.ViewHolder {
        ImageView medalImage;
        TextView nameText;
        TextView rankText;

        TextView wearButton;
        ImageView liveIcon;
        LinearLayout infoLayout;

        MedalViewHolder(View itemView) {
            super(itemView);
            medalImage = itemView.findViewById(R.id.ivFansMedal);
            nameText = itemView.findViewById(R.id.tv_name);
            rankText = itemView.findViewById(R.id.tv_rank);
            wearButton = itemView.findViewById(R.id.tv_wear_fans_medal);
            liveIcon = itemView.findViewById(R.id.iv_is_playing);
            infoLayout = itemView.findViewById(R.id.ll_user_info);
        }
    }

    /**
     * Posted after a successful wear request: position is the adapter position at click time and
     * worn is the state that was requested.
     */
    public static class WearEvent {
        public boolean worn;
        public int position;
        public String imageUrl;
        public boolean selected;
    }

    /**
     * Receives the row's rid when its info area is tapped.
     */
    public interface WearListener {
        void onWear(String rid);
    }

}
