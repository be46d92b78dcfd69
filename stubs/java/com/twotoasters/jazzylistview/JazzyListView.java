// Replacement for JazzyListView (com.twotoasters.jazzylistview), which no registry serves;
// written from the app's calls. A ListView that runs its transition effect on each row that
// scrolling brings into view.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class JazzyListView extends ListView {
    private JazzyEffect mEffect;
    private int mFirstVisible = -1;
    private int mLastVisible = -1;

    public JazzyListView(Context context) {
        super(context);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(JazzyEffect effect) {
        mEffect = effect;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mFirstVisible = -1;
        mLastVisible = -1;
        super.setAdapter(adapter);
    }

    // AbsListView calls this after every layout and scroll step.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getFirstVisiblePosition();
        int last = first + getChildCount() - 1;
        if (mEffect != null && mLastVisible >= 0 && getChildCount() > 0) {
            for (int position = Math.max(mLastVisible + 1, first); position <= last; position++) {
                mEffect.animate(getChildAt(position - first), 1);
            }
            for (int position = first; position < Math.min(mFirstVisible, last + 1); position++) {
                mEffect.animate(getChildAt(position - first), -1);
            }
        }
        mFirstVisible = first;
        mLastVisible = last;
    }
}
