package android.support.v7.widget;

import android.content.Context;

/**
 * Replacement for recyclerview-v7's LinearLayoutManager (not served here): one item per row of a vertical list; only
 * the members the app calls.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
