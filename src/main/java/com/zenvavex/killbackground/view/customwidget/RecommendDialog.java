/*
 * Centred dialog that lists recommended software in a three-column grid, above a download button
 * labelled with the selected count and total file size. showSoftware loads the list with every
 * item selected. The adapter's selection listener then recalculates the size and copies the
 * selection into selectedList on each toggle. The button cancels the dialog, passes each bean in
 * selectedList to PushManager.downloadBean, and calls flushDownloadStates 500 ms later; a touch
 * outside the dialog flushes at once and cancels.
 */
package com.zenvavex.killbackground.view.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.retrofit2service.bean.SoftwareBean.DataBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog{
    private RecyclerView recyclerView;
    private DialogSoftwareAdapter adapter;
    private TextView downloadButton;
    private long totalSize = 0;
    private Context context;
    private ArrayList<DataBean> selectedList;
    /**
     * The Handler is tied to the looper of the thread that builds the dialog, so that is where the
     * delayed flush runs.
     */
    private Handler handler = new Handler();
    private int pushChannel = 15;

    public RecommendDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        Window window =  this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // The content must be set before initViews, because findViewById searches this layout.
        setContentView(R.layout.recommend_dialog);
        initViews();
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        int spacingInPixels = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.spacing);
        // Spacing is read from the app context's resources and used for each cell's bottom and for
        // the first cell's top.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recyclerView.setLayoutManager(manager);
        downloadButton = (TextView) findViewById(R.id.btn_recommend_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first; selectedList is a field, so the loop still sees
                // the whole selection afterwards.
                cancel();
                for (DataBean bean : selectedList) {
                    PushManager.getInstance(AppContext.getContext()).downloadBean(AppContext.getContext(),true, bean, true, true, null, true, null,pushChannel);
                }
                // flushDownloadStates runs 500 ms after the download calls, on the handler's
                // thread, after the dialog has closed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PushManager.getInstance(AppContext.getContext()).flushDownloadStates();
                        Log.d("RecommendDialog", "dialog存入数据库");
                    }
                },500);
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        //selectedList保留dialog记录
        selectedList = new ArrayList<>();
        adapter = new DialogSoftwareAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setSelectedChangeListener(new DialogSoftwareAdapter.OnSelectedChange() {
            @Override
            public void onSelectedChanged(ArrayList<DataBean> selectedItems) {
                // The sum is kept as a long; for example, sizes 2000000 and 3000000 give 5000000,
                // which the label shows after FormatUtils.formatFileSize.
                long selectedSize = 0;
                for (int i=0;i<selectedItems.size();i++){
                    selectedSize+=selectedItems.get(i).getFileSize();
                }
                // The contents are copied rather than keeping a reference to the adapter's list.
                selectedList.clear();
                selectedList.addAll(selectedItems);
                downloadButton.setText(String.format(context.getResources().getString(R.string.one_key_download), selectedItems.size(), FormatUtils.formatFileSize(selectedSize)));
            }
        });
    }

    public void showSoftware(List<DataBean> data) {
        // The adapter starts with every item selected, and selectedList is reset to the full
        // data here, so the first count shown is data.size().
        adapter.setData(data);
        // data must not be null here because data.size() is called, even though the adapter itself
        // accepts null.
        totalSize = 0;
        for (int i =0;i<data.size();i++){
            totalSize+=data.get(i).getFileSize();
        }
        selectedList.clear();
        selectedList.addAll(data);
        downloadButton.setText(String.format(context.getResources().getString(R.string.one_key_download), data.size(), FormatUtils.formatFileSize(totalSize)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The outside touch is consumed: download states are flushed and the dialog is cancelled
        // without downloading anything.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            PushManager.getInstance(AppContext.getContext()).flushDownloadStates();
            Log.d("RecommendDialog", "dialog存入数据库");
            cancel();
            return true;
        }

        return super.onTouchEvent(event);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Every cell gets bottom spacing; only layout position 0 also gets top spacing, and
            // all other cells get 0.
            outRect.bottom = spacing;

            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = 0;
            }
        }
    }
}
