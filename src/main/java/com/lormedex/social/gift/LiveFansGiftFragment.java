/*
 * Shows the gift pages from GiftInternalFragment plus a hint view over the layout's container,
 * with a button that routes to joinFans. The hint text comes from a string resource filled with
 * the fans number in a coloured font tag and a line break, then parsed as HTML.
 */
package com.lormedex.social.gift;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.social.R;
import tv.zenlemex.core.util.AndroidUtils;

public class LiveFansGiftFragment extends GiftInternalFragment {
    private RelativeLayout fansContainer;
    private View fansView;

    @Override
    protected void initViews() {
        super.initViews();
        fansContainer = rootView.findViewById(R.id.container);
        showFansHint("");
    }

    private void showFansHint(String fansNum) {
        // Because of the null check, the hint view is inflated and its text set only once, so
        // later calls with another number leave the text unchanged.
        if (fansView == null) {
            fansView = LayoutInflater.from(getContext())
                    .inflate(R.layout.gift_quick_be_a_fans, null);
            fansContainer.addView(fansView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final Spanned text = Html.fromHtml(AndroidUtils.getFormattedString(R.string.live_fans_medal_to_fans_msg, "<font color = '#ff0071'>" + fansNum + "</font>", "<br />"));
            TextView tvHint = fansView.findViewById(R.id.tv_hint);
            // The button click goes through onBeFansButtonClick to joinFans.
            fansView.findViewById(R.id.btn_be_a_fans).setOnClickListener(this::onBeFansButtonClick);
            tvHint.setText(text);
        }
    }

    private void onBeFansButtonClick(View view) {
        joinFans();
    }

    private void joinFans() {

    }
}
