/*
 * Builds the horizontal tab strip for the home live page, along with three header buttons. The
 * constructor inflates the layout and calls loadMenus, which fills the menu list either from the
 * audit tab config or from fixed tabs chosen by app mode. loadMenus always ends in setupRecycler,
 * which marks an initial selection and creates the adapter, so the constructor can only hand the
 * list to the adapter after loadMenus returns. Row taps and setLayoutId both go through
 * selectMenu, which leaves exactly one menu marked selected. Only taps are then reported to the
 * listener by position.
 */
package com.lormedex.feizao.theme.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.model.MessageLiveStartEvent;
import com.lormedex.feizao.theme.model.HomeMenu;
import com.lormedex.feizao.user.act.SearchActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AuditModeTabBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppModeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 首頁直播中 菜單欄
 */
public class LiveMenuView extends MenuBase {

    RecyclerView recyclerView;
    /**
     * True when the menus came from the audit tab config; setupRecycler then keeps that config's
     * own default selection instead of applying the user's default tab.
     */
    private boolean fromAuditConfig;
    private View rootView;
    /**
     * Also the adapter's item list; the isSelected flags on these objects decide which row is
     * drawn as selected.
     */
    private List<HomeMenu> menus;
    private MultiTypeAdapter adapter;
    private OnItemClickListener listener;
    private LinearLayoutManager layoutManager;
    private int selectedIndex = -1, lastIndex = 0;
    private Context context;

    public LiveMenuView(Context context, ViewGroup rootView) {
        this.context = context;
        // With attachToRoot true the inflater returns the parent passed in, so rootView holds that
        // parent and the lookups below search the whole parent.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_live_fg_menu, rootView, true);
        recyclerView = this.rootView.findViewById(R.id.recycler_view_6);
        // Must run before the adapter is used, because every branch of loadMenus ends in
        // setupRecycler, which is where adapter is created.
        loadMenus();
        adapter.setItems(menus);
        adapter.notifyDataSetChanged();


        this.rootView.findViewById(R.id.iv_live).setOnClickListener(this::onButtonClick);
        this.rootView.findViewById(R.id.tv_search).setOnClickListener(this::onButtonClick);
        this.rootView.findViewById(R.id.iv_rank).setOnClickListener(this::onButtonClick);

    }

    private void loadMenus() {
        AuditModeTabBean audit = AppConfig.getInstance().tabs;
        // Audit config wins whenever it lists at least one tab. Otherwise social mode gets three
        // tabs ordered sound (101), fun (0), game (100), and other modes get recommend (1, only
        // when showRecommend is on), nearby (6), hot (2) and new (3).
        if (audit != null && audit.showTabs != null && audit.showTabs.size() > 0) {
            fromAuditConfig = true;
            loadAuditTabs(audit);
        } else {
            menus = new ArrayList<>();
            if (AppModeUtils.isSocialMode()) {
                HomeMenu funModel = new HomeMenu();
                funModel.id = 0;
                funModel.name = context.getString(R.string.home_social_fun);

                HomeMenu gameModel = new HomeMenu();
                gameModel.id = 100;
                gameModel.name = context.getString(R.string.home_social_game);
                HomeMenu soundModel = new HomeMenu();
                soundModel.id = 101;
                soundModel.name = context.getString(R.string.home_social_sound);
                menus.add(soundModel);
                menus.add(funModel);
                menus.add(gameModel);
                setupRecycler();
            } else {
                if (AppModeUtils.isSocialMode()) {
                    HomeMenu funModel = new HomeMenu();
                    funModel.id = 0;
                    funModel.name = context.getString(R.string.home_social_fun);
                    HomeMenu gameModel = new HomeMenu();
                    gameModel.id = 100;
                    gameModel.name = context.getString(R.string.home_social_game);
                    menus.add(funModel);
                    menus.add(gameModel);
                }

                if (AppConfig.getInstance().showRecommend) {
                    HomeMenu recommend = new HomeMenu();
                    recommend.id = 1;
                    recommend.name = context.getString(R.string.discovery);
                    menus.add(recommend);
                }
                HomeMenu nearby = new HomeMenu();
                nearby.id = 6;
                nearby.name = context.getString(R.string.anchor_tab_near);
                menus.add(nearby);
                HomeMenu hot = new HomeMenu();
                hot.id = 2;
                hot.name = context.getString(R.string.anchor_tab_hot);
                menus.add(hot);
                HomeMenu newLive = new HomeMenu();
                newLive.id = 3;
                newLive.name = context.getString(R.string.anchor_tab_new);
                menus.add(newLive);

                setupRecycler();
            }
        }
    }

    /**
     * Maps each configured key to a fixed id and label, keeping config order; a key matching none
     * of the four names is still added with HomeMenu's initial id and name. The entry equal to
     * defaultTab is preselected, so a default that is not in the list leaves nothing selected, and
     * a repeated default key selects every copy.
     */
    private void loadAuditTabs(AuditModeTabBean audit) {
        List<String> tabs = audit.showTabs;
        menus = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            String item = tabs.get(i);
            HomeMenu model = new HomeMenu();
            if (!TextUtils.isEmpty(item) && item.equals(audit.defaultTab)) {
                model.isSelected = true;
            }
            if ("hot".equals(item)) {
                model.id = 2;
                model.name = context.getString(R.string.anchor_tab_hot);
            } else if ("new".equals(item)) {
                model.id = 3;
                model.name = context.getString(R.string.anchor_tab_new);
            } else if ("nearby".equals(item)) {
                model.id = 6;
                model.name = context.getString(R.string.anchor_tab_near);
            } else if ("recommend".equals(item)) {
                model.id = 1;
                model.name = context.getString(R.string.discovery);
            }

            menus.add(model);
        }

        setupRecycler();
    }

    private void setupRecycler() {
        /**
         * 菜单不是来自配置的标签时，按用户默认标签选中，找不到则选中第一个
         */
        if (!fromAuditConfig) {
            // defaultTab is parsed as an integer and compared with each id; e.g. with ids [1, 6,
            // 2, 3] and defaultTab "2", index 2 is marked, while with "5" nothing matches and the
            // last-index check marks index 0.
            for (int i = 0; i < menus.size(); i++) {
                HomeMenu model = menus.get(i);
                if (model.id == Integer.valueOf(UserInfoConfig.getInstance().defaultTab)) {
                    model.isSelected = true;
                    break;
                }
                if (i == menus.size() - 1) {
                    menus.get(0).isSelected = true;
                }
            }
        }
        adapter = new MultiTypeAdapter();
        // A tap first moves the selection and only then reports the position, so the outer
        // listener already sees the updated flags.
        adapter.register(HomeMenu.class, new SelectableMenuAdapter(new MenuItemListener() {
            @Override
            public void onMenuItemClick(HomeMenu item, int position) {
                selectMenu(item, position);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }));
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are off so the full refresh on every selection redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears every flag before marking the chosen item so only one tab shows as selected; a full
     * refresh is used because both the old and the new row change, and the scroll keeps the chosen
     * tab on screen.
     */
    private void selectMenu(HomeMenu item, int position) {
        for (int i = 0; i < menus.size(); i++) {
            HomeMenu m = menus.get(i);
            m.isSelected = false;
        }

        item.isSelected = true;
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(position);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Live posts a MessageLiveStartEvent on the default EventBus for its subscribers, search opens
     * SearchActivity, and rank records an analytics event before opening RankActivity.
     */
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_live) {
            EventBus.getDefault().post(new MessageLiveStartEvent());
        } else if (id == R.id.tv_search) {
            SearchActivity.start(context);
        } else if (id == R.id.iv_rank) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
            Navigator.startActivityWithExtra(context, RankActivity.class, false, null, null);
        }
    }

    /**
     * Selects the menu at index id from code without notifying the listener; an index outside the
     * list throws in the lookup and is swallowed, leaving the selection as it was.
     */
    @Override
    public void setLayoutId(int id) {
        try {
            selectMenu(menus.get(id), id);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the same list the adapter draws from, so callers see selection changes as they
     * happen.
     */
    public List<HomeMenu> getMenus() {
        return menus;
    }
}
