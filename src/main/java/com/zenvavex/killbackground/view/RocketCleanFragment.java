/*
 * Shows a rocket screen while a clean runs, then hands off to a results screen. onActivityCreated
 * builds a CleanPresenterImpl, starts the looping rocket drawable and the jumping "cleaning" text,
 * then runs the presenter's startClean on a background thread. The presenter answers through the
 * CleanView methods: showCleanedSize and onCleanFinished both move to the UI thread and call
 * launchRocket. launchRocket lifts the rocket, shows fading smog and cloud partway up, and when it
 * ends sets the activity result, notifies RocketCleanActivity and swaps in CleanOverFragment with
 * cleanedSize.
 */
package com.zenvavex.killbackground.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.killbackground.customlistener.MyViewPropertyAnimatorListener;
import com.zenvavex.killbackground.presenter.CleanPresenterImpl;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.CleanSetSharedPreferences;
import com.zenvavex.onekeyclean.cleanmore.widget.JumpingBeans;

public class RocketCleanFragment extends Fragment implements CleanView {
    /**
     * Holds the fragment that newInstance created last; nothing else in this class reads it.
     */
    private static RocketCleanFragment instance;
    /**
     * Written by showCleanedSize and zeroed by showMessage, then saved to preferences and passed
     * to CleanOverFragment in showCleanOver; it stays 0 if neither callback has run.
     */
    private long cleanedSize;
    private View rootView;
    private ImageView rocketView;
    private AnimationDrawable rocketAnimation;
    private CleanPresenterImpl presenter;
    private JumpingBeans jumpingBeans;
    private TextView loadingText;
    private ImageView smogView;
    private ImageView cloudView;
    /**
     * Starts true and is set false the first time the climb passes 700, so the smog and cloud
     * appear at most once for each fragment.
     */
    private boolean smogShown = true;

    /**
     * Every call returns a new fragment and overwrites the static reference with it.
     */
    public static RocketCleanFragment newInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new RocketCleanFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rocket_clean, container, false);
        return rootView;
    }

    /**
     * 最耗时的操作在子线程里进行，不然会阻塞界面显示
     */
    private void startCleaning() {
        // The CleanView callbacks below do their view work through Run.runOnUiThread, so the
        // presenter may call them from this worker thread.
        Run.runInBackground(new Runnable() {
            @Override
            public void run() {
                presenter.startClean(AppContext.getContext(), true);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters here: the views and jumpingBeans must exist before cleaning starts because
        // launchRocket uses them, and presenter must be set before the background task
        // dereferences it.
        super.onActivityCreated(savedInstanceState);
        //创建presenter
        presenter = new CleanPresenterImpl(this);
        //初始化视图
        initViews();
        //开始清理任务
        startCleaning();
    }
    /**
     * Smog and cloud start GONE and only become visible when launchRocket's climb passes 700.
     */
    private void initViews() {
        //初始化TextView并开始动画
        loadingText = (TextView) rootView.findViewById(R.id.tv_jump_loading);
        startLoadingText();
        //初始化ImageView
        rocketView = (ImageView) rootView.findViewById(R.id.iv_rocket);
        smogView = (ImageView) rootView.findViewById(R.id.iv_smog);
        cloudView = (ImageView) rootView.findViewById(R.id.iv_cloud);
        smogView.setVisibility(View.GONE);
        cloudView.setVisibility(View.GONE);
        //开始装载动画
        startRocketAnimation(rocketView);
    }

    /**
     * 显示文字and开始动画
     */
    private void startLoadingText() {
        loadingText.setText(getString(R.string.cleaning));
        // Adds animated dots after the text; launchRocket stops them through this jumpingBeans
        // reference.
        jumpingBeans = JumpingBeans.with(loadingText).appendJumpingDots().build();
    }

    /**
     * 开始火箭燃烧动画
     *
     * @param rocketView 火箭ImageView
     */
    private void startRocketAnimation(ImageView rocketView) {
        // The rocket ImageView's drawable must be an AnimationDrawable or this cast throws; a
        // running animation is stopped first so that start() begins it again.
        rocketAnimation = (AnimationDrawable) rocketView.getDrawable();
        if (rocketAnimation.isRunning()) {
            rocketAnimation.stop();
        }
        rocketAnimation.start();
    }
    /**
     * 记录清理的大小并发射火箭
     * @param cachedSize 清理的大小
     */
    @Override
    public void showCleanedSize(final long cachedSize) {
        Run.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cleanedSize is assigned on the UI thread, which is the same thread where
                // showCleanOver later reads it.
                cleanedSize = cachedSize;
                launchRocket();
            }
        });
    }

    /**
     * 当清理完成之后
     * @param isComplete 是否完成
     */
    @Override
    public void onCleanFinished(boolean isComplete) {
        Run.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isComplete is ignored and cleanedSize is not touched, so the result screen shows
                // whatever showCleanedSize or showMessage set last.
                launchRocket();
            }
        });

    }

    @Override
    public void showMessage(String mssage) {
        // The message text is not shown; the only effect is that the finishing screen reports a
        // cleaned size of 0.
        cleanedSize = 0;
    }

    /**
     * Does nothing; this screen does not react to cleaning state changes.
     */
    @Override
    public void setCleaning(boolean isCleaning) {
    }


    /**
     * 开始火箭发射动画
     */
    private void launchRocket() {
        loadingText.setVisibility(View.INVISIBLE);
        jumpingBeans.stopJumping();
        //设置火箭上升动画
        ValueAnimator objectAnimator = ValueAnimator.ofFloat(0,2000);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                rocketView.setTranslationY(-value);
                if (value > 700 && smogShown) {
                    smogShown = false;
                    showSmogAndCloud();
                }

            }
        });
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(1000);
        // The listener is added after start(), but start() returns well before the 1000 ms run
        // ends, so onAnimationEnd still reaches it.
        objectAnimator.start();
        //监听上升动画结束
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check covers a second launchRocket run, because the first run to finish
                // stops the drawable and clears the reference.
                if (rocketAnimation != null && rocketAnimation.isRunning()) {

                    rocketAnimation.stop();
                    rocketAnimation = null;
                }
                rocketView.setVisibility(View.GONE);
                // If the fragment is no longer attached, the result, the callback and the result
                // screen are all skipped.
                if (getActivity() != null) {
                    // Result code 13 is set before onRocketLaunched; the cast requires the host
                    // activity to be a RocketCleanActivity.
                    getActivity().setResult(13);
                    ((RocketCleanActivity) getActivity()).onRocketLaunched();
                    showCleanOver();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showSmogAndCloud() {
        smogView.setVisibility(View.VISIBLE);
        cloudView.setVisibility(View.VISIBLE);
        // Both views are made visible and then faded to alpha 0 over 500 ms; the cloud's listener
        // only calls through to super.
        ViewCompat.animate(smogView).alpha(0.0f).setDuration(500).start();
        ViewCompat.animate(cloudView).alpha(0.0f).setDuration(500).setListener(new MyViewPropertyAnimatorListener(){
            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
            }
        }).start();
    }

    /**
     * 清理完成
     */
    private void showCleanOver() {
        //先保存参数至Preferences
        if (!getActivity().isFinishing()) {
            // Nothing is saved or shown if the activity is finishing. Otherwise the size is stored
            // in preferences before the results fragment is created with the same value.
            CleanSetSharedPreferences.saveCleanedSize(AppContext.getContext(), cleanedSize);
            //加载清理完成界面到activity
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            CleanOverFragment fragment = CleanOverFragment.newInstance(cleanedSize, "RocketcleanFragment");
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved, accepting that it may be lost if that state is restored.
            transaction.replace(R.id.fl_content, fragment, "cleanover").commitAllowingStateLoss();
        }
    }

}
