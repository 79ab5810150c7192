/*
 * Opens the uninstall screen. It registers itself with addActivity, turns the title into a back
 * button and puts the shared EmptyFragment instance into fl_content.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall;

import android.os.Bundle;
import android.view.View;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.uninstall.fragment.EmptyFragment;

/**
 * 应用卸载：先显示加载页 EmptyFragment，加载完成后它换成卸载列表。
 */
public class UninstallActivity extends ImmersiveActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_uninstall);
    addActivity(this);
    findViewById(R.id.junk_title_txt).setOnClickListener(this);
    // replace drops any fragment already in fl_content.
    getSupportFragmentManager().beginTransaction()
      .replace(R.id.fl_content, EmptyFragment.getInstance()).commit();
  }

  // 标题即返回
  @Override
  public void onClick(View v) {
    finish();
  }
}
