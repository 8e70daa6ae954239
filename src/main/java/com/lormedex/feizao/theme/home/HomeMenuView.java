/*
 * Builds the horizontal home menu bar with search and live buttons. The constructor inflates the
 * layout and calls initViews, which fills menus from one of three sources: the server tab config
 * in AppConfig, a fixed two-item social list, or a fixed nearby/hot/new list. Each path ends in
 * setupMenus, which picks the initial selection, wires a MenuAdapter sharing the same list, and
 * decides the live button's visibility. Taps flow from MenuAdapter through onMenuItemClick to the
 * registered listener, while setLayoutId selects an item by position.
 */
package com.lormedex.feizao.theme.home;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.theme.model.HomeMenu;
import com.lormedex.feizao.user.act.SearchActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AuditMenuBean;
import com.gj.basemodule.model.AuditModeTabBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppModeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class HomeMenuView extends MenuBase implements View.OnClickListener, MenuItemListener {

    LinearLayoutManager layoutManager;
    RecyclerView menuRecycler;
    ImageButton searchButton;
    MultiTypeAdapter adapter;
    ImageButton liveButton;

    private List<HomeMenu> menus;
    private List<HomeMenu> tabMenus;

    private int selectedIndex = -1;
    private boolean hasTabs = false;
    /**
     * True when the list came from server tabs; setupMenus then keeps the selection that setupTabs
     * took from the config's defaultTab.
     */
    private boolean useTabs = false;
    private int defaultIndex = 0;

    private OnItemClickListener listener;
    private Context context;
    private View rootView;
    private LiveRoomApi liveRoomManager;
    private AlertDialog dialog;

    public HomeMenuView(Context context) {
        this.context = context;

        // Inflated without a parent, so the XML root's layout params are dropped and the container
        // that adds getView() supplies its own.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_live_fg_menu2, null);
        initViews();
    }

    private void initViews() {
        searchButton = rootView.findViewById(R.id.iv_search);
        menuRecycler = rootView.findViewById(R.id.recyclerView_menu);

        liveButton = rootView.findViewById(R.id.iv_live);

        searchButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);

        AuditModeTabBean tabBean = AppConfig.getInstance().tabs;
        // Server tabs win whenever showTabs has at least one entry; the fixed lists below are
        // built only when it is missing or empty.
        if (tabBean != null && tabBean.showTabs != null && tabBean.showTabs.size() > 0) {
            useTabs = true;
            setupTabs(tabBean);
            return;
        }
        menus = new ArrayList<>();

        // Social mode gets just two items, ids 0 and 100, and returns before the standard tabs are
        // added.
        if (AppModeUtils.isSocialMode()) {
            HomeMenu recommendTab = new HomeMenu();
            recommendTab.id = 0;
            recommendTab.name = context.getString(R.string.home_social_fun);
            HomeMenu gameTab = new HomeMenu();
            gameTab.id = 100;
            gameTab.name = context.getString(R.string.home_social_game);
            menus.add(recommendTab);
            menus.add(gameTab);

            setupMenus();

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

        // Standard order is nearby (6), hot (2), new (3); these ids pick the icon in MenuAdapter
        // and are matched against the user's defaultTab.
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

        setupMenus();
    }

    private void setupMenus() {

        // Without server tabs, the item whose id equals the numeric defaultTab is selected, else
        // the first: with "2" and ids [6, 2, 3] index 1 is selected; with "9" nothing matches and
        // index 0 is marked on the last pass. A non-numeric defaultTab makes Integer.valueOf
        // throw.
        if (!useTabs){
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

        adapter = new MultiTypeAdapter();
        // The adapter holds the same list instance given to setItems, so the flags it writes on
        // click are the ones selectPosition rewrites.
        adapter.register(HomeMenu.class, new MenuAdapter(menus, this, R.layout.item_home_menu2));
        menuRecycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(layoutManager);
        hasTabs = false;
        adapter.setItems(menus);
        adapter.notifyDataSetChanged();

        AuditMenuBean menuBean = AppConfig.getInstance().menus;
        // The live button is shown as soon as "live" appears and hidden only when the last entry
        // is checked without a match: ["rank", "live"] shows it, ["rank"] hides it. A missing or
        // empty showMenus leaves the layout's own visibility.
        if (menuBean != null && menuBean.showMenus != null && menuBean.showMenus.size() > 0) {
            for (int i = 0; i < menuBean.showMenus.size(); i++) {
                String tab = (String) menuBean.showMenus.get(i);
                if ("live".equals(tab)) {
                    liveButton.setVisibility(View.VISIBLE);
                    return;
                } else if (i == menuBean.showMenus.size() - 1) {
                    liveButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupTabs(AuditModeTabBean tabBean) {
        List<String> tabs = tabBean.showTabs;
        menus = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            String tab = tabs.get(i);
            HomeMenu homeMenu = new HomeMenu();
            // Only the entry equal to defaultTab starts selected; with no match nothing is
            // selected.
            if (!TextUtils.isEmpty(tab) && tab.equals(tabBean.defaultTab)) {
                homeMenu.isSelected = true;
            }
            // A name outside hot, new, nearby and recommend still adds an item, but with no id or
            // name assigned here.
            if ("hot".equals(tab)) {
                homeMenu.id = 2;
                homeMenu.name = context.getString(R.string.anchor_tab_hot);
            } else if ("new".equals(tab)) {
                homeMenu.id = 3;
                homeMenu.name = context.getString(R.string.anchor_tab_new);
            } else if ("nearby".equals(tab)) {
                homeMenu.id = 6;
                homeMenu.name = context.getString(R.string.anchor_tab_near);
            }  else if ("recommend".equals(tab)) {
                homeMenu.id = 1;
                homeMenu.name = context.getString(R.string.discovery);
            }
            menus.add(homeMenu);
        }

        setupMenus();
    }


    @Override
    public void setLayoutId(int layoutId) {
        // The value is used as a list position, not a layout resource.
        selectPosition(layoutId);
    }

    @Override
    public void onScrolled(int dx) {
    }

    /**
     * A position outside the list clears every flag so nothing shows as selected; any exception
     * from scrolling or notifying is swallowed.
     */
    private void selectPosition(int position) {
        try {
            for (int i = 0; i < menus.size(); i++) {
                menus.get(i).isSelected = (i == position);
            }
            layoutManager.scrollToPosition(position);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // 忽略
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onMenuItemClick(HomeMenu menu, int position) {
        // MenuAdapter has already updated the selection flags before this runs; only the position
        // is forwarded.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
            SearchActivity.start(context);
        } else if (id == R.id.iv_live) {
        } else if (id == R.id.iv_rank) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
            Navigator.startActivityWithExtra(context, RankActivity.class, false, null, null);
        }
    }

    private void reset() {
    }
}
