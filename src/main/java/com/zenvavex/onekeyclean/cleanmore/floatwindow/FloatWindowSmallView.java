/*
 * Draws a draggable floating bubble in its own window that shows used memory as a percentage with
 * a wave animation. The constructor inflates the given layout and sizes the window from the
 * content view's declared width and height. It then places the window at screen-width x, halfway
 * down the screen. Touch handling moves the window with the finger and treats a release at the
 * exact press point as a click. Every release snaps the window to the left or right edge and
 * refreshes the memory display. Refreshing goes through a main-looper handler: message 0 updates
 * the text, colour and progress, then chains message 1 to play the wave animation once per
 * release.
 */
package com.zenvavex.onekeyclean.cleanmore.floatwindow;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.commonlibrary.utils.ScreenUtil;
import com.example.commonlibrary.utils.SystemMemory;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.widget.WaveLoadingView;

import java.util.HashMap;

public class FloatWindowSmallView extends LinearLayout {

	private final Context context;
	/**
	 * 记录小悬浮窗的宽度
	 */
	public int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;


	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	public WindowManager.LayoutParams layoutParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float rawX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float rawY;


	//动画状态，waveView动画未执行时为true
	private boolean isAnimatorWaiting = true;

	/**
	 * The wave view and percent text are looked up inside this view, and its layout width and
	 * height size the window.
	 */
	private final View contentView;
	private WaveLoadingView waveView;
	private TextView tvPercent;

	/**
	 * Holds the nested OnClickListener, not View's own; onTouchEvent never calls super, so taps
	 * reach code only through this field.
	 */
	private OnClickListener listener;

	//记录手指按下时在小悬浮窗的XY坐标值
	private float offsetX;
	private float offsetY;
	/**
	 * lastX/lastY keep the raw press point, with the status bar height subtracted from Y, for the
	 * tap test on release.
	 */
	private float lastX;
	private float lastY;

	public FloatWindowSmallView(Context context,int layoutId,int contentViewId) {
			super(context);
			this.context = context;

			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater.from(context).inflate(layoutId, this);

			contentView = this.findViewById(contentViewId);

			// The window takes the content view's declared layout size as-is, so the inflated
			// layout needs fixed pixel sizes there.
			viewWidth = contentView.getLayoutParams().width;
			viewHeight = contentView.getLayoutParams().height;

			statusBarHeight = getStatusBarHeight();

			layoutParams = new WindowManager.LayoutParams();

			// API 19 and later use a toast-type window; older versions use a phone-type window.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}

			layoutParams.format = PixelFormat.RGBA_8888;

			//不能获取焦点
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			//左上角
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			layoutParams.width = viewWidth;
			layoutParams.height = viewHeight;

			// x starts at the full screen width and y at half the screen height, for example 960
			// on a 1920-pixel-tall screen.
			layoutParams.x = ScreenUtil.getScreenWidth(context);

			layoutParams.y = ScreenUtil.getScreenHeight(context) / 2 ;

	}

	//当屏幕翻转的时候添加监听
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//当前悬浮窗在屏幕左侧时贴到左边
		if(layoutParams.x<=0){
			// Only x at or below 0 counts as docked left; any positive x moves to the screen width
			// of the new orientation.
			layoutParams.x = 0;
		}else{
			//当前悬浮窗在屏幕右侧改为右侧位置
			layoutParams.x = ScreenUtil.getScreenWidth(AppContext.getContext());
		}

		// The vertical position is reset to half the new screen height, for example 540 after
		// rotating to a screen 1080 pixels tall, so a dragged y is not kept.
		layoutParams.y = ScreenUtil.getScreenHeight(AppContext.getContext()) / 2 ;

		windowManager.updateViewLayout(this, layoutParams);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				//手指按到控件时记录按到的点相对于控件本身左上角的位置

				offsetX = event.getX();
				offsetY = event.getY();

				//手指按到屏幕时的屏幕位置,当手指抬起的时候再获取一次坐标比较，没有变动则为点击
				lastX = event.getRawX();
				// Y is stored in the same status-bar-adjusted space as rawY in ACTION_MOVE, so
				// updatePosition works in one coordinate system.
				lastY = event.getRawY() -statusBarHeight;
				// A tap without ACTION_MOVE snaps from where it was pressed, not from an earlier drag.
				rawX = lastX;
				rawY = lastY;

				break;
			case MotionEvent.ACTION_MOVE:
				//手指拖动之后放置的位置
				rawX = event.getRawX();
				// Each move sets the window to finger minus press offset; for example, raw (500,
				// 800), status bar 60 and offset (30, 40) give x 470, y 700.
				rawY = event.getRawY()-statusBarHeight;

				updatePosition();
				break;
			case MotionEvent.ACTION_UP:

				//动画等待执行中为true
				isAnimatorWaiting = true;

				// Every release refreshes the memory display and replays the animation, tap or
				// drag; the tap test below needs exact float equality with the press point, so any
				// movement counts as a drag.
				bindViews();

				//如果触摸的位置没有发生变化，打开前台页面
				if(lastX==event.getRawX()&&lastY==event.getRawY() -getStatusBarHeight()) {
					// The click listener registered by the settings screens opens home; without one
					// the view opens it itself.
					if (listener != null) {
						listener.click(this);
					} else {
						openHomeActivity();
					}
				}

				// The side is chosen from the release x against half the screen width. With width
				// 1080, a release at 300 sets offsetX to 1080, so x = 300 − 1080 = −780, which the
				// rotation handler treats as left. A release at 700 gives x = 1080 − 0 = 1080. y
				// keeps rawY minus offsetY.
				if ((event.getRawX()) < ScreenUtil.getScreenWidth(getContext()) / 2) {//靠左吸附
					offsetX = ScreenUtil.getScreenWidth(getContext());
				} else {//靠右吸附
					offsetX = 0;
					rawX = ScreenUtil.getScreenWidth(getContext());
				}
				updatePosition();
				break;
			default:
				break;
		}
		return true;
	}




	private void openHomeActivity() {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If send fails, the error is logged and reported to analytics, and the click event is
		// recorded either way.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
			MobclickAgent.reportError(context, e.fillInStackTrace());
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("一键清理","悬浮球点击");
		MobclickAgent.onEvent(context,"shortcut",map);
	}



	/**
	 * Used percent is 100 minus the truncated available percent; for example, 1.5 of 4 units
	 * available gives 0.375, then 37, and returns 63.
	 */
	private int getUsedMemoryRate(){
		long availableSize = SystemMemory.getAvailableMemory(AppContext.getContext());
		long totalSize = SystemMemory.getTotalMemory(AppContext.getContext());
		float availableRate = (float)availableSize /(float)totalSize;
		int availablePercent = (int)(100 * availableRate);
		return 100-availablePercent;
	}

	/**
	 * Views are looked up again on every call; the handler messages use these fields, and this is
	 * where message 0 is first sent.
	 */
	public void bindViews() {

		waveView = (WaveLoadingView) contentView.findViewById(R.id.wlv_floatwindow);
		tvPercent = (TextView) contentView.findViewById(R.id.tv_float_window);

		//刷新UI
		handler.sendEmptyMessage(0);

	}


	/**
	 * Bound to the main looper, so UI updates run on the main thread whichever thread sends the
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					int usedMemoryRate = getUsedMemoryRate();
					tvPercent.setText(usedMemoryRate + "%");
					// Above 75 percent used the wave turns orange; for example, 76 is orange and
					// 75 keeps the default colour.
					if (usedMemoryRate > 75) {
						waveView.setWaveColor(getResources().getColor(R.color.holo_orange_dark));
					} else {
						waveView.setWaveColor(getResources().getColor(R.color.wave_color));
					}
					waveView.setProgressValue(usedMemoryRate);

					// Resetting the flag here lets each release start the animation once, even
					// though message 0 can run again.
					if (isAnimatorWaiting) {//wv动画没启动时启动动画
						isAnimatorWaiting = false;
						handler.sendEmptyMessage(1);
					}
					break;
				case 1:

					// The wave starts at ratio 20, drops to 1 after 2000 ms and stops at 3000 ms,
					// so each release plays about three seconds of wave.
					waveView.setAmplitudeRatio(20);
					waveView.startWaveAnimation();

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							waveView.setAmplitudeRatio(1);
							waveView.startWaveAnimation();
						}
					}, 2000);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							waveView.stopWaveAnimation();
						}
					}, 3000);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * An overload taking the nested interface that replaces any earlier listener; passing null
	 * makes taps open the home screen directly.
	 */
	public void setOnClickListener(OnClickListener lis) {
		this.listener = lis;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updatePosition() {

		//设置其实位置为点击位置减去按下的位置这样，才能保证放下时顺滑

		layoutParams.x = (int) (rawX - offsetX);
		layoutParams.y = (int) (rawY - offsetY);

		// The new position takes effect only through updateViewLayout, which needs this view
		// already added to the window manager.
		windowManager.updateViewLayout(this, layoutParams);

		Log.d("FloatWindowSmallView", "Params.y:" + layoutParams.y + "/statusBarHeight:" + statusBarHeight);
	}




	/**
	 * 用于获取状态栏的高度。
	 *
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Stays 0 if the reflection fails, in which case no status bar offset is applied to the
		// touch Y values.
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height dimension id by reflection, then
			// turns that id into pixels through this view's resources.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = (Integer) clazz.getField("status_bar_height").get(object);
			statusBarHeight = getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}



	/**
	 * click receives the floating view itself.
	 */
	public interface OnClickListener {
		void click(View view);
	}
}
