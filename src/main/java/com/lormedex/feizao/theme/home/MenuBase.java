/*
 * Base for home menu views with no-op defaults and a null view, plus the position callback that
 * subclasses report taps through.
 */
package com.lormedex.feizao.theme.home;

import android.view.View;

public class MenuBase {
    public View getView() {
        return null;
    }

    public void setLayoutId(int layoutId) {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    public void onScrolled(int dx) {

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
