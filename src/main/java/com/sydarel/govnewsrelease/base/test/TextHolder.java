/*
 * Row holder that puts a String into the text view looked up once in the constructor; bindItem
 * shows it through showText.
 */
package com.sydarel.govnewsrelease.base.test;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.base.BaseViewHolder;

public class TextHolder extends BaseViewHolder<String> {

    private final TextView textView;

    public TextHolder(Activity activity, View itemView) {
        super(activity, itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
    }

    public void bindText(String text) {
    }

    @Override
    public void bindData(String s) {
        bindText(s);
    }

    public void showText(int position, String text) {
        // TextUtils.isEmpty treats null and "" alike, so both get the fixed fallback message
        // instead of a blank row.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("数据出错了");
        }
    }

    @Override
    public void bindItem(int position, String s) {
        showText(position, s);
    }
}
