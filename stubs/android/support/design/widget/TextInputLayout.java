// Stand-in for the design library's android.support.design.widget.TextInputLayout: a vertical
// platform LinearLayout around an input field (its hint and error are the EditText's own).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
