/*
 * Runs a junk scan while a radar animation plays, lists the found items by group, and cleans the
 * ones that are still checked. onCreate logs an analytics event if a page tag was passed, starts
 * the radar, and asks the shared ScanHelp to scan. onScanFinished replaces the radar with a fully
 * expanded list and enables the clean button. Every item starts selected. The select-all box and
 * each row's check box write JunkChild.select directly, and cleanSelected reads that same field.
 * Cleaning kills the selected processes and deletes the selected paths off the main thread, then
 * replaces the content with CleanOverFragment showing the bytes cleaned.
 */
package com.zenvavex.onekeyclean.cleanmore.junk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.killbackground.utils.Run;
import com.zenvavex.killbackground.view.customwidget.RadarScan;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkChild;
import com.zenvavex.onekeyclean.cleanmore.junk.mode.JunkGroup;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.CleanOverFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.ClassNameInfo;
import com.zenvavex.onekeyclean.cleanmore.shortcut.DeleteHelp;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 垃圾清理：雷达扫描，按分组列出找到的垃圾和大小，清理选中的项目后显示清理结果。
 */
public class SilverActivity extends AppCompatActivity implements View.OnClickListener, ScanHelp.ScanListener {
    private RadarScan radarScan;
    private TextView junkSizeText;
    private ExpandableListView junkListView;
    private CheckBox selectAllBox;
    private Button cleanButton;
    /**
     * Starts as an empty list, so using select-all before results arrive loops over nothing.
     */
    private List<JunkGroup> junkGroups = new ArrayList<>();
    /**
     * Null until the scan finishes, which is why select-all checks it.
     */
    private JunkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver);
        // The event is logged only when a tag is passed. The "statistics_key" extra is the event
        // id, and the tag is its value under the same key.
        String pageTag = getIntent().getStringExtra("一键清理");
        if (pageTag != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("一键清理", pageTag);
            MobclickAgent.onEvent(this, getIntent().getStringExtra("statistics_key"), map);
        }
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_base_title)).setText(R.string.junk_clean_title);
        selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        selectAllBox.setOnClickListener(this);
        junkSizeText = (TextView) findViewById(R.id.tv_junk_size);
        junkListView = (ExpandableListView) findViewById(R.id.elv_junk);
        cleanButton = (Button) findViewById(R.id.btn_junk_clean);
        cleanButton.setOnClickListener(this);
        // Stays disabled until results arrive, so cleaning cannot run on the empty pre-scan list.
        cleanButton.setEnabled(false);
        radarScan = (RadarScan) findViewById(R.id.radar_scan);
        radarScan.startScan();
        junkSizeText.setText(R.string.junk_scanning);
        // ScanHelp calls onScanFinished back on the main thread.
        ScanHelp.getInstance(this).startScan(this);
    }

    @Override
    public void onScanFinished(List<JunkGroup> groups, long totalSize) {
        // The scan can finish after the user has left, and the views of a destroyed activity must
        // not be touched.
        if (isDestroyed()) {
            return;
        }
        radarScan.stopScan();
        radarScan.setVisibility(View.GONE);
        // The adapter reads this field on every call, so it must be assigned before the adapter is
        // attached.
        junkGroups = groups;
        adapter = new JunkAdapter();
        junkListView.setAdapter(adapter);
        junkListView.setVisibility(View.VISIBLE);
        // Every group is expanded so that each found item, with its check box, is visible straight
        // away.
        for (int i = 0; i < junkGroups.size(); i++) {
            junkListView.expandGroup(i);
        }
        junkSizeText.setText(getString(R.string.junk_found, FormatUtils.formatFileSize(totalSize)));
        cleanButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.cb_top_select_all:
                // By the time the click listener runs, the box's checked state has already
                // toggled, so every child is set to match it: 1 or 0.
                for (JunkGroup group : junkGroups) {
                    for (JunkChild child : group.children) {
                        child.select = selectAllBox.isChecked() ? 1 : 0;
                    }
                }
                if (adapter != null) {
                    // Redraws the rows so that their check boxes show the new select values.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_junk_clean:
                cleanSelected();
                break;
        }
    }

    /**
     * 结束选中的应用进程，删除选中的文件，然后显示清理结果
     */
    private void cleanSelected() {
        // The reported size is the sum of the checked items. For example, a checked 30 MB cache
        // plus a checked 2 MB log reports 32 MB. Process items add the memory they used.
        final List<JunkChild> selected = new ArrayList<>();
        long size = 0;
        for (JunkGroup group : junkGroups) {
            for (JunkChild child : group.children) {
                if (child.getSelect() == 1) {
                    selected.add(child);
                    size += child.size;
                }
            }
        }
        // With nothing checked, only a toast is shown and the button stays enabled.
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.junk_nothing_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while cleaning runs, so a second tap cannot start another round.
        cleanButton.setEnabled(false);
        final long cleanedSize = size;
        Run.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The whole selection is handed over for killing processes; the loop below then
                // deletes only the items that have a path.
                DeleteHelp.killJunkProcesses(getApplicationContext(), selected);
                for (JunkChild child : selected) {
                    // Running-app items are created without a path, so they are skipped here.
                    if (child.path != null) {
                        deleteFile(new File(child.path));
                    }
                }
                Run.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the size summed before deletion, not a size measured afterwards.
                        showCleanOver(cleanedSize);
                    }
                });
            }
        });
    }

    /**
     * Works depth-first: children are deleted before their folder, because File.delete fails on a
     * non-empty directory. For a plain file listFiles is null, so the file is just deleted. Failed
     * deletions are not reported.
     */
    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    private void showCleanOver(long cleanedSize) {
        // The result can arrive after the activity has saved its state. Skipping when finishing
        // and committing with state loss avoids an exception at that point.
        if (!isFinishing()) {
            // Passing silverActivityName makes CleanOverFragment show the count as a file size
            // rather than as a number of files.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                    CleanOverFragment.newInstance(cleanedSize, ClassNameInfo.silverActivityName), "cleanover")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the radar animation if the user leaves before results arrive.
        if (radarScan.scanning) {
            radarScan.stopScan();
        }
        super.onDestroy();
    }

    /**
     * Reads junkGroups on each call instead of keeping a copy, so it always shows the current
     * list.
     */
    private class JunkAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return junkGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return junkGroups.get(groupPosition).children.size();
        }

        @Override
        public JunkGroup getGroup(int groupPosition) {
            return junkGroups.get(groupPosition);
        }

        @Override
        public JunkChild getChild(int groupPosition, int childPosition) {
            return junkGroups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds returns false to match that.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled row is reused; only its text and check state are rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_junk_group, parent, false);
            }
            JunkGroup group = getGroup(groupPosition);
            ((TextView) convertView.findViewById(R.id.tv_junk_group_name)).setText(group.name);
            ((TextView) convertView.findViewById(R.id.tv_junk_group_size)).setText(FormatUtils.formatFileSize(group.size));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_junk_child, parent, false);
            }
            final JunkChild child = getChild(groupPosition, childPosition);
            ((TextView) convertView.findViewById(R.id.tv_junk_child_name)).setText(child.name);
            ((TextView) convertView.findViewById(R.id.tv_junk_child_size)).setText(FormatUtils.formatFileSize(child.size));
            CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.cb_junk_child);
            // setChecked does not fire an OnClickListener, so restoring the state from the model
            // does not write back to it.
            selectBox.setChecked(child.getSelect() == 1);
            // A new listener is set on every bind, so a recycled check box writes to the child it
            // now shows rather than to the one it showed before.
            selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    child.select = ((CheckBox) v).isChecked() ? 1 : 0;
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public static class CleanDataModeEvent {
    }
}
