/*
 * Builds a home top bar with the user's avatar, a search field and a horizontal list of selectable
 * menu items. The constructor binds views, then loadMenus fills menus from the server tab config
 * or fixed lists and calls setupAdapter, which chooses the initial selection, loads the avatar and
 * installs a SelectableMenuAdapter. Item taps go through selectMenu, which moves the single
 * selection flag and scrolls to the item, and are then forwarded to the registered listener;
 * setLayoutId drives the same selectMenu path from outside.
 */
package com.lormedex.feizao.theme.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.activity.UserActivity;
import com.lormedex.feizao.theme.model.HomeMenu;
import com.lormedex.feizao.user.act.SearchActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.AuditModeTabBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppModeUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class HomeTopMenuView extends MenuBase {
    LinearLayoutManager layoutManager;
    RecyclerView menuRecycler;
    TextView searchView;
    ImageView avatarView;
    MultiTypeAdapter adapter;
    private List<HomeMenu> menus;
    private int selectedIndex = -1;
    private boolean hasTabs = false;
    private int defaultIndex = 0;
    private OnItemClickListener listener;
    private Context context;
    private View rootView;

    public HomeTopMenuView(Context context, ViewGroup parent) {
        this.context = context;
        // With attachToRoot true, inflate returns parent itself, so rootView and getView() are the
        // container, not the inflated layout; findViewById still reaches the new children through
        // it.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_top_theme_6, parent, true);
        bindViews();
        loadMenus();

        // Must follow loadMenus, because the adapter is only created in setupAdapter, which every
        // path through loadMenus reaches.
        adapter.setItems(menus);
        adapter.notifyDataSetChanged();
    }

    private void bindViews() {
        avatarView = rootView.findViewById(R.id.iv_home_avatar_6);
        searchView = rootView.findViewById(R.id.tv_home_search_6);
        menuRecycler = rootView.findViewById(R.id.recycler_view_6);

        avatarView.setOnClickListener(this::onClick);
        searchView.setOnClickListener(this::onClick);
    }

    private void loadMenus() {
        AuditModeTabBean tabBean = AppConfig.getInstance().tabs;
        // A non-empty showTabs replaces the fixed menus; hasTabs then tells setupAdapter to keep
        // the selection setupTabs took from defaultTab.
        if (tabBean != null && tabBean.showTabs != null && tabBean.showTabs.size() > 0) {
            hasTabs = true;
            setupTabs(tabBean);
            return;
        }
        menus = new ArrayList<>();

        // Social mode stops after the two items with ids 0 and 100.
        if (AppModeUtils.isSocialMode()) {
            HomeMenu recommendTab = new HomeMenu();
            recommendTab.id = 0;
            recommendTab.name = context.getString(R.string.home_social_fun);
            HomeMenu gameTab = new HomeMenu();
            gameTab.id = 100;
            gameTab.name = context.getString(R.string.home_social_game);
            menus.add(recommendTab);
            menus.add(gameTab);

            setupAdapter();

            return;
        }

        if (AppModeUtils.isSocialMode()) {
            HomeMenu recommendTab = new HomeMenu();
            recommendTab.id = 0;
            recommendTab.name = context.getString(R.string.home_social_fun);
            HomeMenu gameTab = new HomeMenu();
            gameTab.id = 100;
            gameTab.name = context.getString(R.string.home_social_game);
            menus.add(recommendTab);
            menus.add(gameTab);
        }
        // The discovery item (id 1) goes ahead of nearby, hot and new only when showRecommend is
        // on, shifting their positions by one.
        if (AppConfig.getInstance().showRecommend) {
            HomeMenu recommendTab = new HomeMenu();
            recommendTab.id = 1;
            recommendTab.name = context.getString(R.string.discovery);
            menus.add(recommendTab);
        }

        HomeMenu nearTab = new HomeMenu();
        nearTab.id = 6;
        nearTab.name = context.getString(R.string.anchor_tab_near);
        menus.add(nearTab);

        HomeMenu hotTab = new HomeMenu();
        hotTab.id = 2;
        hotTab.name = context.getString(R.string.anchor_tab_hot);
        menus.add(hotTab);

        HomeMenu newTab = new HomeMenu();
        newTab.id = 3;
        newTab.name = context.getString(R.string.anchor_tab_new);
        menus.add(newTab);

        setupAdapter();
    }

    private void setupTabs(AuditModeTabBean tabBean) {
        List<String> tabs = tabBean.showTabs;
        menus = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            String tab = tabs.get(i);
            HomeMenu homeMenu = new HomeMenu();
            // Only an entry equal to defaultTab is preselected, so with no match nothing starts
            // selected; unknown tab names still add an item with no id or name set.
            if (!TextUtils.isEmpty(tab) && tab.equals(tabBean.defaultTab)) {
                homeMenu.isSelected = true;
            }
            if ("hot".equals(tab)) {
                homeMenu.id = 2;
                homeMenu.name = context.getString(R.string.anchor_tab_hot);
            } else if ("new".equals(tab)) {
                homeMenu.id = 3;
                homeMenu.name = context.getString(R.string.anchor_tab_new);
            } else if ("nearby".equals(tab)) {
                homeMenu.id = 6;
                homeMenu.name = context.getString(R.string.anchor_tab_near);
            } else if ("recommend".equals(tab)) {
                homeMenu.id = 1;
                homeMenu.name = context.getString(R.string.discovery);
            }
            menus.add(homeMenu);
        }

        setupAdapter();
    }

    private void setupAdapter() {
        // For fixed lists, the item whose id equals the numeric defaultTab is selected, else the
        // first; defaultTab "3" with ids [1, 6, 2, 3] selects index 3. A non-numeric defaultTab
        // makes Integer.valueOf throw.
        if (!hasTabs) {
            for (int i = 0; i < menus.size(); i++) {
                HomeMenu menu = menus.get(i);
                if (menu.id == Integer.valueOf(UserInfoConfig.getInstance().defaultTab)) {
                    menu.isSelected = true;
                    break;
                } else if (i == menus.size() - 1) {
                    menus.get(0).isSelected = true;
                }
            }
        }

        ImageLoaderManager.getInstance().display(context, avatarView, UserInfoConfig.getInstance().headPic);
        adapter = new MultiTypeAdapter();
        // The selection is updated before the host is notified, so the listener sees the new
        // flags.
        adapter.register(HomeMenu.class, new SelectableMenuAdapter(new MenuItemListener() {
            @Override
            public void onMenuItemClick(HomeMenu menu, int position) {
                selectMenu(menu, position);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }));
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        menuRecycler.setLayoutManager(layoutManager);
        // With no item animator, the full rebinds from each selection change run without change
        // animations.
        menuRecycler.setItemAnimator(null);

        menuRecycler.setAdapter(adapter);
    }

    /**
     * Clears every flag and sets only the given item, so exactly one is selected afterwards even
     * if ids repeat; pos only drives scrolling.
     */
    private void selectMenu(HomeMenu menuClicked, int pos) {
        for (int index = 0; index < menus.size(); index++) {
            HomeMenu menu = menus.get(index);
            menu.isSelected = false;
        }

        menuClicked.isSelected = true;
        adapter.notifyDataSetChanged();

        layoutManager.scrollToPosition(pos);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_home_avatar_6) {
            UserActivity.start(context);
        } else if (id == R.id.tv_home_search_6) {
            SearchActivity.start(context);
        }
    }

    @Override
    public void setLayoutId(int layoutId) {
        try {
            // An out-of-range position makes menus.get throw; the exception is swallowed and the
            // current selection stays as it was.
            selectMenu(menus.get(layoutId), layoutId);
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Returns the field itself, the same list the adapter shows.
     */
    public List<HomeMenu> getMenus() {
        return menus;
    }
}
