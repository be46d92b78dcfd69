// Replacement for JazzyListView's effect type (com.twotoasters.jazzylistview), which no registry
// serves; written from the app's calls. Animates a row that scrolling brings into view.
package com.twotoasters.jazzylistview;

import android.view.View;

public interface JazzyEffect {
    /** direction: 1 when the row comes in at the bottom (scrolling down), -1 at the top. */
    void animate(View item, int direction);
}
