/*
 * Builds a bottom action sheet: an optional title, a list of clickable text rows and a cancel
 * button. The order of calls matters. Construct it, call build() to inflate the layout and create
 * the Dialog, then call the setters, and finish with show(). Every setter except the addSheetItem
 * pair touches dialog or txt_title, which stay null until build(), so calling them earlier throws.
 * Rows are only collected by addSheetItem and are turned into views when show() runs.
 */
package com.gj.rong.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gj.rong.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    private boolean hasTitle = false;
    /**
     * Used for the dialog's minimum width and for the height cap on long lists.
     */
    private Display display;
    /**
     * Created lazily on the first addSheetItem and left null if no item is ever added.
     */
    private List<SheetItem> items;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, wires the cancel button, and creates the Dialog anchored to the
     * bottom-left with zero offsets. Together with the screen-width minimum, this makes the sheet
     * span the bottom edge.
     */
    public ActionSheetDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.rong_dialog_actionsheet_layout, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // 获取自定义Dialog布局中的控件
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view
                .findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button cancels rather than dismisses, so a listener set through
                // setOnCancelListener runs.
                dialog.cancel();
            }
        });
        dialog = new Dialog(context, R.style.RongActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener supplier) {
        dialog.setOnCancelListener(supplier);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        hasTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only stores the item, so it can be called before or after build().
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Resolves the string resource through the context, then adds the item the same way.
     */
    public ActionSheetDialog addSheetItemFromRes(int stringId, SheetItemColor color,
                                                 OnItemClickListener listener) {
        return addSheetItem(context.getString(stringId), color, listener);
    }

    /**
     * 设置条目布局
     */
    private void addItemViews() {
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        // From seven items up, the scroll area's height is fixed at half the display height so the
        // list scrolls. With six or fewer, it keeps its layout height.
        if (size >= 7) {
            LayoutParams params = (LayoutParams) sLayout_content
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }
        // Loops from 1 to size, so listeners get 1-based positions. With three items, clicking the
        // first calls onClick(1).
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem item = items.get(i - 1);
            String strItem = item.text;
            SheetItemColor color = item.color;
            final OnItemClickListener listener = item.listener;
            TextView textView = new TextView(this.context);
            textView.setText(strItem);
            textView.setTextSize(16.66f);
            textView.setGravity(Gravity.CENTER);
            // Every row but the last gets the middle background, and the last gets the bottom one.
            // With a single item, that item is the last.
            if (i < size) {
                textView.setBackgroundResource(R.drawable.rong_actionsheet_middle_selector);
            } else {
                textView.setBackgroundResource(R.drawable.rong_actionsheet_bottom_selector);
            }
            // Items added without a color fall back to Blue.
            if (color == null) {
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue
                        .getName()));
            } else {
                textView.setTextColor(Color.parseColor(color.getName()));
            }
            // Converts 48dp to pixels with rounding. At density 2.0 that is 96 + 0.5, truncated to
            // 96 px.
            int height = (int) (48 * this.context.getResources()
                    .getDisplayMetrics().density + 0.5f);
            textView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, height));

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the sheet before calling the item's listener, so the listener sees it
                    // already dismissed. Dismiss does not fire the cancel listener.
                    dialog.dismiss();
                    listener.onClick(index);
                }
            });

            lLayout_content.addView(textView);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Builds the row views at this point, so items added after build() still appear.
     */
    public void show() {
        addItemViews();
        dialog.show();
    }

    public interface OnItemClickListener {
        void onClick(int which);
    }

    public class SheetItem {
        String text;
        OnItemClickListener listener;
        SheetItemColor color;

        public SheetItem(String text, SheetItemColor color,
                         OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a hex color string that Color.parseColor reads when a row is styled.
         */
        Blue("#037BFF"), Red("#FD4A2E"), BLACK("#000000"), DARKGRAY("#333333");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
