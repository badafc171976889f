/*
 * The static start method opens this screen and then calls App.slideInFromRight; onCreate only
 * sets the layout and turns on the Up arrow.
 */
package com.sydarel.govnewsrelease.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;

/**
 * Shows the registration terms; Up closes the screen.
 */
public class ProtocolActivity extends RightOutBaseAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ProtocolActivity.class));
        App.slideInFromRight(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and this check skips
        // the Up setup in that case.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
