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
    public RecyclerView.p E() {
        return applyPageSize(super.E());
    }

    @Override
    public RecyclerView.p G(ViewGroup.LayoutParams lp) {
        return applyPageSize(super.G(lp));
    }

    /**
     * Splits one measure evenly across mPagesPerScreen, rounded to nearest: 1000 over 3 gives 333.
     * A zero mPagesPerScreen gives a float Infinity, which Math.round turns into
     * Integer.MAX_VALUE.
     */
    public final int computePageSize() {
        int extraSpace = p2() == HORIZONTAL ? p0() : X();
        return Math.round(extraSpace / (float) mPagesPerScreen);
    }

    public void setPagesPerScreen(int value) {
        // An unchanged value returns early, so v1() runs only on a real change.
        if (value == mPagesPerScreen) return;
        mPagesPerScreen = value;

        v1();
    }

    /**
     * Sets only one of width or height on the passed object and returns that same object.
     */
    public final RecyclerView.p applyPageSize(RecyclerView.p lp) {
        int pageSize = computePageSize();
        if (p2() == HORIZONTAL) {
            lp.width = pageSize;
        } else {
            lp.height = pageSize;
        }
        return lp;
    }

    @Override
    public boolean n(RecyclerView.p lp) {
        return super.n(lp) && lp.width == computePageSize();
    }
}
