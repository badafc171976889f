/*
 * Hosts the phone-change steps in R.id.container, starting at step 2 and moving on each time a
 * fragment reports its step done. Any reported step other than 3 is replaced by the fragment for
 * the next number. Step 3 starts MainActivity with flag 1001 and finishes this activity. Example:
 * Phone2Fragment reports 2, Phone3Fragment is shown, its button reports 3, and the flow ends.
 */
package com.sydarel.govnewsrelease.user.center.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sydarel.govnewsrelease.R;
import com.sydarel.govnewsrelease.home.MainActivity;

public class PhoneActivity extends AppCompatActivity
        implements BasePhoneFragment.OnFragmentInteractionListener {

    public static void start(Activity activity) {
        Intent i = new Intent(activity, PhoneActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void onSectionChanged(int curStep) {
        if (curStep == 3) {
            MainActivity.startWithFlag(PhoneActivity.this, 1001);
            PhoneActivity.this.finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Example: curStep 2 gives nextStep 3, which newInstance maps to Phone3Fragment.
            int nextStep = curStep + 1;
            transaction.replace(R.id.container,
                    BasePhoneFragment.newInstance(nextStep)
            );

            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Runs on every creation of the activity, so the flow starts at step 2 with
        // Phone2Fragment.
        transaction.replace(R.id.container,
                BasePhoneFragment.newInstance(2)
        );

        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        if (item.getItemId() == android.R.id.home) {
            // Back.
            this.finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
