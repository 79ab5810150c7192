/*
 * Prompts the user to grant notification listener access and takes them to the system settings
 * screen for it. Tapping the action button starts that settings screen, then one second later
 * shows a guide dialog at the bottom of the screen. Each onResume, including the one after
 * returning from settings, checks whether listener access is now enabled. If it is, this fragment
 * is replaced in R.id.fl_content by a NotificationManagerFragment, so the prompt is only seen
 * while access is off.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.NotificationManagerActivity;

public class NotificationAccessFragment extends BaseFragment {

	/**
	 * Refreshed on every onResume from NotificationManagerActivity.
	 */
	private boolean isNotificationEnabled;
	/**
	 * Tag given to the NotificationManagerFragment that replaces this one.
	 */
	private String fragmentTag = "nmFragmentTag";
	private static final String NOTIFICATION_SETTINGS_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	/**
	 * Bound to the looper of the thread that constructs the fragment; used only to delay the guide
	 * dialog.
	 */
	private Handler handler = new Handler();
	/**
	 * Overwritten on each showDialog call, so the close button always cancels the most recent
	 * dialog.
	 */
	private Dialog guideDialog;
	private View qqButtonView;
	private TextView actionButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notificationaccess, container, false);
		initViews(view);
		return view;
	}

	public static NotificationAccessFragment newInstance() {
		return new NotificationAccessFragment();
	}

	private void initViews(View view) {
		qqButtonView = view.findViewById(R.id.rl_qq_btn);
		actionButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
		TextView desc = (TextView) view.findViewById(R.id.tv_desc);
		desc.setVisibility(View.VISIBLE);
		// The description string takes the app name as its format argument.
		desc.setText(getResources().getString(R.string.notifcation_lead,getResources().getString(R.string.app_name)));
		actionButton.setText(R.string.open_function);
		qqButtonView.setVisibility(View.VISIBLE);

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNotificationSettings();
			}
		});
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onResume() {
		super.onResume();
		// Checked here rather than once at creation so that access granted in the settings screen
		// is picked up when the user comes back.
		isNotificationEnabled = NotificationManagerActivity.isNotificationListenerEnabled();
		Log.d("NotificationManagerActi", "isEnabledNLS = " + isNotificationEnabled);

		if (isNotificationEnabled) {
			NotificationManagerFragment fragment = NotificationManagerFragment.newInstance();
			// Switch Fragments
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, fragmentTag).commit();
		}
	}

	@Override
	public String getFragmentTitle() {
		return null;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onTextUpdate(String text) {

	}

	/**
	 * If starting the settings activity throws, for example when no activity handles the action,
	 * the catch skips the delayed dialog too, since it is scheduled only after startActivity
	 * returns.
	 */
	private void openNotificationSettings() {
		try {
			Intent intent = new Intent(NOTIFICATION_SETTINGS_ACTION);

			startActivity(intent);
			// The one-second delay lets the settings screen come up before the guide dialog is
			// shown.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showLeadDialog();
				}
			}, 1000);
		} catch (Exception e) {
		}
	}

	private void showLeadDialog() {
		// The title string takes the app name as its format argument.
		showDialog(getContext(), getString(R.string.notifcation_lead_title_normal, getString(R.string.app_name)));
	}

	private void showDialog(Context context, String title) {
		guideDialog = new Dialog(context, R.style.lead_dialog);
		guideDialog.setContentView(R.layout.jurisdiction_view);
		Window window = guideDialog.getWindow();
		// Places the guide dialog at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		((TextView) guideDialog.findViewById(R.id.title)).setText(title);
		guideDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guideDialog != null) {
					guideDialog.cancel();
				}
			}
		});
		guideDialog.setCancelable(true);
		guideDialog.setCanceledOnTouchOutside(true);
		// The window type is set before show(), since the type must be chosen before the window is
		// added.
		guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		guideDialog.show();
	}

	/**
	 * Replaces the span from the first ★ to just past the last ★ with one image scaled to w by h.
	 * For "ab★★c", i1 is 2 and i2 is 4, so both stars become one image; with a single star at
	 * index 2, i2 is 3 and only that star is covered.
	 */
	public void setHighlightedText(TextView tv, Drawable img, String s, int w, int h) {
		if (s.contains("★")) {
			int i1 = s.indexOf("★");
			int i2 = s.lastIndexOf("★") + 1;
			img.setBounds(0, 0, w, h);
			ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BASELINE);
			SpannableString sp = new SpannableString(s);
			sp.setSpan(span, i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 这里的i1表示遇到的第一个★  
			// 这里的i2表示遇到的最后一个★之后的位置
			tv.setText(sp);
		} else {
			tv.setText(s);
		}
	}

}
