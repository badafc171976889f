/*
 * Base activity in which the back key and the action bar home button both finish the activity and
 * play the slide-out-to-right transition. The transition is applied after finish so that it is the
 * animation the closing activity uses.
 */
package com.sydarel.govnewsrelease;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

/**
 * 基类，用于处理activity向右滑动关闭功能
 */
public class RightOutBaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            App.slideOutToRight(this);
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            App.slideOutToRight(this);
            break;
        }
        // Returns true for every menu item, so subclasses that need other items must handle them
        // before calling this.
        return true;
    }
}
