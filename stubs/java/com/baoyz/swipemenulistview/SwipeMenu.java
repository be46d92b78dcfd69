// Replacement for SwipeMenuListView's SwipeMenu (com.baoyz.swipemenulistview), which no registry
// serves; written from the app's calls. The items of one row's menu, in the order added (that
// order is the index reported to OnMenuItemClickListener).
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
