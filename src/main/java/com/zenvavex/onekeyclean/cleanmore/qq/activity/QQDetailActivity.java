/*
 * Lists the files of one grouped QQ kind so they can be selected, deleted or exported. onCreate
 * reads EXTRA_POSITION and builds QQDetailPresImpl with the kind QQScanHelp returns for it. Unless
 * that kind is a QQGroupMode, the screen toasts and finishes. The list flattens all the kind's
 * groups into one list. Checkboxes, select-all, delete and export go to the presenter, which
 * answers through the QQDetailMvpView callbacks; each of them runs its work with runOnUiThread.
 * Delete and export share a single non-cancelable ProgressDialog, replaced on each show and
 * dismissed on hide and in onDestroy.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.qq.QQScanHelp;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQGroupMode;
import com.zenvavex.onekeyclean.cleanmore.qq.presenter.QQDetailPresImpl;
import com.zenvavex.onekeyclean.cleanmore.qq.presenter.QQDetailPresenter;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ChangeMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ExportMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.ListDataMode;
import com.zenvavex.onekeyclean.cleanmore.wechat.mode.WareFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one QQ kind (chat pictures or received files), picked by its position in the scan
 * result (EXTRA_POSITION): select, delete, export.
 */
public class QQDetailActivity extends AppCompatActivity implements QQDetailMvpView {
    /**
     * The same key is written by QQActivity when it opens this screen.
     */
    public static final String EXTRA_POSITION = "position";

    private QQDetailPresenter<?> presenter;
    private int position;
    private Button deleteButton;
    private CheckBox selectAll;
    private FileAdapter adapter;
    /**
     * The progress dialog on screen, or null when none is shown.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_detail);
        // With no extra, position 0 is used, which is the first kind's index.
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        deleteButton = (Button) findViewById(R.id.btn_detail_delete);
        selectAll = (CheckBox) findViewById(R.id.cb_select_all);
        adapter = new FileAdapter();
        ((ListView) findViewById(R.id.lv_detail_files)).setAdapter(adapter);

        // The presenter is built before the type check, so onCreate can read the kind back through
        // getFileType.
        presenter = new QQDetailPresImpl(this, position, QQScanHelp.getInstance().getFileType(position));
        QQFileType type = presenter.getFileType();
        // instanceof is false for null too, so a missing kind also ends in onLoadError; the return
        // skips wiring the buttons.
        if (!(type instanceof QQGroupMode)) {
            onLoadError();
            return;
        }
        ((TextView) findViewById(R.id.tv_detail_title)).setText(QQActivity.typeName(type.getType()));
        // This runs after the presenter is set, because refresh reads the kind from it.
        adapter.refresh();

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked is the
                // new state; the adapter's flat list is passed with it.
                presenter.setAllSelected(adapter.files, selectAll.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelected();
            }
        });
        findViewById(R.id.btn_detail_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });
    }

    /** Warns first when the selection is over the limits, then checks the free space. */
    private void export() {
        // A null warning means the selection is within the limits, so export goes straight to the
        // space check.
        String warning = presenter.getExportLimitWarning();
        if (null == warning) {
            exportIfSpace();
            return;
        }
        // OK goes on to the space check; Cancel closes the dialog without exporting.
        new AlertDialog.Builder(this)
                .setMessage(warning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        exportIfSpace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void exportIfSpace() {
        // The free-space check runs even after the user accepted the warning.
        if (presenter.hasEnoughSpace()) {
            // The presenter gets the kind's position, not the file list.
            presenter.exportFiles(position);
        } else {
            Toast.makeText(this, R.string.qq_no_space, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setDeleteText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteButton.setText(text);
                // Redrawing the rows makes each checkbox read its file's status again.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showDeleteDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(getString(R.string.qq_deleting));
            }
        });
    }

    @Override
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                // Rebuilds the flat list from the groups, so files the presenter removed leave the
                // screen.
                adapter.refresh();
            }
        });
    }

    @Override
    public void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        });
    }

    @Override
    public void showExportDialog(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    showDialog(getString(R.string.qq_exporting));
                } else {
                    hideDialog();
                }
            }
        });
    }

    @Override
    public void updateExportProgress(ChangeMode mode) {
        // The presenter reuses the mode for every file: read it now.
        final String text = getString(R.string.qq_export_progress, mode.index, mode.fileName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress may arrive after the dialog was hidden, so a null dialog just drops the
                // message.
                if (null != dialog) {
                    dialog.setMessage(text);
                }
            }
        });
    }

    @Override
    public void showExportResult(ExportMode mode) {
        // The counts are read now, on the calling thread. Example: 3 copied, 1 already there, 0
        // failed fills the three placeholders in that order.
        final String text = getString(R.string.qq_export_result, mode.successCount, mode.existCount, mode.failCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QQDetailActivity.this, text, Toast.LENGTH_LONG).show();
                // Select-all is unchecked, and the list is rebuilt to show the files' state after
                // the export.
                selectAll.setChecked(false);
                adapter.refresh();
            }
        });
    }

    @Override
    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QQDetailActivity.this, R.string.qq_load_error, Toast.LENGTH_SHORT).show();
                // Closes the screen right after the toast; there is nothing to show without a
                // grouped kind.
                finish();
            }
        });
    }

    private void showDialog(String message) {
        // Hiding first keeps at most one dialog on screen; otherwise the old one would stay up
        // with no reference left to dismiss it.
        hideDialog();
        dialog = new ProgressDialog(this);
        // Back cannot dismiss it; only hideDialog does.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
    }

    private void hideDialog() {
        if (null != dialog) {
            dialog.dismiss();
            // Clearing the field makes a second hideDialog a no-op.
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so no dialog outlives the activity.
        hideDialog();
        super.onDestroy();
    }

    private class FileAdapter extends BaseAdapter {
        /**
         * The flat list of the kind's files; select-all passes this same list to the presenter.
         */
        private final List<WareFileInfo> files = new ArrayList<>();

        /** Lists the files of every group of the kind. */
        void refresh() {
            files.clear();
            // A null presenter is treated as no kind, which leaves the list empty.
            QQFileType type = null == presenter ? null : presenter.getFileType();
            if (type instanceof QQGroupMode) {
                // Groups are appended in order. Example: groups of 2 and 3 files give 5 rows, and
                // rows 0 and 1 come from the first group.
                for (ListDataMode group : ((QQGroupMode) type).getGroups()) {
                    files.addAll(group.getContent());
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public WareFileInfo getItem(int position) {
            return files.get(position);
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
            final WareFileInfo info = getItem(position);
            // With no fileName, the last path segment is shown: the path "/x/y/a.jpg" shows
            // "a.jpg".
            String name = null == info.fileName ? new File(info.path).getName() : info.fileName;
            ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.tv_file_size)).setText(FormatUtils.formatFileSize(info.size));
            CheckBox select = (CheckBox) convertView.findViewById(R.id.cb_file_select);
            // The checkbox mirrors info.status on every bind, including recycled rows.
            select.setChecked(info.status);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes through the presenter, not straight into info.status.
                    presenter.toggleSelection(info);
                }
            });
            return convertView;
        }
    }
}
