/*
 * Binds each nearby user into a card showing the avatar, nickname, age with a gender badge,
 * distance, signature and a live icon. The layout and behaviour depend on ThemeConfig's themeType,
 * where 7 selects a separate layout and avatar loader and hides the signature and live icon.
 * Tapping the avatar logs an analytics event. It then opens the user's page, a one-on-one room, a
 * social live room or a show live room, depending on the theme, AppConfig status, isPlaying and
 * the room id.
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.social.model.NearbyUser;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderManager;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页—附近
 */
public class NearbyUserViewBinder extends ItemViewBinder<NearbyUser, NearbyUserViewBinder.NearbyUserViewHolder> {
    private Activity activity;
    private final Resources resources;

    public NearbyUserViewBinder(Activity activity) {
        super();
        this.activity = activity;
        resources = activity.getResources();
    }

    @NonNull
    @Override
    protected NearbyUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view;
        // Theme 7 uses its own card layout. Every other theme shares the default one.
        if (7 == ThemeConfig.getInstance().themeType) {
            view = inflater.inflate(R.layout.item_home_nearby_7, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_home_nearby, parent, false);
        }
        return new NearbyUserViewHolder(view);
    }

    /**
     * 绑定数据并且展示
     *
     * @param holder
     * @param item
     */
    @Override
    protected void onBindViewHolder(@NonNull final NearbyUserViewHolder holder, @NonNull final NearbyUser item) {
        final String nickname = item.nickname;
        String distance = item.distance;
        // A missing or non-numeric sex keeps the default 1 and so the male assets. Any other
        // number, such as 2 or 0, selects the female assets below.
        int sex = 1; // 男
        try {
            sex = Integer.parseInt(item.sex);
        } catch (Exception e) {

        }
        String headPic = item.headPic;
        String signature = item.signature;

        if (TextUtils.isEmpty(signature)) {
            holder.bioView.setVisibility(View.INVISIBLE);
        } else {
            holder.bioView.setVisibility(View.VISIBLE);
            holder.bioView.setText(signature);
        }

        // When tabOrder is 2 the live icon is left untouched, so a recycled holder keeps whatever
        // visibility it had before.
        if (2 != AppConfig.getInstance().tabOrder) { // 非2号皮肤  需要展示直播表情
            holder.liveView.setVisibility("1".equals(item.isPlaying) ? View.VISIBLE : View.GONE);
        }
        holder.userInfoView.setText(item.age);
        holder.nicknameView.setText(nickname);
        holder.distanceView.setText(distance);

        // Female assets are the default and are replaced only when sex is exactly 1.
        int gender = R.drawable.icon_girl_social;
        int bg = R.drawable.bg_social_nearby_female;

        //头像图
        int errHeadRes = R.drawable.bg_head_woman_small;

        if (sex == 1) {
            gender = R.drawable.icon_boy_social;
            bg = R.drawable.bg_social_nearby_male;
            errHeadRes = R.drawable.bg_head_man_small;
        }
        Drawable genderDrawable = activity.getResources().getDrawable(gender);
        Drawable bgDrawable = activity.getResources().getDrawable(bg);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the badge would have no size.
        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
        holder.userInfoView.setBackgroundDrawable(bgDrawable);
        holder.userInfoView.setCompoundDrawables(genderDrawable, null, null, null);
        // Theme 7 loads the avatar with a placeholder and the value 10. Other themes load it as a
        // circle and pass the gender-specific default head for both trailing arguments.
        if (7 == ThemeConfig.getInstance().themeType) {
            ImageLoaderManager.getInstance().displayWithPlaceholder(activity, holder.avatarView, headPic, 10);
        } else {
            ImageLoaderManager.getInstance().displayCircleResized(activity, holder.avatarView, headPic, errHeadRes, errHeadRes);
        }
        // The signature background follows the adapter position. For example, position 4 gives 4 %
        // 3 = 1 and so bg_main_signature_two.
        switch (holder.getAdapterPosition() % 3) {
            case 0:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_one));
                break;
            case 1:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_two));
                break;
            default:
                holder.bioView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_main_signature_three));
                break;
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name uses the 1-based position at tap time, so position 0 logs
                // ClickHome_NearbyTab_Room1. It is logged before the double-click check, so rapid
                // repeat taps are still counted.
                OperationHelper.build().onEvent("ClickHome_NearbyTab_Room" + (holder.getAdapterPosition() + 1));
                if (Utils.isFastDoubleClick()) return;

                // Under theme 7 with status 1 the tap opens the user's page, whatever the live
                // state. Any other combination falls through to the live checks.
                if (7 == ThemeConfig.getInstance().themeType && AppConfig.getInstance().status == 1) {
                    // 7皮肤下，进入个人主页
                    OVOOtherActivity.start(activity, item.uid);
                } else {
                    // Only the exact string "1" counts as live. A null or any other value opens
                    // the one-on-one room with 0 as the last argument.
                    if (!"1".equals(item.isPlaying)) {
                        // 主播不在直播
                        Navigator.openOvoRoom(activity, item.uid, 0);
                    } else {
                        //主播直播中
                        if (Utils.isSocialLive(item.rid)) {
                            //社交直播
                            Navigator.openSocialRoomDefault(activity, "" + item.rid);
                        } else {
                            //秀场直播
                            Map<String, String> parmasMap = new HashMap<>();
                            parmasMap.put("rid", item.rid);
                            parmasMap.put("videoPlayUrl", item.videoPlayUrl);
                            Navigator.openLiveRoom(NearbyUserViewBinder.this.activity, parmasMap);
                            OperationHelper.build().onEvent("EnterBroadcastRoomOfNearbyTab");
                        }
                    }
                }
            }
        });
        // 7皮肤不需要个性签名
        if (7 == ThemeConfig.getInstance().themeType) {
            // This runs last, so under theme 7 it overrides the signature and live-icon visibility
            // set earlier in this bind.
            holder.bioView.setVisibility(View.GONE);
            // 也不需要直播表情等图标
            holder.liveView.setVisibility(View.GONE);
        }
    }

    /**
     * 附近数据
     */
    static class NearbyUserViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;   // 头像
        TextView bioView;       // 背景上的个性签名
        TextView nicknameView;  // 昵称
        TextView userInfoView;  // 年龄  放到背景上
        TextView distanceView;  // 距离
        ImageView liveView;     // 直播

        public NearbyUserViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.iv_avatar);
            bioView = view.findViewById(R.id.tv_bio);
            nicknameView = view.findViewById(R.id.tv_nickname);
            userInfoView = view.findViewById(R.id.tv_user_info);
            distanceView = view.findViewById(R.id.tv_distance);
            liveView = view.findViewById(R.id.iv_live);
        }
    }

}
