/*
 * Sizes every RecyclerView child so that mPagesPerScreen of them fill the scroll axis exactly.
 * Each layout params object the manager creates gets its width (horizontal) or height (vertical)
 * set from computePageSize. checkLayoutParams also requires that size, so after setPagesPerScreen
 * or a resize, existing params fail the check and are regenerated through generateLayoutParams.
 */
package mark.via.custom.children.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutPagerManager extends LinearLayoutManager {
    public int mPagesPerScreen;

    public LinearLayoutPagerManager(Context context, int orientation, int pagesPerScreen, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mPagesPerScreen = pagesPerScreen;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyPageSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyPageSize(super.generateLayoutParams(lp));
    }

    public final int computePageSize() {
        int extraSpace = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
        // Divides the axis length in float and rounds to the nearest pixel, so 1080 wide with 3
        // pages gives 360, and 1000 wide with 3 gives 333.33, which rounds to 333.
        return Math.round(extraSpace / (float) mPagesPerScreen);
    }

    public void setPagesPerScreen(int value) {
        // An unchanged value returns early, so requestLayout() runs only on a real change.
        if (value == mPagesPerScreen) return;
        mPagesPerScreen = value;

        requestLayout();
    }

    /**
     * Mutates and returns the same object, and sets only the scroll-axis dimension, so the
     * cross-axis size from the base class is kept.
     */
    public final RecyclerView.LayoutParams applyPageSize(RecyclerView.LayoutParams lp) {
        int pageSize = computePageSize();
        if (getOrientation() == HORIZONTAL) {
            lp.width = pageSize;
        } else {
            lp.height = pageSize;
        }
        return lp;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Compares only the scroll-axis size, so params built before a width, height or page-count
        // change are rejected.
        return super.checkLayoutParams(lp) && (getOrientation() == HORIZONTAL ? lp.width : lp.height) == computePageSize();
    }
}
