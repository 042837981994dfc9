package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Replacement for constraint-layout's Group (not served here): the app only sets its visibility, so here it is a
 * container and the views it groups are placed inside it; they show and hide with it.
 */
public class Group extends LinearLayout {

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
