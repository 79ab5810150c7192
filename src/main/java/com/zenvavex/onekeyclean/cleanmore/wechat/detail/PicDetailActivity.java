/*
 * Loads the image file whose path arrives in the intent into the ImageView through Glide, which
 * decodes off the main thread and ties the request to this activity.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.detail;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;

import java.io.File;

/**
 * Shows the picture at the "extra_path" extra.
 */
public class PicDetailActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_detail_activity);
        ImageView picture = (ImageView) findViewById(R.id.iv_pic_detail);
        // A missing extra gives a null path, and new File(null) throws a NullPointerException.
        Glide.with(this).load(new File(getIntent().getStringExtra("extra_path"))).into(picture);
    }
}
