/*
 * Gives a pull-to-refresh layout the three colours its progress spinner cycles through, in this
 * order.
 */
package com.selmenex.andronews.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.selmenex.andronews.R;

public class ComponentUtils {

    public static void initSwipeColorScheme(SwipeRefreshLayout swipeLayout) {
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.toolbar_light, R.color.details_text_grid_dark);
    }
}
