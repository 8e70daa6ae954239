/*
 * Shows the outcome of opening a chest: showResult switches between a win panel and a no-win text,
 * picks the background and title for that outcome, and renders the message as HTML. Type 1 uses
 * its own layout, its own backgrounds and its own title colours, while other types keep the
 * layout's title colour. The button only closes the dialog.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

public class ChestResultDialog extends BaseDialog {

    private Context context;
    private int type;
    TextView titleText;
    TextView noMessageText;
    Button closeButton;
    LinearLayout winLayout;
    RelativeLayout resultLayout;
    TextView resultNameText;

    public ChestResultDialog(int type, @NonNull Context context) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.type = type;
        if (type == 1) {
            setContentView(R.layout.dialog_chest_result_year);
        } else {
            setContentView(R.layout.dialog_chest_result);
        }
        titleText = (TextView) findViewById(R.id.tv_chest_title);
        noMessageText = (TextView) findViewById(R.id.tv_chest_no_msg);
        closeButton = (Button) findViewById(R.id.btn_send_chest);
        winLayout = (LinearLayout) findViewById(R.id.ly_sus);
        resultLayout = (RelativeLayout) findViewById(R.id.ry_chest_result);
        resultNameText = (TextView) findViewById(R.id.tv_result_name);
        closeButton.setOnClickListener((v -> onCloseClick(v)));
    }

    private void onCloseClick(View view) {
        closeDialog();
    }

    public void closeDialog() {
        dismiss();
    }

    public int getType(){
        return type;
    }

    /**
     * Safe to call while already visible: the views are updated in place and show() runs only if
     * the dialog is hidden. With win=true the win panel is shown and the no-message text is gone,
     * and with win=false the reverse. The message always goes into whichever view is visible.
     */
    public void showResult(boolean win, String message) {
        if (win) {
            winLayout.setVisibility(View.VISIBLE);
            noMessageText.setVisibility(View.GONE);
            if (type == 1) {
                resultLayout.setBackgroundResource(R.drawable.bg_live_ndhb_win);
            } else {
                resultLayout.setBackgroundResource(R.drawable.bg_live_chest_winning);
            }

            titleText.setText(R.string.live_chest_result_congrats);
            // The message is parsed as HTML, so markup in it is rendered as styled text rather
            // than shown literally.
            resultNameText.setText(Html.fromHtml(message));
            if (type == 1) {
                // Only type 1 sets the title colour: gold on a win and white on a loss. Since both
                // branches set it, one type 1 dialog reused for both outcomes keeps the right
                // colour.
                titleText.setTextColor(Color.parseColor("#FFBF44"));
            }
        } else {
            winLayout.setVisibility(View.GONE);
            noMessageText.setVisibility(View.VISIBLE);
            if (type == 1) {
                resultLayout.setBackgroundResource(R.drawable.bg_live_ndhb_sorry);
            } else {
                resultLayout.setBackgroundResource(R.drawable.bg_live_chest_sorry);
            }
            titleText.setText(R.string.live_chest_result_no);
            noMessageText.setText(Html.fromHtml(message));
            if (type == 1) {
                titleText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        if (!isShowing()) {
            show();
        }
    }
}
