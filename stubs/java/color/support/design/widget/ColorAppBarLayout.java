package color.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's UI library app bar (color.support.design.widget.ColorAppBarLayout):
 * a vertical bar holding the toolbar and its divider, moved by a CoordinatorLayout behavior.
 */
public class ColorAppBarLayout extends LinearLayout {

    public ColorAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
