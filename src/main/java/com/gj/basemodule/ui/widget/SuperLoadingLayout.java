package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * The loading states of a content area: 0 loading, 1 empty, 2 error (a tap retries), 3 content
 * (its own children shown). A tap on the error state starts loading again through the listener.
 */
public class SuperLoadingLayout extends FrameLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 3;

    public interface OnStartLoadDataListener {
        void onStartLoadData();
    }

    private final TextView stateView;
    private View emptyView;
    private OnStartLoadDataListener loadDataListener;
    private int currentState = STATE_LOADING;

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setOnClickListener(v -> {
            if (currentState == STATE_ERROR && loadDataListener != null) {
                setStatus(STATE_LOADING);
                loadDataListener.onStartLoadData();
            }
        });
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** While loading (the first state), the listener set starts the load at once. */
    public void setOnLoadDataListener(OnStartLoadDataListener listener) {
        this.loadDataListener = listener;
        if (currentState == STATE_LOADING && listener != null) {
            listener.onStartLoadData();
        }
    }

    /** Shows the loading state and loads through listener, which a tap on the error state runs again. */
    public void startLoading(OnStartLoadDataListener listener) {
        setStatus(STATE_LOADING);
        setOnLoadDataListener(listener);
    }

    /** The empty state shows this layout instead of the empty text. */
    public void setEmptyViewRes(int layoutRes) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(emptyView);
        setStatus(currentState);
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setStatus(int state) {
        currentState = state;
        if (state == STATE_CONTENT || (state == STATE_EMPTY && emptyView != null)) {
            stateView.setVisibility(GONE);
        } else {
            stateView.setText(state == STATE_EMPTY ? R.string.base_loading_empty
                    : state == STATE_ERROR ? R.string.base_loading_error : R.string.base_loading);
            stateView.setVisibility(VISIBLE);
            stateView.bringToFront();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == emptyView) {
                child.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
            } else if (child != stateView) {
                child.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
    }
}
