/*
 * Adds up downward scroll while the controls are visible and fires onHide once the sum passes
 * HIDE_THRESHOLD; an upward step while hidden fires onShow, and each switch resets the sum.
 */
package dallavan.com.beenlovememory.ultility;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down past a short distance and onShow on a scroll up.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (controlsVisible && dy > 0) {
            scrolledDistance += dy;
        }
        // Only downward steps count: with dy of 8, 8 and then 6 the sum reaches 22, which passes
        // 20 and hides the controls, and an upward step before that leaves the sum as it was.
        if (controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (!controlsVisible && dy < 0) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
