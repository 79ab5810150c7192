/*
 * Lists the app downloads stored in the local download database and keeps their states current.
 * onCreateView builds the RecyclerView and SoftwareAdapter, then copies every stored
 * DownloadAppInfo into a SoftwareBean.DataBean in downloadList. Each onResume re-reads every
 * entry's state on a background thread and sends the list back through the handler to the adapter.
 * A delete removes the entry from the database, from PushManager and from the list, and onPause
 * asks PushManager to flush its download states.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.killbackground.download.DownloadAppInfo;
import com.zenvavex.killbackground.download.DownloadStatusHelper;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.killbackground.view.sildewidget.Menu;
import com.zenvavex.killbackground.view.sildewidget.MenuItem;
import com.zenvavex.killbackground.view.sildewidget.SlideAndDragListView;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.adapter.SoftwareAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.DrawableUntil;
import com.zenvavex.onekeyclean.cleanmore.utils.PackageUntil;
import com.zenvavex.onekeyclean.cleanmore.widget.LinearLayoutItemDecoration;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DownLoadManagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DownLoadManagerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private SlideAndDragListView slideListView;
    private Menu swipeMenu;
    private SoftwareAdapter softwareAdapter;
    /**
     * Holds the beans shown in the adapter; the delete listener uses the adapter position as an
     * index into this list.
     */
    private ArrayList<SoftwareBean.DataBean> downloadList;
    /**
     * Created lazily by whichever of loadDownloadList or onDelete runs first; queryDownloadState
     * uses it without a null check and relies on loadDownloadList having run in onCreateView.
     */
    private DownloadStatusHelper statusHelper;
    /**
     * Hands the list whose states were read again to the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                softwareAdapter.setData((ArrayList<SoftwareBean.DataBean>) msg.obj);
            }
        }
    };
    private RecyclerView recyclerView;
    public DownLoadManagerFragment() {
        // Required empty public constructor
    }


    /**
     * The bundle is left empty, so onCreate finds no param1 or param2 and both fields stay null.
     */
    public static DownLoadManagerFragment newInstance() {
        DownLoadManagerFragment fragment = new DownLoadManagerFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        View view = layoutInflater.inflate(R.layout.fragment_download_manager, viewGroup, false);
        // initViews must come first: it creates downloadList and softwareAdapter, which
        // loadDownloadList fills.
        initViews(view);
        loadDownloadList();
        return view;
    }
    /**
     * Builds a menu with two right-side items, "no" and "delete", each as wide as
     * slv_item_bg_btn_width plus 50 pixels, with black 14-size text on their own backgrounds.
     */
    public void initSwipeMenu(){
        swipeMenu = new Menu(true);
        swipeMenu.addItem(new MenuItem.Builder().setWidth((int)getResources().getDimension(R.dimen.slv_item_bg_btn_width) + 50)
                .setBackground(DrawableUntil.getDrawable(AppContext.getContext(), R.drawable.btn_right0))
                .setText(AppContext.getContext().getResources().getString(R.string.no_zh))
                .setDirection(-1)
                .setTextColor(Color.BLACK)
                .setTextSize(14)
                .build());
        swipeMenu.addItem(new MenuItem.Builder().setWidth((int)getResources().getDimension(R.dimen.slv_item_bg_btn_width) + 50).setBackground(DrawableUntil.getDrawable(AppContext.getContext(), R.drawable.btn_right1))
                .setDirection(-1)
                .setText(AppContext.getContext().getResources().getString(R.string.file_delete))
                .setTextColor(Color.BLACK)
                .setTextSize(14)
                .build());
    }

    //读取本地数据库所有数据
    private void loadDownloadList() {
        if (statusHelper == null) {
            statusHelper = new DownloadStatusHelper(AppContext.getContext());
        }
        // Reads every stored download row at once, on the calling thread.
        List<DownloadAppInfo> downloadAppInfos = statusHelper.queryAll(statusHelper.getWritableDatabase());

        // Copies each database record field by field into the bean type the adapter shows,
        // including its stored download state.
        for(DownloadAppInfo downloadAppInfo: downloadAppInfos){
            SoftwareBean.DataBean dataBean = new SoftwareBean.DataBean();
            dataBean.setId(downloadAppInfo.getAppId());
            dataBean.setPackage(downloadAppInfo.getPackageName());
            dataBean.setV(downloadAppInfo.getVersion());
            dataBean.setForce(downloadAppInfo.getForce());
            dataBean.setIcon(downloadAppInfo.getIcon());
            dataBean.setUrl(downloadAppInfo.getUrl());
            dataBean.setTitle(downloadAppInfo.getTitle());
            dataBean.setIntro(downloadAppInfo.getIntro());
            dataBean.setNotify(downloadAppInfo.getNotify());
            dataBean.setSort(downloadAppInfo.getSort());
            dataBean.setFileSize(downloadAppInfo.getFileSize());
            dataBean.setDownloadState(downloadAppInfo.getDownloadState());
            // Appends rather than replaces; the list starts empty only because initViews has just
            // created it.
            downloadList.add(dataBean);
        }
        // Called once with the whole list, after the loop, rather than once for each entry.
        softwareAdapter.setData(downloadList);
    }

    private void initViews(View view) {
        recyclerView= (RecyclerView) view.findViewById(R.id.rv_content);
        downloadList = new ArrayList<>();
        softwareAdapter = new SoftwareAdapter(getContext(),true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(AppContext.getContext(), 0));
        recyclerView.setAdapter(softwareAdapter);
        softwareAdapter.setOnDeleteListener(new SoftwareAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Runs when the adapter reports a delete at a position that matches an index in
                // downloadList.
                if(statusHelper==null){
                    statusHelper = new DownloadStatusHelper(AppContext.getContext());
                }
                // The package is read before the entry is removed, because both the database
                // delete and the PushManager cancel need it.
                String packageName = downloadList.get(position).getPackage();
                statusHelper.deleteByPackage(statusHelper.getWritableDatabase(),packageName);
                PushManager.getInstance(AppContext.getContext()).removeDownloadInfo(downloadList.get(position));
                PushManager.getInstance(AppContext.getContext()).cancelFailedDownloads(packageName);
                PushManager.getInstance(AppContext.getContext()).deleteTempFile(AppContext.getContext());
                // Removed only after PushManager has been given the bean, so removeDownloadInfo
                // still receives the live entry.
                downloadList.remove(position);
                softwareAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // States can change while the page is hidden (a finished download or an install), so they
        // are read again every time it returns.
        refreshDownloadStates();
    }

    private void refreshDownloadStates() {
        if (softwareAdapter != null) {
            // Re-checks the list the adapter holds now, which may already reflect deletes.
            updateDownloadStates(softwareAdapter.getData());
        } else {
            Log.d("SoftwareManagerFragment", "mAdapter==null");
        }
    }

    /**
     * A null or empty list, or a missing adapter, only logs and starts no background work.
     */
    private void updateDownloadStates(final ArrayList<SoftwareBean.DataBean> list) {
        if (softwareAdapter != null && list != null && list.size() > 0) {
            // State lookups hit the database and installed packages, so they run off the main
            // thread, over a copy of the entries that a delete cannot shorten; the result goes
            // back through the handler.
            final ArrayList<SoftwareBean.DataBean> entries = new ArrayList<>(list);
            Run.runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < entries.size(); i++) {
                        // Each bean's state is overwritten in place with the result of
                        // queryDownloadState.
                        entries.get(i).setDownloadState(queryDownloadState(entries.get(i)));
                    }
                    Message msg = Message.obtain();
                    msg.what = 0;
                    // The copy holds the same bean objects as list, so the states set through
                    // entries show up in the list handed to setData.
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            });
        } else {
            Log.d("SoftwareManagerFragment", "mAdapter==null");
        }
    }


    /**
     * Looks up the state in three steps. First PushManager's in-memory DownloadInfo, then the
     * database row for the package, which is used only when its app id equals the bean's id,
     * otherwise -2. For example, with no PushManager info and a row whose app id differs from the
     * bean's, the result stays -2.
     */
    private int queryDownloadState(SoftwareBean.DataBean model) {
        int result = -2;
        String packageName = model.getPackage();
        DownloadInfo downloadInfo = PushManager.getInstance(AppContext.getContext()).getDownloadInfo(model);
        if (downloadInfo == null) {
            DownloadAppInfo info = statusHelper.queryByPackage(statusHelper.getWritableDatabase(), packageName);

            if (info != null && info.getAppId() == model.getId()) {
                result = info.getDownloadState();
            }
        } else {
            result = downloadInfo.downloadState;
        }
        // This check runs last and overrides any download state: an installed package always
        // reports -1.
        if (PackageUntil.isInstalled(model.getPackage())) {
            result = -1;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("DownLoadManagerFragment", "onPause");
        // Lets PushManager flush its download states each time the page leaves the foreground.
        PushManager.getInstance(AppContext.getContext()).flushDownloadStates();

    }
}
