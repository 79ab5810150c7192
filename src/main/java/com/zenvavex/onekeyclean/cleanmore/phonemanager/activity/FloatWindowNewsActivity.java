/*
 * Hosts the floating window news content: it inflates a layout with a content container, calls
 * noFinishAnimation(true) and puts a new FloatWindowNewsFragment in that container.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment.FloatWindowNewsFragment;

public class FloatWindowNewsActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window_news);
        noFinishAnimation(true);
        initFragment();
    }

    private void initFragment() {
      showFragment();
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, though the change may then be lost on restore.
        transaction.replace(R.id.fl_content, new FloatWindowNewsFragment()).commitAllowingStateLoss();
    }

}
