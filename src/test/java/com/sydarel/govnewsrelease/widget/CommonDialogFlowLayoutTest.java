/*
 * Tests two widgets. For CommonDialog, it shows the dialog in a fragment manager, types into its
 * comment field and counts what reaches the submit listener. For FlowLayout, it measures three
 * fixed-size children in a 300 px row and checks where they wrap.
 */
package com.sydarel.govnewsrelease.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.user.UserAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogFlowLayoutTest {

    @Test
    public void commentDialogSendsTypedTextOnly() {
        final List<String> sent = new ArrayList<>();
        UserAct activity = Robolectric.buildActivity(UserAct.class).setup().get();
        // The first argument becomes the comment field's hint.
        CommonDialog dialog = new CommonDialog("说点什么...", new CommonDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String text) {
                sent.add(text);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "tag");
        shadowOf(getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        EditText text = (EditText) shown.findViewById(R.id.comment_text);
        assertEquals("说点什么...", text.getHint().toString());

        // Whitespace-only text is not submitted. Padded text is submitted trimmed, so the listener
        // receives exactly one string.
        text.setText("   ");
        shown.findViewById(R.id.comment_send).performClick();
        text.setText(" 好文章 ");
        shown.findViewById(R.id.comment_send).performClick();
        assertEquals(1, sent.size());
        assertEquals("好文章", sent.get(0));

        // reset empties the comment field.
        dialog.reset();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFit() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(100, 40);
            lp.setMargins(10, 10, 10, 10);
            flow.addView(new View(flow.getContext()), lp);
        }
        // Each child takes 10 + 100 + 10 = 120 px across. Two fit in 300 px, so the second child
        // starts at 120 + 10 = 130. The third would end at 360 and wraps to a new row.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());

        // Two rows of 10 + 40 + 10 = 60 px give 120. The second row's top is therefore 60 + 10 =
        // 70.
        assertEquals(120, flow.getMeasuredHeight());
        assertEquals(130, flow.getChildAt(1).getLeft());
        assertEquals(10, flow.getChildAt(1).getTop());
        assertEquals(10, flow.getChildAt(2).getLeft());
        assertEquals(70, flow.getChildAt(2).getTop());
    }
}
