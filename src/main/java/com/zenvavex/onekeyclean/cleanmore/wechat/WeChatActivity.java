/*
 * The scan runs on the bolts background executor. It walks the WeChat folder once and fills one
 * QQFileDefault per kind, then hands a fresh QQContent holding the non-empty kinds to the UI
 * thread, which swaps it in and redraws. Deletion follows the same pattern: the selected kinds are
 * copied and cleared on the UI thread, their files are removed in the background, and then sizes
 * and the list are updated back on the UI thread. content, selected and scanFinished are written
 * only on the UI thread, and the adapter reads content and selected on each redraw.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQContent;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileDefault;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.utils.FileTreeUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.Util;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The WeChat clean screen: scans WeChat's folder on the external storage, lists what it found by
 * kind (the folder a file lies in tells its kind) with sizes, and deletes the kinds selected.
 * The kinds are held as the QQ clean's models.
 */
public class WeChatActivity extends AppCompatActivity {
    /**
     * Joined under the external storage root in scan().
     */
    static final String WECHAT_PATH = "/Tencent/MicroMsg/";
    /** The kinds, by index; files in no kind's folder are left alone. */
    private static final int[] KIND_NAMES = {R.string.wechat_kind_image, R.string.wechat_kind_voice,
            R.string.wechat_kind_video, R.string.wechat_kind_file, R.string.wechat_kind_cache};
    /**
     * Row i lists the folder names that mark kind i, so it must stay in step with KIND_NAMES. A
     * name matches at any depth, and a deeper matching folder overrides its parent's kind: a
     * "video" folder inside "Download" counts as video.
     */
    private static final String[][] KIND_FOLDERS = {{"image2", "image", "WeiXin"}, {"voice2"},
            {"video"}, {"Download"}, {"sns", "avatar", "xlog", "crash"}};

    /**
     * Replaced as a whole after each scan rather than filled in place, so the adapter never reads
     * a half-built list.
     */
    private QQContent content = new QQContent();
    /**
     * Kinds ticked in the list. It is emptied as soon as a delete starts, so a second tap does
     * nothing until new ticks are made.
     */
    private final Set<QQFileType> selected = new HashSet<>();
    /**
     * Keeps the empty message hidden until the first scan ends, because content is also empty
     * before then.
     */
    private boolean scanFinished;
    private TextView totalView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private KindAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat);
        totalView = (TextView) findViewById(R.id.tv_wechat_total);
        emptyView = (TextView) findViewById(R.id.tv_wechat_empty);
        progressBar = (ProgressBar) findViewById(R.id.pb_wechat_progress);
        adapter = new KindAdapter();
        ((ListView) findViewById(R.id.lv_wechat_kinds)).setAdapter(adapter);
        findViewById(R.id.btn_wechat_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        scan();
    }

    private void scan() {
        progressBar.setVisibility(View.VISIBLE);
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // One bucket per kind, each built with its index into KIND_NAMES.
                QQFileDefault[] kinds = new QQFileDefault[KIND_NAMES.length];
                for (int i = 0; i < kinds.length; i++) {
                    kinds[i] = new QQFileDefault(i);
                }
                // Starts at -1, so files lying directly in the WeChat folder or in folders with no
                // kind name are skipped.
                collect(new File(Util.getSdCardPath(), WECHAT_PATH), kinds, -1);
                final QQContent found = new QQContent();
                for (QQFileDefault kind : kinds) {
                    // Empty kinds are dropped, so the list shows only kinds that have files.
                    if (!kind.isEmpty()) {
                        found.addFileType(kind);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = found;
                        scanFinished = true;
                        progressBar.setVisibility(View.GONE);
                        refresh();
                    }
                });
            }
        });
    }

    /** Adds the files under dir to their kinds; kind is -1 outside every kind's folder. */
    private void collect(File dir, QQFileDefault[] kinds, int kind) {
        // listFiles returns null when dir does not exist or cannot be read; the walk then simply
        // adds nothing.
        File[] children = dir.listFiles();
        if (null == children) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                // A subfolder takes its own kind if its name is in KIND_FOLDERS; otherwise it
                // inherits the kind passed down from its parent.
                collect(f, kinds, kindOf(f.getName(), kind));
            } else if (kind >= 0) {
                kinds[kind].getFilePaths().add(new WareFileInfo(f.getAbsolutePath(), null, f.length()));
                // The size grows with every file, so each total is ready when the walk ends: files
                // of 100 and 250 bytes under image2 give the image kind 350.
                kinds[kind].setCurrentSize(kinds[kind].getCurrentSize() + f.length());
            }
        }
    }

    /**
     * Names compare case-sensitively, and the first row that contains the name wins.
     */
    private static int kindOf(String folder, int kind) {
        for (int i = 0; i < KIND_FOLDERS.length; i++) {
            for (String name : KIND_FOLDERS[i]) {
                if (name.equals(folder)) {
                    return i;
                }
            }
        }
        return kind;
    }

    private void deleteSelected() {
        if (selected.isEmpty()) {
            return;
        }
        // Copied so the background loop works on its own list while selected is cleared and can be
        // ticked again on the UI thread.
        final List<QQFileType> kinds = new ArrayList<>(selected);
        selected.clear();
        progressBar.setVisibility(View.VISIBLE);
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (QQFileType kind : kinds) {
                    // The cast holds because every kind in content is built as a QQFileDefault in
                    // scan().
                    for (WareFileInfo info : ((QQFileDefault) kind).getFilePaths()) {
                        // Deletes each file on its own; the kind's folders are left in place.
                        FileTreeUtils.deleteFile(info.path);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (QQFileType kind : kinds) {
                            // Each deleted kind's whole size is subtracted from the total before
                            // the kind is marked done.
                            content.reduceSize(kind.getCurrentSize());
                            //2表示删除完成
                            kind.setDeleteStatus(2);
                        }
                        content.removeDeletedTypes();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(WeChatActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        refresh();
                    }
                });
            }
        });
    }

    private void refresh() {
        totalView.setText(getString(R.string.qq_total, FormatUtils.formatFileSize(content.getTotalSize())));
        // Shown only once a scan has ended and no kind is left, for example after the last kind
        // has been deleted.
        emptyView.setVisibility(scanFinished && 0 == content.getFileTypeCount() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows read content and selected directly, so calling notifyDataSetChanged after any change to
     * either one is enough.
     */
    private class KindAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return content.getFileTypeCount();
        }

        @Override
        public QQFileType getItem(int position) {
            return content.getFileType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.item_qq_file, parent, false);
            }
            final QQFileType kind = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(KIND_NAMES[kind.getType()]);
            ((TextView) convertView.findViewById(R.id.tv_file_size)).setText(FormatUtils.formatFileSize(kind.getCurrentSize()));
            final CheckBox select = (CheckBox) convertView.findViewById(R.id.cb_file_select);
            // The tick comes from selected, not from the recycled view, so a reused row does not
            // keep an old tick.
            select.setChecked(selected.contains(kind));
            // A click listener rather than a checked-change listener, so the setChecked call above
            // does not fire it.
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (select.isChecked()) {
                        selected.add(kind);
                    } else {
                        selected.remove(kind);
                    }
                }
            });
            return convertView;
        }
    }
}
