/*
 * Every row click goes through onClick, which first checks App.currentUser. With no user, it opens
 * LoginActivity with an "action" extra and returns; the extra is 1 for the collections row and 0
 * for the phone and e-mail rows. With a user, it opens the screen for the tapped row through that
 * screen's static start. The activity itself listens to all three rows.
 */
package com.sydarel.govnewsrelease.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.sydarel.govnewsrelease.App;
import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.RightOutBaseAppCompatActivity;
import com.sydarel.govnewsrelease.login.LoginActivity;
import com.sydarel.govnewsrelease.user.center.email.EmailActivity;
import com.sydarel.govnewsrelease.user.center.phone.PhoneActivity;
import com.sydarel.govnewsrelease.user.collection.CollectionActivity;

/**
 * User centre: collections, change phone and change e-mail. Without a logged-in user each row
 * opens the login screen instead; from the collections row, login goes on to the collections.
 */
public class UserAct extends RightOutBaseAppCompatActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserAct.class));
        App.slideInFromRight(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // All three rows share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.user_collection).setOnClickListener(this);
        findViewById(R.id.user_phone).setOnClickListener(this);
        findViewById(R.id.user_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The check runs on every click rather than once in onCreate, so a login made while this
        // screen stays open counts at the next click.
        if (App.currentUser == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            // 1: go on to the collections after login
            intent.putExtra("action", view.getId() == R.id.user_collection ? 1 : 0);
            startActivity(intent);
            // Same transition that start applies when this screen opens.
            App.slideInFromRight(this);
            return;
        }
        // There is no default case, so a click from any other view that has this listener does
        // nothing.
        switch (view.getId()) {
            case R.id.user_collection:
                CollectionActivity.start(this);
                break;
            case R.id.user_phone:
                PhoneActivity.start(this);
                break;
            case R.id.user_email:
                EmailActivity.start(this);
                break;
        }
    }
}
