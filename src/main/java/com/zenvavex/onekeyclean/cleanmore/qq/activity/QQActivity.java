/*
 * Shows the QQ clean screen and starts the scan. onCreate wires the views and list adapter,
 * creates the presenter, shows the progress bar and starts the shared QQScanHelp scan. The
 * presenter redraws the screen through the QQMVPView callbacks, and each callback hops onto the UI
 * thread with runOnUiThread, so any thread may call them. The adapter copies the presenter's kinds
 * on every refresh. A row either asks the presenter to delete its whole kind or opens
 * QQDetailActivity with the row position, which that screen hands to QQScanHelp.getFileType.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.constants.QQConstants;
import com.zenvavex.onekeyclean.cleanmore.qq.QQScanHelp;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileDefault;
import com.zenvavex.onekeyclean.cleanmore.qq.mode.QQFileType;
import com.zenvavex.onekeyclean.cleanmore.qq.presenter.QQPresenter;
import com.zenvavex.onekeyclean.cleanmore.qq.presenter.QQPresenterImpl;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ clean screen: scans the QQ folders and lists each kind with its size and the total. A
 * whole kind is cleaned from its row; pictures and received files open QQDetailActivity.
 */
public class QQActivity extends AppCompatActivity implements QQMVPView {
    private QQPresenter presenter;
    private TextView totalView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Holds a copy of the presenter's kinds, taken on each refresh.
     */
    private TypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq);
        totalView = (TextView) findViewById(R.id.tv_qq_total);
        emptyView = (TextView) findViewById(R.id.tv_qq_empty);
        progressBar = (ProgressBar) findViewById(R.id.pb_qq_progress);
        adapter = new TypeAdapter();
        ((ListView) findViewById(R.id.lv_qq_types)).setAdapter(adapter);

        // Created only after the views and adapter exist, because its callbacks touch the progress
        // bar, the total text and the adapter.
        presenter = new QQPresenterImpl(this);
        // The bar is made visible before the scan is started.
        showProgress();
        QQScanHelp.getInstance().startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the detail screen: kinds may have become empty.
        if (presenter.isScanFinished()) {
            presenter.onDataChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, while the activity is still alive, whether or not the
        // scan finished.
        presenter.recordAccess();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // Deleted kinds must leave the presenter's content before adapter.refresh copies
                // getFileTypes, or their rows would come back.
                presenter.getContent().removeDeletedTypes();
                refreshHeader();
                adapter.refresh();
                refreshFooter();
            }
        });
    }

    @Override
    public void updateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws the rows only; the header and footer are left as they are.
                adapter.refresh();
            }
        });
    }

    @Override
    public void updateHeader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshHeader();
            }
        });
    }

    @Override
    public void updateFooter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFooter();
            }
        });
    }

    private void refreshHeader() {
        // The qq_total string gets the presenter's total, formatted by FormatUtils.formatFileSize.
        totalView.setText(getString(R.string.qq_total, FormatUtils.formatFileSize(presenter.getTotalSize())));
    }

    private void refreshFooter() {
        // The empty text shows only once the scan has finished with no files, so it stays hidden
        // while scanning even if nothing has been found yet.
        emptyView.setVisibility(presenter.isScanFinished() && !presenter.hasFiles() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a QQConstants type to its label resource; any other value, unknown ones included, gets
     * the cache label. QQDetailActivity also uses it for its title.
     */
    static int typeName(int type) {
        switch (type) {
            case QQConstants.TYPE_VOICE:
                return R.string.qq_type_voice;
            case QQConstants.TYPE_VIDEO:
                return R.string.qq_type_video;
            case QQConstants.TYPE_PIC:
                return R.string.qq_type_pic;
            case QQConstants.TYPE_RECEIVE:
                return R.string.qq_type_receive;
            default:
                return R.string.qq_type_cache;
        }
    }

    private class TypeAdapter extends BaseAdapter {
        private final List<QQFileType> types = new ArrayList<>();

        void refresh() {
            // Clearing first means a null from getFileTypes leaves the list empty instead of
            // stale.
            types.clear();
            List<QQFileType> found = presenter.getContent().getFileTypes();
            if (null != found) {
                types.addAll(found);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public QQFileType getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row still holds another kind's values, so every field is set again below.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.item_qq_type, parent, false);
            }
            final QQFileType type = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_type_name)).setText(typeName(type.getType()));
            ((TextView) convertView.findViewById(R.id.tv_type_size)).setText(FormatUtils.formatFileSize(type.getCurrentSize()));
            Button action = (Button) convertView.findViewById(R.id.btn_type_action);
            // Example: a QQFileDefault row shows the clean label and deletes at once; a QQPicMode
            // row shows the view label and opens the detail screen.
            final boolean whole = type instanceof QQFileDefault;
            action.setText(whole ? R.string.qq_clean_action : R.string.qq_view);
            // Enabled only at deleteStatus 0 (idle); 1 (deleting) and 2 (deleted) disable the
            // button.
            action.setEnabled(0 == type.getDeleteStatus());
            // A new listener is set on each bind, so a recycled row acts on its current position
            // and kind.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (whole) {
                        // The presenter gets the row index, not the kind object.
                        presenter.deleteType(position);
                    } else {
                        Intent intent = new Intent(QQActivity.this, QQDetailActivity.class);
                        intent.putExtra(QQDetailActivity.EXTRA_POSITION, position);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
}
