/*
 * Final step of the phone change: it shows a layout whose submit button reports this step as done.
 * The host then ends the flow.
 */
package com.sydarel.govnewsrelease.user.center.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydarel.govnewsrelease.R;

public class Phone3Fragment extends BasePhoneFragment {

    private TextView submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        submitButton = (TextView) view.findViewById(R.id.goto_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When created for step 3, this reports 3, which makes PhoneActivity start
                // MainActivity and finish.
                notifySectionDone();
            }
        });
    }
}
