/*
 * Shows the profile tab for another user: city, distance, personality tags, interest tags and
 * ideal type. Each section is hidden when its value is empty, and an empty-state text appears when
 * all of them are hidden. In audio mode it also fetches the user's received gifts into a
 * four-column grid. bindPerson is the entry point, called by the parent page with the loaded
 * Person. It uses the views from initViews and the gift adapter from initPresenter, so both must
 * have run before it.
 */
package com.lormedex.feizao.onevone.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.social.itemviewbinder.UserGiftViewBinder;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.utils.AppModeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 其他用户页-资料
 */
public class OVOOthersProfileFragment extends OVOBaseFragment {

    public static OVOOthersProfileFragment newInstance() {
        return new OVOOthersProfileFragment();
    }

    /**
     * Keeps the Person for later use, redraws every profile section, then starts the gift request.
     */
    public void bindPerson(Person person) {
        this.person = person;
        updateProfileViews();
        loadGifts();
    }

    private void loadGifts() {
        // Gifts are fetched only in audio mode; otherwise the gift group keeps whatever visibility
        // the layout gives it.
        if (!AppModeUtils.isAudioMode()) {
            return;
        }
        // The request is tied to ON_DESTROY through AutoDispose, so a late result is not delivered
        // to a destroyed fragment.
        UserApiService.getInstance().getReceivedGifts(person.id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from
                (this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<List<ReceiveGift>>() {
            @Override
            public void onSuccess(List<ReceiveGift> result) {
                // An empty result leaves the gift group and adapter unchanged; only a non-empty
                // list reveals the group and replaces the items.
                if (result.size() <= 0) {
                    return;
                }
                giftGroup.setVisibility(View.VISIBLE);
                giftAdapter.setItems(result);
                giftAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Theme type 8 uses its own profile layout; every other theme shares the default one.
        if (8 == ThemeConfig.getInstance().themeType) {
            return R.layout.fragment_ovo_other_profile_theme_8;
        }
        return R.layout.fragment_ovo_other_profile;
    }

    @Override
    protected void initPresenter() {
        // initViews attaches this adapter to giftList, so it must be created before that call.
        giftAdapter = new MultiTypeAdapter();
        giftAdapter.register(ReceiveGift.class, new UserGiftViewBinder());
    }

    @Override
    protected void initViews() {
        locationGroup = rootView.findViewById(R.id.group_location);
        locationText = rootView.findViewById(R.id.tv_location);
        distanceGroup = rootView.findViewById(R.id.group_distance);
        distanceText = rootView.findViewById(R.id.tv_distance);
        personalityGroup = rootView.findViewById(R.id.group_personality_tags);
        personalityTags = rootView.findViewById(R.id.fl_personality_tags);
        interestGroup = rootView.findViewById(R.id.group_interest_tags);
        interestTags = rootView.findViewById(R.id.fl_interest_tags);
        idealTypeGroup = rootView.findViewById(R.id.group_ideal_type);
        idealTypeText = rootView.findViewById(R.id.tv_ideal_type);
        emptyText = rootView.findViewById(R.id.tv_empty);
        scrollView = rootView.findViewById(R.id.scroll_view);
        giftList = rootView.findViewById(R.id.recycler_gifts);
        giftGroup = rootView.findViewById(R.id.group_gifts);
        // Four gift cells per row, scrolling vertically.
        giftList.setLayoutManager(new GridLayoutManager(attachedActivity, 4, GridLayoutManager.VERTICAL,
                false));
        giftList.setAdapter(giftAdapter);
    }

    /**
     * 显示个性标签
     */
    public void showPersonalityTags(List<Tag> tags) {
        // Old tag views are removed first, so binding a Person again replaces the tags instead of
        // appending to them. Each tag is 30dp tall with a 5dp margin on every side.
        personalityTags.removeAllViews();
        final int size = tags.size();
        for (int i = 0; i < size; i++) {
            TextView view = createPersonalityTag(tags.get(i).name, i);
            int height = Utils.dip2px(30f);
            int margin = Utils.dip2px(5f);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout
                    .LayoutParams.WRAP_CONTENT, height);
            lp.setMargins(margin, margin, margin, margin);
            personalityTags.addView(view, lp);
        }
    }

    /**
     * 显示兴趣标签
     */
    public void showInterestTags(List<Tag> tags) {
        // Uses the same sizing as the personality tags but a single recommend-tag style with no
        // alternating backgrounds.
        interestTags.removeAllViews();
        final int size = tags.size();
        for (int i = 0; i < size; i++) {
            TextView view = createRecommendTag(tags.get(i).name);
            int height = Utils.dip2px(30f);
            int margin = Utils.dip2px(5f);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout
                    .LayoutParams.WRAP_CONTENT, height);
            lp.setMargins(margin, margin, margin, margin);
            interestTags.addView(view, lp);
        }
    }

    /**
     * 创建个性化标签
     */
    private TextView createPersonalityTag(String text, int pos) {
        // Inflated without a parent; the FlexboxLayout params are supplied by the caller at
        // addView.
        final TextView view = (TextView) LayoutInflater.from(attachedActivity).inflate(
                R.layout.item_personality_tag, null);
        // 设置颜色交替
        switch (pos) {
            // Position 1 gets bg_tag_1, position 2 gets bg_tag_2, and position 0 and every
            // position from 3 up get bg_tag_3. For example, position 4 uses bg_tag_3, so the
            // colours do not cycle past the third tag.
            case 0:
            default:
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_3));
                break;
            case 1:
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_1));
                break;
            case 2:
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_2));
                break;
        }
        view.setText(text);
        return view;
    }

    /**
     * 创建推荐标签
     */
    private TextView createRecommendTag(String text) {
        final TextView view = (TextView) LayoutInflater.from(attachedActivity).inflate(
                R.layout.item_recommend_tag, null);
        view.setText(text);
        return view;
    }

    private  void updateProfileViews(){
        // Made visible on every bind, even when all sections end up hidden and only the empty text
        // is shown.
        scrollView.setVisibility(View.VISIBLE);
        // Starts as true and is cleared by any section that has data; gifts do not count toward
        // it.
        boolean isEmptyData = true;
        // 城市
        final String city = person.city;
        if (TextUtils.isEmpty(city)) {
            locationGroup.setVisibility(View.GONE);
        } else {
            locationGroup.setVisibility(View.VISIBLE);
            locationText.setText(city);
            isEmptyData = false;
        }
        // 距离
        final String distance = person.distance;
        if (TextUtils.isEmpty(distance)) {
            distanceGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            distanceText.setText(distance);
            isEmptyData = false;
        }
        // 个性化标签
        final List<Tag> characters = person.character;
        // 兴趣标签
        final List<Tag> interests = person.interest;
        // 理想型
        final String partner = person.partner;
        // 处理个性化标签
        if (characters != null && characters.size() > 0) {
            personalityGroup.setVisibility(View.VISIBLE);
            showPersonalityTags(characters);
            isEmptyData = false;
        } else {
            personalityGroup.setVisibility(View.GONE);
        }
        // 处理兴趣标签
        if (interests != null && interests.size() > 0) {
            interestGroup.setVisibility(View.VISIBLE);
            showInterestTags(interests);
            isEmptyData = false;
        } else {
            interestGroup.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats both null and "" as missing, so either one hides the ideal-type
        // section.
        if (TextUtils.isEmpty(partner)) {
            idealTypeGroup.setVisibility(View.GONE);
        } else {
            idealTypeGroup.setVisibility(View.VISIBLE);
            idealTypeText.setText(partner);
            isEmptyData = false;
        }
        if (TextUtils.isEmpty(partner)) {
            idealTypeGroup.setVisibility(View.GONE);
        } else {
            idealTypeGroup.setVisibility(View.VISIBLE);
            idealTypeText.setText(partner);
            isEmptyData = false;
        }

// =============================设置情况全部没有的时候，提示内容为空===============================================================================================================================================================================
        if (isEmptyData) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }
    private Person person;
    RelativeLayout locationGroup;
    TextView locationText;
    RelativeLayout distanceGroup;
    TextView distanceText;
    RelativeLayout personalityGroup;
    FlexboxLayout personalityTags;
    RelativeLayout interestGroup;
    FlexboxLayout interestTags;
    RelativeLayout idealTypeGroup;
    TextView idealTypeText;
    TextView emptyText;
    NestedScrollView scrollView;
    RecyclerView giftList;
    ViewGroup giftGroup;
    private MultiTypeAdapter giftAdapter;
}
