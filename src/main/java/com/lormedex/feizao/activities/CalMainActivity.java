/*
 * Runs the main screen. A ViewPager of home pages sits under LiveMenuView's tab bar, both kept on
 * the same index by each other's listeners. The message and user tabs are made once and swapped
 * into a container that hides the home layer. The activity also adds a headless theme 3/4 hub to
 * run the go-live flow when MessageLiveStartEvent arrives, and forwards every activity result to
 * its fragments. initViews must run before initListeners and initData, which use the views and
 * adapter it sets.
 */
package com.lormedex.feizao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.HomePagerAdapter;
import com.lormedex.feizao.fragments.MessageFragment;
import com.lormedex.feizao.model.MessageLiveStartEvent;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.lormedex.feizao.social.fragment.UserFragment;
import com.lormedex.feizao.social.fragment.UserFragment5;
import com.lormedex.feizao.social.fragment.UserFragmentTheme3_4;
import com.lormedex.feizao.theme.home.LiveMenuView;
import com.lormedex.feizao.base.BaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the home tabs (LiveMenuView over HomePagerAdapter's pages), the messages and
 * the user hub, switched by the bottom bar.
 */
public class CalMainActivity extends BaseFragmentActivity {

    /**
     * Tag of the headless hub, so later live-button events find and reuse the one already added.
     */
    private static final String LIVE_TAG = "live";

    private ViewPager homePager;
    private View tabContent;
    private LiveMenuView homeMenuView;
    private HomePagerAdapter homePagerAdapter;
    /**
     * Made on the first tap and kept, so switching back to a tab reuses the same fragment
     * instance.
     */
    private Fragment messageFragment;
    private Fragment userFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, CalMainActivity.class);
        // A context that is not an activity has no task to start into, so the new-task flag is
        // needed there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cal_main;
    }

    @Override
    public void initViews() {
        homePager = findViewById(R.id.vp_home);
        tabContent = findViewById(R.id.fl_tab_content);
        // The menu builds its view inside fl_home_top and supplies the tab list that initData
        // gives the adapter.
        homeMenuView = new LiveMenuView(this, (ViewGroup) findViewById(R.id.fl_home_top));
        // The "go hot" link of an empty list switches to the hot tab (id 2).
        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),
                () -> homePager.setCurrentItem(homePagerAdapter.indexOf(2)));
        // The adapter's callback reads homePagerAdapter when it fires, by which time it is
        // assigned; indexOf turns tab id 2 into its page position.
        homePager.setAdapter(homePagerAdapter);
    }

    @Override
    protected void initListeners() {
        // Menu item position and pager page position are the same index.
        homeMenuView.setOnItemClickListener(position -> homePager.setCurrentItem(position));
        homePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the menu's highlight on the page swiped to.
                homeMenuView.setLayoutId(position);
                // the nearby page loads when it is chosen
                if (homePagerAdapter.getFragment(position) instanceof HomeNearbyFragment) {
                    ((HomeNearbyFragment) homePagerAdapter.getFragment(position)).onPageSelectedLoad();
                }
            }
        });
        // Home only swaps visibility, so the pager's pages keep their state while another tab is
        // shown.
        findViewById(R.id.tv_tab_home).setOnClickListener(v -> showHome());
        findViewById(R.id.tv_tab_message).setOnClickListener(v -> showTab(messageFragment()));
        findViewById(R.id.tv_tab_me).setOnClickListener(v -> showTab(userFragment()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pages are set before the loop selects one; an empty adapter would have no page to
        // select.
        homePagerAdapter.setThemeData(homeMenuView.getMenus());
        // the pager opens on the tab the menu shows selected (the user's or the config's default)
        for (int i = 0; i < homeMenuView.getMenus().size(); i++) {
            // If several menus are marked selected, the last one wins, as each match sets the page
            // again.
            if (homeMenuView.getMenus().get(i).isSelected) {
                homePager.setCurrentItem(i);
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, so no live-button event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The home menu's live button: the go-live flow (the live-state check, the live-type chooser,
     * the prepare screen) is the theme 3/4 hub's, which runs it here without a view on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageLiveStartEvent event) {
        // Looking up by tag first means a later event, or one after the manager restored the
        // fragment, reuses the hub instead of adding a second.
        Fragment hub = getSupportFragmentManager().findFragmentByTag(LIVE_TAG);
        if (hub == null) {
            hub = UserFragmentTheme3_4.newInstance();
            // commitNow attaches the hub at once, so it is added before the event is handed to it
            // just below.
            getSupportFragmentManager().beginTransaction().add(hub, LIVE_TAG).commitNow();
        }
        ((UserFragmentTheme3_4) hub).onEventMainThread(new UserFragment5.WantLiveEvent());
    }

    private Fragment messageFragment() {
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        return messageFragment;
    }

    private Fragment userFragment() {
        if (userFragment == null) {
            userFragment = UserFragment.newInstance();
        }
        return userFragment;
    }

    /** The hub and the home pages start their screens from this screen: the results go on to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds gets every result, including results it did not ask
        // for, so each must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showHome() {
        findViewById(R.id.ll_home).setVisibility(View.VISIBLE);
        tabContent.setVisibility(View.GONE);
    }

    private void showTab(Fragment fragment) {
        findViewById(R.id.ll_home).setVisibility(View.GONE);
        tabContent.setVisibility(View.VISIBLE);
        // replace removes the previous tab's fragment from the container; commit is applied later,
        // not before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_tab_content, fragment).commit();
    }
}
