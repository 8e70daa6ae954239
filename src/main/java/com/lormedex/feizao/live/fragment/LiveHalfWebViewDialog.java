/*
 * Shows a web page in a bottom-anchored dialog that can swap the page for a recharge screen.
 * newInstance packs the url and two flags into the arguments, and onCreate reads them back to
 * build a UrlFragment placed in containerUrl. onStart sizes and positions the window once.
 * setJsCallback must be called before onCreate, because the callback is handed to the web fragment
 * only there. Dismissal is forwarded to an optional external listener.
 */
package com.lormedex.feizao.live.fragment;

import android.content.DialogInterface;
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

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.jsbridge.UrlFragment;
import com.lormedex.feizao.common.jsbridge.WebViewCallback;
import com.lormedex.feizao.recharge.RechargeFragment;
import com.lormedex.feizao.recharge.RechargePresenter;
import com.lormedex.feizao.recharge.RechargeRepository;
import com.gj.basemodule.utils.FragmentUtils;

import tv.zenlemex.core.util.AndroidUtils;

public class LiveHalfWebViewDialog extends DialogFragment {
    public static final String TAG = "LiveActivityDialogFragment";

    private WebViewCallback jsCallback;

    /**
     * This flag makes setupWindow run only on the first onStart, so later starts do not reapply
     * the window settings.
     */
    private boolean windowSized;
    private DialogInterface.OnDismissListener dismissListener;

    public static LiveHalfWebViewDialog newInstance(String url, boolean backPressGoBack, int webFun) {
        final Bundle args = new Bundle();
        args.putString("extra_url", url);
        // backPressGoBack is stored under "extra_is_live" and webFun under "extra_pay_type", and
        // onCreate reads these same keys, so the two places must stay in step.
        args.putBoolean("extra_is_live", backPressGoBack);
        args.putInt("extra_pay_type", webFun);
        LiveHalfWebViewDialog fragment = new LiveHalfWebViewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_activity, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the dialog must be created through
        // newInstance.
        UrlFragment fragment = UrlFragment.newInstance(arguments.getString("extra_url")
                , arguments.getInt("extra_pay_type")
                , arguments.getBoolean("extra_is_live"));
        FragmentUtils.addFragment(getChildFragmentManager(), fragment, R.id.containerUrl);
        //设置回调
        fragment.setWebViewCallback(jsCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    public void showRechargeFragment() {
        RechargeFragment fragment = RechargeFragment.newInstance();
        final RechargeRepository repository = RechargeRepository.getInstance();
        final RechargePresenter presenter = new RechargePresenter(repository, fragment);
        fragment.setPresenter(presenter);
        // Replace takes the web page out of containerUrl and puts the recharge screen with its new
        // presenter in its place.
        FragmentUtils.replaceFragment(getChildFragmentManager(), fragment, R.id.containerUrl);
    }

    private void setupWindow() {
        if (this.windowSized) {
            return;
        }
        windowSized = true;
        // Tapping outside the window closes the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        final Window w = getDialog().getWindow();
        w.setGravity(Gravity.BOTTOM);
        // A dim amount of zero leaves the content behind the dialog undimmed.
        w.setDimAmount(0.0f);
        final int[] wh = Utils.getScreenWH(AndroidUtils.getContext());
        // The width fills the screen, and the height is wh[1] minus 200dp in pixels; for example,
        // 1920 minus 600 (200dp at density 3) gives 1320.
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, wh[1] - AndroidUtils.dpToPx(200));
    }

    public void setJsCallback(WebViewCallback callback) {
        this.jsCallback = callback;
    }

    public boolean isShowing2() {
        // This returns false both before a dialog exists and after it has been closed.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, and then the external listener, if one is set, gets the
        // same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void dismiss() {
        // Any exception thrown during dismissal is discarded, so callers never see it.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

}
