/*
 * Lists games in a horizontal row inside a bottom dialog and marks which are unread. newInstance
 * stores the list in the arguments. onCreateView builds the adapter, then loadGames sets each
 * game's isUnread from its isRedPoint flag and the comma-separated read list in UserInfoConfig.
 * Clicking a red-point game reports its type to updateReadGame before passing the game to
 * itemListener. hasUnreadGames applies the same unread rule to any list without changing the
 * games.
 */
package com.lormedex.feizao.live.fragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.itembinder.GameItemBinder;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 游戏列表对话框
 */

public class GameListDialog extends DialogFragment {

    public static final String TAG = "GameListDialogFragment";

    /**
     * Must be set before an item is clicked, because the click handler calls it without a null
     * check.
     */
    public GameItemBinder.OnItemClickListener itemListener;
    /**
     * Argument key under which newInstance stores the game list and loadGames reads it back.
     */
    private static final String EXTRA_GAMES = "extra_games";
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private GameItemBinder itemBinder;

    public static GameListDialog newInstance(ArrayList<LiveGame> gameList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_GAMES, gameList);
        GameListDialog fragment = new GameListDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // setupRecycler must run before loadGames, because loadGames calls setItems on the adapter
        // created here.
        setupRecycler();
        loadGames();
        return view;
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(AndroidUtils.dpToPx(28), true, true));

        adapter = new MultiTypeAdapter();
        itemBinder = new GameItemBinder(getContext());
        itemBinder.setOnItemClickListener(new GameItemBinder.OnItemClickListener() {
            @Override
            public void onItemClick(LiveGame game) {
                // Only red-point games are passed to updateReadGame; clicks on other games go
                // straight to itemListener.
                if (game.isRedPoint) {
                    UserInfoConfig.getInstance().updateReadGame(game.type);
                }
                itemListener.onItemClick(game);
            }
        });
        adapter.register(LiveGame.class, itemBinder);
        recyclerView.setAdapter(adapter);
    }

    public void setItemListener(GameItemBinder.OnItemClickListener listener) {
        this.itemListener = listener;
    }

    private void loadGames() {
        // Read as a raw ArrayList, so the loops below cast it to ArrayList<LiveGame> without a
        // type check.
        ArrayList gameList = getArguments().getParcelableArrayList(EXTRA_GAMES);

        String readGames = UserInfoConfig.getInstance().readGames;
        try {
            // Splitting "2,5" gives ["2","5"], and matching is an exact list contains. A red-point
            // game whose type is in that list is therefore read, and any other red-point game is
            // unread. A null readGames makes split throw, which sends control to the fallback.
            List<String> readGameList = Arrays.asList(readGames.split(","));
            for (LiveGame game : (ArrayList<LiveGame>) gameList) {
                game.isUnread = game.isRedPoint && !readGameList.contains(game.type);
            }
        } catch (Exception e) {
            // the locally stored read list is unusable, so rely on the red-point flag alone
            String errorMsg = e.getMessage();
            // getMessage can return null, so the literal "null" is logged in its place.
            Logger.e(e, errorMsg == null ? "null" : errorMsg);
            for (LiveGame game : (ArrayList<LiveGame>) gameList) {
                game.isUnread = game.isRedPoint;
            }
        }
        // The whole list is shown, read games included; isUnread only changes how each item is
        // marked.
        adapter.setItems(gameList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BottomDialogTheme gives the dialog its window style, and STYLE_NO_TITLE removes the
        // title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    private void applyWindowLayout() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0f);
        // The row spans the full screen width, and the height wraps the list.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Uses the same rule as loadGames, but returns true at the first unread game without setting
     * isUnread. For example, with readGames "a" and red-point games of types "a" and "b", it
     * returns true on "b".
     */
    public static boolean hasUnreadGames(List<LiveGame> gameList) {
        try {
            String readGames = UserInfoConfig.getInstance().readGames;
            List<String> readGameList = Arrays.asList(readGames.split(","));
            Logger.i("本地已读游戏：" + readGames);
            for (LiveGame game : gameList) {
                if (game.isRedPoint && !readGameList.contains(game.type)) {
                    Logger.i("还有未读的游戏：" + game.type);
                    return true;
                }
            }
            Logger.w("么有未读的游戏了");
        } catch (Exception e) {
            // The catch is reached when readGames or gameList is null, among other failures. A
            // null list counts as nothing unread; otherwise any red-point game counts as unread,
            // as in loadGames' fallback.
            if (gameList == null) {
                return false;
            }
            for (LiveGame game : gameList) {
                if (game.isRedPoint) {
                    return true;
                }
            }
        }
        return false;
    }
}
