package com.lormedex.social.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.SocialLiveMenu;
import com.lormedex.feizao.ui.widget.recyclerview.SocialGameItemDecoration;
import com.lormedex.social.R;
import com.lormedex.social.itembinder.SocialGameViewBinder;
import com.lormedex.social.itembinder.SocialLiveMenuBinder;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 语音直播房菜单对话框
 */
public class SocialLiveMenuDialog extends DialogFragment {
    /**
     * Bundle key shared with subclasses so their factories fill the same fields read in onCreate.
     */
    protected static final String KEY_SHOW_SHARE = "extra_show_share";

    private OnMenuItemClickListener itemClickListener;
    protected MultiTypeAdapter adapter;
    private RecyclerView menuRecycler;

    private RecyclerView gameRecycler;
    private MultiTypeAdapter gameAdapter;
    private List<LiveGame> games;

    protected boolean isHost;
    protected boolean showShare;
    /**
     * Guards against setting the window up again each time onStart runs.
     */
    private boolean windowConfigured;

    public static SocialLiveMenuDialog newInstance(boolean isHost, boolean showShare) {
        SocialLiveMenuDialog fragment = new SocialLiveMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_host", isHost);
        bundle.putBoolean(KEY_SHOW_SHARE, showShare);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        Bundle bundle = getArguments();
        isHost = bundle.getBoolean("extra_host");
        showShare = bundle.getBoolean(KEY_SHOW_SHARE);
    }

    /**
     * Bottom-anchored, full-width, undimmed sheet that closes on outside touch; needs the dialog,
     * which exists by onStart.
     */
    private void configureWindow() {
        if (windowConfigured) {
            return;
        }
        windowConfigured = true;
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero dim keeps the room behind fully visible.
        window.setDimAmount(0.0f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_social_live_room_menu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gameRecycler = view.findViewById(R.id.recycler_view_games);
        gameAdapter = new MultiTypeAdapter();
        gameAdapter.register(LiveGame.class, new SocialGameViewBinder(liveGame -> {
            onGameClicked(liveGame);
            return null;
        }));
        gameRecycler.setAdapter(gameAdapter);
        gameRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SocialGameItemDecoration itemDecoration = new SocialGameItemDecoration();
        // This is a fresh instance, so removing it first has no effect; only one decoration is
        // added per view creation.
        gameRecycler.removeItemDecoration(itemDecoration);
        gameRecycler.addItemDecoration(itemDecoration);

        menuRecycler = view.findViewById(R.id.recycler_view_menus);
        adapter = new MultiTypeAdapter();
        adapter.register(SocialLiveMenu.class, new SocialLiveMenuBinder(position -> {
            onMenuClicked(position);
        }));
        menuRecycler.setAdapter(adapter);
        // No item animator, so unread badge refreshes do not flash the whole grid.
        menuRecycler.setItemAnimator(null);
        // Five menu columns per row.
        menuRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // Games must be set before the view is created; setGames alone does not refresh a shown
        // list.
        refreshGames();
        buildMenus();
    }

    /**
     * Rapid repeat taps are dropped; otherwise the dialog closes before the listener is told of
     * the game.
     */
    private Unit onGameClicked(LiveGame liveGame) {
        if (Utils.isFastDoubleClick()) {
            return null;
        }
        dismiss();
        if (gameClickListener != null) {
            gameClickListener.onGameClick(liveGame);
        }
        return null;
    }

    private void onMenuClicked(int position) {
        // Dismisses first, then reports the menu id, not the adapter position, as the binder
        // passes it.
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Base menu order: share if shown, beauty 0, reversal 1, host extras 2 to 4, then effect 5.
     */
    protected void buildMenus() {

        final List<SocialLiveMenu> items = new ArrayList<>();

        if (showShare) {
            items.add(new SocialLiveMenu(AndroidUtils.getString(R.string.share), R.drawable.btn_live_share_selector, -1));
        }

        SocialLiveMenu beautyMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.live_menu_beauty), R.drawable.btn_live_beauty_selector, 0);
        SocialLiveMenu reversalMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.live_menu_reversal), R.drawable.btn_live_reversal_selector, 1);
        items.add(beautyMenu);
        items.add(reversalMenu);

        if (isHost) {
            SocialLiveMenu muteMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.mute_all_anchors), R.drawable.btn_live_quiet_selector, 2);
            SocialLiveMenu unMuteMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.unmute_all_anchors), R.drawable.btn_live_voice_selector, 3);
            SocialLiveMenu finishMenu = new SocialLiveMenu(AndroidUtils.getString(R.string.finish_social_live), R.drawable.btn_live_finish_selector, 4);
            items.add(muteMenu);
            items.add(unMuteMenu);
            items.add(finishMenu);
        }

        boolean soundEffectEnable = UserInfoConfig.getInstance().isSocialLiveEffectOpen;
        String tip = AndroidUtils.getString(soundEffectEnable ? R.string.close_effect : R.string.open_effect);
        int icon = soundEffectEnable ? R.drawable.btn_live_effect_close_selector : R.drawable.btn_live_effect_open_selector;
        items.add(new SocialLiveMenu(tip, icon, 5));

        showMenus(items);
    }

    /**
     * Subclasses build their own lists and pass them here; adapter must exist, so call only after
     * onViewCreated.
     */
    protected void showMenus(List<?> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setGames(List<LiveGame> games) {
        this.games = games;
    }

    private void refreshGames() {
        // An empty or null list hides the games row entirely.
        if (games == null || games.size() == 0) {
            gameRecycler.setVisibility(View.GONE);
        } else {
            gameRecycler.setVisibility(View.VISIBLE);
            gameAdapter.setItems(games);
            gameAdapter.notifyDataSetChanged();
        }
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }

    private OnGameClickListener gameClickListener;

    public void setOnGameClickListener(OnGameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    public interface OnGameClickListener {
        void onGameClick(LiveGame game);
    }
}
