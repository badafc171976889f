/*
 * start puts the picture URL into the "url" extra, and onCreate reads the same key back and hands
 * it to a Fresco SimpleDraweeView, which loads it.
 */
package com.sydarel.govnewsrelease.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydarel.govnewsrelease.R;

/**
 * Shows one picture full screen; back closes it.
 */
public class ImageActivity extends AppCompatActivity {

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, ImageActivity.class);
        // The key must match the getStringExtra call in onCreate. A missing extra reaches
        // setImageURI as null.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.image_view);
        imageView.setImageURI(getIntent().getStringExtra("url"));
    }
}
