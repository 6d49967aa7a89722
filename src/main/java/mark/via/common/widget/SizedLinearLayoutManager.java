/*
 * Measures like LinearLayoutManager but caps the width and height it reports. A limit of zero or
 * less means no cap.
 */
package mark.via.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SizedLinearLayoutManager extends LinearLayoutManager {
    public int maxWidth = 0;
    public int maxHeight = 0;

    public SizedLinearLayoutManager(Context context) {
        super(context);
    }

    public SizedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each value is reduced to its limit only when that limit is positive. For example, with
     * maxHeight 400 an incoming height of 600 becomes 400, while 300 stays 300.
     */
    @Override
    public void setMeasuredDimension(int widthSpec, int heightSpec) {
        int nextWidth = widthSpec;
        if (maxWidth > 0) {
            nextWidth = Math.min(maxWidth, widthSpec);
        }

        int nextHeight = heightSpec;
        if (maxHeight > 0) {
            nextHeight = Math.min(maxHeight, heightSpec);
        }

        super.setMeasuredDimension(nextWidth, nextHeight);
    }

    /**
     * The value is in pixels. Zero removes the height cap.
     */
    public void setMaxHeight(int pixel) {
        this.maxHeight = pixel;
    }
}
