// Small working replacement for ViewPagerIndicator's ScrollBar (com.shizhefei.view.indicator.slidebar,
// not served here): the bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {

    int getColor();

    int getHeight();

    /**
     * The bar's width under a tab of the given width.
     */
    int getWidth(int tabWidth);
}
