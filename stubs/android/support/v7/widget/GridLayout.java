// Stand-in for the support library's v7 GridLayout (gridlayout-v7 is not served here):
// the platform's android.widget.GridLayout does the work.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
