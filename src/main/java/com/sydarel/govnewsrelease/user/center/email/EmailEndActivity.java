/*
 * Confirmation screen shown after an email change; its submit button and the up arrow both close
 * it. start launches it and finishes the calling activity, so going back from here skips the email
 * form.
 */
package com.sydarel.govnewsrelease.user.center.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.sydarel.govnewsrelease.R;

public class EmailEndActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        Intent i = new Intent(activity, EmailEndActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_changed_end);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View submitButton = findViewById(R.id.goto_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        // On up, finish runs first, and the item is still passed to the superclass, whose return
        // value is used.
        return super.onOptionsItemSelected(item);
    }
}
