/*
 * The constructor stores the hint and the listener. onCreateView inflates the comment layout,
 * shows the hint and wires the send button, which trims the text and passes it on only if
 * something is left. Sending neither dismisses the dialog nor clears the field; reset clears it
 * for the next comment.
 */
package com.sydarel.govnewsrelease.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydarel.govnewsrelease.R;

/**
 * Comment input dialog: the send button hands the typed text to the OnSubmitListener; empty text
 * is not sent.
 */
public class CommonDialog extends DialogFragment {

    public interface OnSubmitListener {
        void onSubmit(String text);
    }

    private String hint;
    private OnSubmitListener listener;
    /**
     * Assigned in onCreateView and null until then.
     */
    private EditText editText;

    public CommonDialog(String hint, OnSubmitListener listener) {
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        editText = (EditText) view.findViewById(R.id.comment_text);
        editText.setHint(hint);
        view.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces such as "   " counts as empty and
                // is not sent. Sent text has no leading or trailing blanks.
                String text = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    listener.onSubmit(text);
                }
            }
        });
        return view;
    }

    /**
     * Clears the typed text.
     */
    public void reset() {
        // onCreateView must have run first, because editText is assigned only there.
        editText.setText("");
    }
}
