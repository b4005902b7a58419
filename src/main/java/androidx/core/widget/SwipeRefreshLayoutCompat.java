package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The same pull-to-refresh layout under the name the recommend layouts use. */
public class SwipeRefreshLayoutCompat extends MySwipeRefreshLayout {
    public SwipeRefreshLayoutCompat(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
