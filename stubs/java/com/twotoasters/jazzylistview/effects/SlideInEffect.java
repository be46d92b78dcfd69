// Replacement for JazzyListView's SlideInEffect (com.twotoasters.jazzylistview.effects), which
// no registry serves; written from the app's calls. The row slides in from the edge it enters at.
package com.twotoasters.jazzylistview.effects;

import android.view.View;

import com.twotoasters.jazzylistview.JazzyEffect;

public class SlideInEffect implements JazzyEffect {
    private static final long DURATION_MS = 600;

    @Override
    public void animate(View item, int direction) {
        item.setTranslationY(item.getHeight() / 2f * direction);
        item.animate().translationY(0).setDuration(DURATION_MS);
    }
}
