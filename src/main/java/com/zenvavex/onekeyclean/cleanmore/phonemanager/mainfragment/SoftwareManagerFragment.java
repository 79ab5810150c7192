/*
 * Lists apps from the remote software list that are not installed on the device, each tagged with
 * a download state. A Retrofit call fetches the list, and a background task keeps only the apps
 * that are not installed. A second background pass then looks up each app's state, first in
 * PushManager and then in the DownloadStatusHelper database. The result is posted as message 0 to
 * mHandler, which sets the adapter data on the creating thread and hides the spinner and the retry
 * panel. onResume re-checks states for the current adapter data, and onStop and opening the
 * download manager both flush download states.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.zenvavex.killbackground.download.DownloadAppInfo;
import com.zenvavex.killbackground.download.DownloadStatusHelper;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.killbackground.view.customwidget.RecommendDialog;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.DownloadManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.SoftwareAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.PackageUntil;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoftwareManagerFragment extends Fragment {

    /**
     * Stays false when no arguments are given, which hides the toolbar.
     */
    private boolean mToolbarVisible;
    private View mView;
    private DownloadStatusHelper mDownloadHelper;
    private ImageView downloadManager;

    private SoftwareAdapter mAdapter;
    private RecyclerView mRv;
    private RecommendDialog mRecommendDialog;
    private ArrayList<SoftwareBean.DataBean> mRecommendData = new ArrayList<SoftwareBean.DataBean>();

    /**
     * Request code passed with the download manager activity launch.
     */
    private int DOWNLOAD_MANAGER_REQUEST = 0x02;
    /**
     * Stamped into every listed item through setFrom before it reaches the adapter.
     */
    private int STATISTICS_FORM_PAGE = 16;
    private View ll_load_again;
    private View btn_load_again;
    private View pb_news;
    /**
     * Bound to the thread that creates the fragment. Message 0 is the only case handled, and it
     * always carries the final list with states filled in.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // The sender must put an ArrayList of DataBean in obj, since the cast is
                    // unchecked.
                    ArrayList<SoftwareBean.DataBean> softwareData = (ArrayList<SoftwareBean.DataBean>) msg.obj;
                    mAdapter.setData(softwareData);
                    if (ll_load_again.getVisibility() == View.VISIBLE) {
                        ll_load_again.setVisibility(View.GONE);
                    }
                    pb_news.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            // A Bundle without a "toolbar" entry yields null here, and unboxing it throws.
            mToolbarVisible = (boolean) this.getArguments().get("toolbar");
        }

        mView = inflater.inflate(R.layout.fragment_software, container, false);
        initToolbar(mView);
        // initView must run before initData, because the request callbacks use pb_news and
        // ll_load_again, which initView looks up.
        initView(mView);
        initData();

        return mView;
    }

    private void initData() {
        requestSoftwareData();
    }

    /**
     * Guards against overlapping requests, for example when retry is tapped twice. It is cleared
     * when the callback returns, not when the background filtering finishes.
     */
    private boolean isRequesting = false;

    private void requestSoftwareData() {
        if (!isRequesting) {
            isRequesting = true;
            Map<String, String> hashMap = ConvertParamsUtils.getInstance().signPair("folder_id", "6");
            // The return value is unused; the next line reads the static apiService field.
            RetrofitService.getInstance();
            RetrofitService.apiService.getSoftwareList(hashMap)
                    .enqueue(new Callback<SoftwareBean>() {
                        @Override
                        public void onResponse(Call<SoftwareBean> call, final Response<SoftwareBean> response) {
                            // A null body or null data, as an error status gives, shows the retry
                            // panel as a failure does.
                            if (response != null && response.body() != null && response.body().getData() != null) {
                                // Filtering runs off the main thread, where Retrofit delivers its
                                // callbacks on Android.
                                Run.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {

                                        SoftwareBean softwareBean = response.body();
                                        if (softwareBean != null && softwareBean.getData() != null) {
                                            ArrayList<SoftwareBean.DataBean> data = new ArrayList<SoftwareBean.DataBean>();
                                            for (int i = 0; i < softwareBean.getData().size(); i++) {
                                                // Only apps that are not installed are kept: from 5
                                                // returned apps with 2 installed, 3 are listed.
                                                if (PackageUntil.isNotInstalled(softwareBean.getData().get(i).getPackage())) {
                                                    softwareBean.getData().get(i).setFrom(STATISTICS_FORM_PAGE);
                                                    data.add(softwareBean.getData().get(i));
                                                }
                                            }
                                            if (data.size() == 0) {
                                                // No app to check: the empty list is handed over at
                                                // once, which stops the spinner.
                                                mHandler.obtainMessage(0, data).sendToTarget();
                                            } else {
                                                // A non-empty list goes through the state lookup,
                                                // which ends in the same message 0.
                                                notifyDataSetChanged(data);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Runs on the callback thread, so the views can be touched
                                // directly.
                                pb_news.setVisibility(View.GONE);
                                ll_load_again.setVisibility(View.VISIBLE);
                            }
                            // A new request may start while the background filtering of this one
                            // is still running.
                            isRequesting = false;
                        }

                        @Override
                        public void onFailure(Call<SoftwareBean> call, Throwable t) {
                            isRequesting = false;
                            pb_news.setVisibility(View.GONE);
                            ll_load_again.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void initView(View mView) {
        ll_load_again = mView.findViewById(R.id.ll_load_again);
        ll_load_again.setVisibility(View.GONE);
        btn_load_again = mView.findViewById(R.id.btn_load_again);
        btn_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner reappears, but the retry panel stays visible until message 0
                // arrives. If a request is already in flight, no new one is sent.
                pb_news.setVisibility(View.VISIBLE);
                requestSoftwareData();
            }
        });

        pb_news = mView.findViewById(R.id.pb_news);
        pb_news.setVisibility(View.VISIBLE);

        //下载管理
        downloadManager = (ImageView) mView.findViewById(R.id.iv_clean_advertisement);
        downloadManager.setImageDrawable(getResources().getDrawable(R.drawable.download));
        downloadManager.setVisibility(View.VISIBLE);
        downloadManager.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        startDownLoadActivity();
                    }
                }
        );
        mRv = (RecyclerView) mView.findViewById(R.id.rvp_software);
        mRv.setLayoutManager(new LinearLayoutManager(C.getContext()));
        mRv.addItemDecoration(new LinearLayoutItemDecoration(
                C.getContext(), 0));
        mAdapter = new SoftwareAdapter(getContext(), false);
        mRv.setAdapter(mAdapter);
        // Dismissal, including a touch outside, clears mRecommendData.
        mRecommendDialog = new RecommendDialog(getActivity());
        mRecommendDialog.setCanceledOnTouchOutside(true);
        mRecommendDialog.setCancelable(true);
        mRecommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mRecommendData.clear();
            }
        });

        // Created once per fragment instance and reused if the view is created again.
        if (mDownloadHelper == null) {
            mDownloadHelper = new DownloadStatusHelper(C.getContext());
        }
    }

    private void initToolbar(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        if (mToolbarVisible) {
            TextView textView = (TextView) view.findViewById(R.id.junk_title_txt);
            textView.setText(getResources().getString(R.string.software));

            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SoftwareManagerFragment", "onResume");
        // Re-reads download states for the listed apps, for instance after returning from the
        // download manager. On first show the adapter data is empty, so nothing is posted.
        notifyDataSetChanged();
    }

    /**
     * The same log text appears when the data, not the adapter, is empty.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            ArrayList<SoftwareBean.DataBean> data = mAdapter.getData();
            notifyDataSetChanged(data);
        } else {
            Log.d("SoftwareManagerFragment", "mAdapter==null");
        }
    }

    private void notifyDataSetChanged(final ArrayList<SoftwareBean.DataBean> data) {
        // Null or empty data posts nothing, so the spinner is not hidden here. The first response
        // therefore sends an empty list straight to the handler.
        if (mAdapter != null && data != null && data.size() > 0) {
            Run.runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < data.size(); i++) {
                        // States are written into the bean objects themselves, which are the same
                        // objects the adapter holds.
                        data.get(i).setDownloadState(checkSQL(data.get(i)));
                    }
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            Log.d("SoftwareManagerFragment", "mAdapter==null");
        }
    }

    /**
     * Precedence: PushManager's in-memory info wins, then a database row for the package whose app
     * id matches, else -2. Installed apps are always reported as -1. Example: for bean id 7 with a
     * database row for the same package but appId 9, the result is -2.
     */
    private int checkSQL(SoftwareBean.DataBean bean) {
        String mPackageName = bean.getPackage();
        int state = -2;
        DownloadInfo downloadInfo = com.zenvavex.killbackground.download.PushManager.getInstance(C.getContext()).getDownloadInfo(bean);
        if (downloadInfo == null) {
            // Opens the database on the background thread that calls checkSQL.
            DownloadAppInfo downloadAppInfo = mDownloadHelper.queryByPackage(mDownloadHelper.getWritableDatabase(), mPackageName);
            if (downloadAppInfo != null) {
                if (downloadAppInfo.getAppId() == bean.getId()) {
                    state = downloadAppInfo.getDownloadState();
                }
            }
        } else {
            state = downloadInfo.downloadState;
        }
        if (!PackageUntil.isNotInstalled(bean.getPackage())) {
            state = -1;
        }
        return state;
    }

    private void startDownLoadActivity() {
        //打开下载管理的Activity
        Log.d("SoftwareManagerFragment", "startActivity保存到数据库");
        Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
        // startActivityForResult returns before the new activity runs, so the flush below happens
        // first.
        startActivityForResult(intent, DOWNLOAD_MANAGER_REQUEST);
        com.zenvavex.killbackground.download.PushManager.getInstance(C.getContext()).flushDownloadStates();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("SoftwareManagerFragment", "onPause:保存数据到数据库");
        com.zenvavex.killbackground.download.PushManager.getInstance(C.getContext()).flushDownloadStates();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any queued list update so the adapter is not refreshed after detaching.
        mHandler.removeMessages(0);
    }

}
