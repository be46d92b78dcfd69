// Replacement for SimpleSideDrawer (com.navdrawer), which no registry serves; written from the
// app's calls. A FrameLayout laid over the activity's content that holds the behind view on the
// right side; it stays hidden (the app never opens it) and closeRightSide() hides it. The views of
// the behind view are found through findViewById.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer extends FrameLayout {

    public SimpleSideDrawer(Activity activity) {
        super(activity);
        setVisibility(GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View setRightBehindContentView(int layoutId) {
        removeAllViews();
        View behind = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(behind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        return behind;
    }

    public void closeRightSide() {
        setVisibility(GONE);
    }
}
