package android.support.v7.widget;

import android.view.View;

/**
 * Replacement for recyclerview-v7's PagerSnapHelper (not served here): when a drag ends, scrolls the list so that the
 * item nearest the middle fills it; only the members the app calls.
 */
public class PagerSnapHelper {

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                View snap = newState == RecyclerView.SCROLL_STATE_IDLE ? findSnapView(rv.mLayout) : null;
                if (snap != null) {
                    rv.scrollBy(0, (snap.getTop() + snap.getBottom() - rv.getHeight()) / 2);
                }
            }
        });
    }

    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        RecyclerView rv = layoutManager.mRecyclerView;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom() - rv.getHeight()) / 2);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }
}
