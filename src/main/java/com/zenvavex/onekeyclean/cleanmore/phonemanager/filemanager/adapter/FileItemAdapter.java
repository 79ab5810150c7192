/*
 * Lists scanned FileInfo entries in one of two forms: rows with a category icon, name and size
 * under a linear layout, or Glide-loaded picture cells when the RecyclerView uses a
 * GridLayoutManager. Ticking a box writes straight into the caller's selection map, keyed by
 * adapter position, and then tells the OnCheckChangedListener. Row taps and long presses go to the
 * OnItemClickListener. Items arrive one at a time through addItem, or all at once through
 * updateData, which also empties the selection.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileCategoryHelper;
import com.zenvavex.onekeyclean.cleanmore.filebrowser.bean.FileInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of scanned files with a check box each, or picture cells under a GridLayoutManager. The
 * caller's selection map, keyed by position, is edited in place when a box is ticked.
 */
public class FileItemAdapter extends RecyclerView.Adapter<FileItemAdapter.ViewHolder> {

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    private Context context;
    private final List<FileInfo> data = new ArrayList<>();
    /**
     * Owned by the caller and edited in place; each key is the row's position when it was ticked,
     * and the value is that row's FileInfo.
     */
    private Map<Integer, FileInfo> selectedFiles;
    /**
     * Set once, when the adapter is attached, so the layout manager must already be on the
     * RecyclerView before setAdapter for the grid cells to be used.
     */
    private boolean grid;
    private OnCheckChangedListener onCheckChangedListener;
    private OnItemClickListener onItemClickListener;

    public FileItemAdapter(Context context, Map<Integer, FileInfo> selectedFiles) {
        this.context = context;
        this.selectedFiles = selectedFiles;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        grid = recyclerView.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(grid ? R.layout.file_grid_item : R.layout.file_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FileInfo info = data.get(position);
        if (grid) {
            // Grid cells show only the picture, loaded from the file path and cropped to fill; the
            // name and size views are left untouched.
            Glide.with(context).load(new File(info.filePath)).centerCrop().into(holder.icon);
        } else {
            holder.icon.setImageResource(iconOf(info.fc));
            holder.name.setText(new File(info.filePath).getName());
            holder.size.setText(FormatUtils.formatFileSize(info.fileSize));
        }
        // Holders are reused, so the box is always reset from the map rather than keeping the
        // state of an earlier row.
        holder.checkBox.setChecked(selectedFiles.containsKey(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, so a row shifted by
                // later inserts still writes the right key. The box has already toggled itself by
                // the time onClick runs, so isChecked gives the new state.
                int pos = holder.getAdapterPosition();
                if (holder.checkBox.isChecked()) {
                    selectedFiles.put(pos, data.get(pos));
                } else {
                    selectedFiles.remove(pos);
                }
                if (onCheckChangedListener != null) {
                    onCheckChangedListener.onCheckChanged();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press is not consumed, so the view's default handling
                // continues.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Any category not listed here, null included, falls back to the document icon.
     */
    private static int iconOf(FileCategoryHelper.FileCategory fc) {
        if (fc == FileCategoryHelper.FileCategory.Apk) {
            return R.drawable.file_type_apk;
        } else if (fc == FileCategoryHelper.FileCategory.Music) {
            return R.drawable.file_type_music;
        } else if (fc == FileCategoryHelper.FileCategory.Video) {
            return R.drawable.file_type_video;
        } else if (fc == FileCategoryHelper.FileCategory.Picture) {
            return R.drawable.file_type_picture;
        } else if (fc == FileCategoryHelper.FileCategory.Zip) {
            return R.drawable.file_type_zip;
        }
        return R.drawable.file_type_document;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<FileInfo> getData() {
        return data;
    }

    public void addItem(FileInfo info) {
        data.add(info);
        // Only the new last row is announced, so earlier rows and their boxes are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    /** Takes the selection to show, redrawing every check box. */
    public void setSelectedFiles(Map<Integer, FileInfo> selectedFiles) {
        this.selectedFiles = selectedFiles;
        notifyDataSetChanged();
    }

    /** Replaces the list; the old selection's positions no longer apply, so it is cleared. */
    public void updateData(ArrayList<FileInfo> infos, HashMap<Integer, FileInfo> selectedFiles) {
        data.clear();
        if (infos != null) {
            data.addAll(infos);
        }
        // The map passed in is emptied in place, so the caller's own map ends up empty and becomes
        // the one this adapter edits.
        selectedFiles.clear();
        setSelectedFiles(selectedFiles);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.onCheckChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Drops both listeners and the context; after this, ticking a box still edits the map but
     * notifies no one, and taps and long presses do nothing.
     */
    public void release() {
        onCheckChangedListener = null;
        onItemClickListener = null;
        context = null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            name = (TextView) itemView.findViewById(R.id.tv_file_name);
            size = (TextView) itemView.findViewById(R.id.tv_file_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_file_check);
        }
    }
}
