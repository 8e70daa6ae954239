/*
 * Fills a profile-detail page for another person: a grid of received gifts, the bio, personality
 * and interest tags, the ideal type, the city and the distance. A section with no data is hidden,
 * and the empty-state text appears when none of tags, ideal type, city or distance is shown. The
 * gift adapter is created in initPresenter and attached in initViews, and bindPerson is called
 * afterwards with a Person to populate everything. Gifts arrive asynchronously from UserApiService
 * and are dropped once the fragment reaches ON_DESTROY.
 */
package com.lormedex.feizao.social.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.ReceiveGift;
import com.lormedex.feizao.social.itemviewbinder.UserGiftViewBinder;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.feizao.core.util.StringUtils;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.utils.AppModeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class OtherFragmentDataTheme7 extends BaseMvpFragment {

    RecyclerView giftRecycler;
    ViewGroup giftGroup;

    TextView bioText;

    LinearLayout locationGroup;
    TextView locationText;

    LinearLayout distanceGroup;
    TextView distanceText;

    RelativeLayout personalityGroup;
    FlexboxLayout personalityTagsLayout;

    RelativeLayout interestGroup;
    FlexboxLayout interestTagsLayout;

    TextView idealTypeText;
    RelativeLayout idealTypeGroup;

    TextView emptyText;

    /**
     * initViews attaches this adapter to the grid, so initPresenter must already have created it.
     */
    private MultiTypeAdapter giftAdapter;

    public static OtherFragmentDataTheme7 newInstance(Bundle bundle) {
        OtherFragmentDataTheme7 fragment = new OtherFragmentDataTheme7();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.other_fragment_data_7;
    }

    @Override
    protected void initPresenter() {
        giftAdapter = new MultiTypeAdapter();
        giftAdapter.register(ReceiveGift.class, new UserGiftViewBinder());
    }

    @Override
    protected void initViews() {
        giftRecycler = rootView.findViewById(R.id.recycler_gifts);
        giftGroup = rootView.findViewById(R.id.group_gifts);
        bioText = rootView.findViewById(R.id.tv_bio);
        locationGroup = rootView.findViewById(R.id.group_location);
        locationText = rootView.findViewById(R.id.tv_location);
        distanceGroup = rootView.findViewById(R.id.group_distance);
        distanceText = rootView.findViewById(R.id.tv_distance);

        personalityGroup = rootView.findViewById(R.id.group_personality_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        interestGroup = rootView.findViewById(R.id.group_interest_tags);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        idealTypeText = rootView.findViewById(R.id.tv_ideal_type);
        idealTypeGroup = rootView.findViewById(R.id.group_ideal_type);

        emptyText = rootView.findViewById(R.id.tv_empty);

        // Four gift columns, scrolling vertically in normal order.
        giftRecycler.setLayoutManager(new GridLayoutManager(attachedActivity, 4, RecyclerView.VERTICAL, false));
        giftRecycler.setAdapter(giftAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void loadGifts(String uid) {
        // When gifts are disabled, no request is made and the gift group keeps its layout
        // visibility.
        if (!AppModeUtils.isGiftEnabled()) {
            return;
        }
        UserApiService.getInstance().getReceivedGifts(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<ReceiveGift>>() {
                    @Override
                    public void onSuccess(List<ReceiveGift> giftList) {
                        // An empty list leaves the gift group as it is; it becomes visible only
                        // when at least one gift is received.
                        if (giftList.size() <= 0) {
                            return;
                        }
                        giftGroup.setVisibility(View.VISIBLE);
                        giftAdapter.setItems(giftList);
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void initListener() {
    }


    public void bindPerson(Person person) {
        // Starts the gift request first. Its result arrives after the rest of the page has been
        // bound.
        loadGifts(person.id);

        // Starts as true and is cleared by each section that becomes visible. Neither the bio nor
        // the gifts affect it, so a person with only a bio still gets the empty text.
        boolean isEmpty = true;
        // 个人信息
        String bio = person.signature;
        // A blank signature, such as null, "" or whitespace only, is replaced by
        // R.string.empty_bio. The text is set only if the final string is non-empty.
        if (StringUtils.isBlank(bio)) {
            bio = getString(R.string.empty_bio);
        }
        if (!TextUtils.isEmpty(bio)) {
            bioText.setText(bio);
        }

        if (StringUtils.isBlank(bio)) {
            bio = getString(R.string.empty_bio);
        }
        if (!TextUtils.isEmpty(bio)) {
            bioText.setText(bio);
        }

        List<Tag> characterTags = person.character;
        List<Tag> interestTags = person.interest;
        String ideal_type = person.partner;

        // Both null and an empty list hide the section; one or more tags show it and rebuild its
        // chips.
        if (characterTags != null && characterTags.size() > 0) {
            personalityGroup.setVisibility(View.VISIBLE);
            isEmpty = false;
            addPersonalityTags(characterTags);
        } else {
            personalityGroup.setVisibility(View.GONE);
        }
        if (interestTags != null && interestTags.size() > 0) {
            interestGroup.setVisibility(View.VISIBLE);
            isEmpty = false;
            addInterestTags(interestTags);
        } else {
            interestGroup.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats only null and "" as empty, so a whitespace-only value still
        // shows its section. The city and distance checks below behave the same way.
        if (TextUtils.isEmpty(ideal_type)) {
            idealTypeGroup.setVisibility(View.GONE);
        } else {
            idealTypeGroup.setVisibility(View.VISIBLE);
            isEmpty = false;
            idealTypeText.setText(ideal_type);
        }
        String city = person.city;
        if (TextUtils.isEmpty(city)) {
            locationGroup.setVisibility(View.GONE);
        } else {
            locationGroup.setVisibility(View.VISIBLE);
            isEmpty = false;
            locationText.setText(city);
        }

        String distance = person.distance;
        if (TextUtils.isEmpty(distance)) {
            distanceGroup.setVisibility(View.GONE);
        } else {
            distanceGroup.setVisibility(View.VISIBLE);
            isEmpty = false;
            distanceText.setText(distance);
        }

        if (isEmpty) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public void addPersonalityTags(List<Tag> tags) {
        // Clearing first means calling bindPerson again replaces the chips instead of adding to
        // them.
        personalityTagsLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            // The tag's index is passed so that createPersonalityTag can choose the chip
            // background from it.
            TextView view = createPersonalityTag(tags.get(i).name, i);
            int height = Utils.dip2px(30.0f);
            int margin = Utils.dip2px(5.0f);
            // Each chip is as wide as its text, 30dp high, and has a 5dp margin on every side,
            // converted to pixels for the current screen.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(view, layoutParams);
        }
    }

    public void addInterestTags(List<Tag> tags) {
        interestTagsLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            TextView view = createRecommendTag(tags.get(i).name);
            int height = Utils.dip2px(30.0f);
            int margin = Utils.dip2px(5.0f);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(view, layoutParams);
        }
    }

    private TextView createPersonalityTag(String text, int pos) {
        // Inflating with a null parent drops any layout params from the XML root; the caller
        // supplies them in addView.
        TextView textView = (TextView) LayoutInflater.from(attachedActivity).inflate(R.layout.item_personality_tag, null);
        Drawable background;
        // Only indexes 1 and 2 get their own backgrounds; index 0 and every index from 3 onwards
        // use bg_tag_3. For example, four tags get bg_tag_3, bg_tag_1, bg_tag_2 and bg_tag_3.
        switch (pos) {
            case 1:
                background = getResources().getDrawable(R.drawable.bg_tag_1);
                break;
            case 2:
                background = getResources().getDrawable(R.drawable.bg_tag_2);
                break;
            default:
                background = getResources().getDrawable(R.drawable.bg_tag_3);
                break;
        }

        textView.setBackgroundDrawable(background);
        textView.setText(text);
        return textView;
    }

    /**
     * Interest chips all share one layout and carry no position-based background.
     */
    private TextView createRecommendTag(String text) {
        TextView textView = (TextView) LayoutInflater.from(attachedActivity).inflate(R.layout.item_recommend_tag, null);
        textView.setText(text);
        return textView;
    }

}
