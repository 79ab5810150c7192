/*
 * Abstract base fragment that drives a list footer inflated from R.layout.foot_loading, with four
 * visible states: loading spinner, retry, reached bottom and click-to-load, plus fully hidden. A
 * subclass must call initLoadingView or initLoadingViewInGroup before any state method; until then
 * checkViews throws and each state method returns without doing anything. Each show method makes
 * the footer visible and exactly one of its four inner views visible, hiding the rest.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.customview.CircularProgress;

public abstract class SlidingBaseFragment extends BaseFragment {
	/**
	 * Root of the footer; the other five fields are views found inside it.
	 */
	protected View loadingView;
	protected View loadingProgressContainer;
	protected View progressBar;
	protected View retryView;
	protected View reachBottomView;
	protected View clickLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Only delegates, so the footer views stay null until a subclass calls one of the init
		 // methods.
		 return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void initLoadingView(LayoutInflater inflater) {
		// Inflating with a null parent means layout attributes on the root of foot_loading are not
		// applied.
		loadingView = inflater.inflate(R.layout.foot_loading, null);
		loadingProgressContainer = loadingView.findViewById(R.id.ll_foot_loading_pb);
		progressBar = loadingView.findViewById(R.id.pb_foot_loading);
		// Starts hidden so the spinner shows only after showLoading.
		progressBar.setVisibility(View.GONE);
		// The progress view is named with fragmentName only when the layout supplies a
		// CircularProgress.
		if (progressBar instanceof CircularProgress) {
			((CircularProgress) progressBar).setName(fragmentName);
		}
		retryView = loadingView.findViewById(R.id.retry);
		reachBottomView = loadingView.findViewById(R.id.reach_bottom);
		clickLoadingView = loadingView.findViewById(R.id.click_loading);
	}

	public void initLoadingViewInGroup(LayoutInflater inflater, ViewGroup container) {
		// Uses the container only to build layout params; attachToRoot is false, so the caller
		// still has to add the view.
		loadingView = inflater.inflate(R.layout.foot_loading, container, false);
		loadingProgressContainer = loadingView.findViewById(R.id.ll_foot_loading_pb);
		progressBar = loadingView.findViewById(R.id.pb_foot_loading);
		progressBar.setVisibility(View.GONE);
		if (progressBar instanceof CircularProgress) {
			((CircularProgress) progressBar).setName(fragmentName);
		}
		retryView = loadingView.findViewById(R.id.retry);
		reachBottomView = loadingView.findViewById(R.id.reach_bottom);
		clickLoadingView = loadingView.findViewById(R.id.click_loading);
	}
	
	/**
	 * Every state method checks the views first so that calling one before initialisation is a
	 * silent no-op rather than a crash.
	 */
	protected void showLoading()
	{
		try {
			checkViews();
		} catch(Exception e) {
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingProgressContainer.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		reachBottomView.setVisibility(View.GONE);
		clickLoadingView.setVisibility(View.GONE);
	}
	
	protected void showRetry()
	{
		try {
			checkViews();
		} catch(Exception e) {
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingProgressContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		reachBottomView.setVisibility(View.GONE);
		clickLoadingView.setVisibility(View.GONE);
	}
	
	protected void showReachBottom()
	{
		try {
			checkViews();
		} catch(Exception e) {
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingProgressContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		reachBottomView.setVisibility(View.VISIBLE);
		clickLoadingView.setVisibility(View.GONE);
	}
	
	protected void showClickLoading()
	{
		try {
			checkViews();
		} catch(Exception e) {
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingProgressContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		reachBottomView.setVisibility(View.GONE);
		clickLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves loadingProgressContainer as it was, but hiding loadingView hides it along with
	 * everything else in the footer.
	 */
	protected  void hideLoading(){
		try {
			checkViews();
		} catch(Exception e) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		reachBottomView.setVisibility(View.GONE);
		clickLoadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Throws if any of the six footer views is null; callers catch it and return.
	 */
	protected void checkViews() throws Exception{
		if(loadingView == null ||
				progressBar == null ||
				retryView == null ||
				reachBottomView == null ||
				clickLoadingView == null ||
				loadingProgressContainer == null
		){
			throw new IllegalArgumentException("loading view has null");
		}
	}
}
