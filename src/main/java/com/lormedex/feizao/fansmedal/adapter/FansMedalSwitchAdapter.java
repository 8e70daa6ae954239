/*
 * Binds a single Boolean list item as a switch row and saves a change to the server when the row's
 * area is tapped. The switch is only set from the bound value, and a successful save is announced
 * as a SwitchChangedEvent on the default EventBus, so the shown state changes once the list item
 * is updated and rebound.
 */
package com.lormedex.feizao.fansmedal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.BaseResponse2;

public class FansMedalSwitchAdapter  extends ItemViewBinder {

    /**
     * Requests started here are disposed on this owner's ON_DESTROY.
     */
    private LifecycleOwner lifecycleOwner;
    private FansMedalApi fansMedalApi;

    public FansMedalSwitchAdapter(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        fansMedalApi = FansMedalApi.getInstance();
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected SwitchViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_fans_medal_switch, parent, false);
        return new SwitchViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindSwitch((SwitchViewHolder) holder, (Boolean) item);
    }

    protected void bindSwitch(@NonNull SwitchViewHolder holder, @NonNull Boolean item) {
        // The bound Boolean is the only source of the checked state, so a recycled holder always
        // shows its current item.
        holder.switchView.setChecked(item);
        holder.areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of what is shown, so a checked switch sends false; this
                // adapter does not flip the view itself.
                saveSwitch(!holder.switchView.isChecked());
            }
        });
    }

    private void saveSwitch(boolean checked) {
        fansMedalApi.updateSwitch(checked)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onNext(BaseResponse2 baseResponse2) {
                        // Posted only when the save succeeds, carrying the requested value rather
                        // than one read back from the server.
                        SwitchChangedEvent event = new SwitchChangedEvent();
                        event.checked = checked;
                        EventBus.getDefault().post(event);
                    }
                });
    }

    static class SwitchViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat switchView;
        FrameLayout areaView;

        SwitchViewHolder(View itemView) {
            super(itemView);
            switchView = itemView.findViewById(R.id.switch_notification);
            areaView = itemView.findViewById(R.id.fl_area);
        }
    }

    /**
     * Carries the switch value that was saved.
     */
    public static class SwitchChangedEvent {
        public boolean checked;
    }
}
