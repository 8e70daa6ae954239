/*
 * Callback for a tapped menu row, giving its item and adapter position.
 */
package com.lormedex.feizao.theme.home;

import com.lormedex.feizao.theme.model.HomeMenu;

public interface MenuItemListener {
    void onMenuItemClick(HomeMenu item, int position);
}
