/*
 * Shows the notifications recorded by NotificationMonitorService and deletes one when its row is
 * swiped sideways. The adapter works on the service's own static list, so a swipe edits that
 * shared record directly. While resumed, the fragment registers a callback that the service runs
 * after each new notification to redraw the list, and it removes that callback again on pause.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.adapter.NotificationManagerAdapter;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.itemtouch.DefaultItemTouchHelpCallback;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.itemtouch.DefaultItemTouchHelper;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.server.NotificationMonitorService;
import com.zenvavex.onekeyclean.cleanmore.wechat.listener.RecyclerViewSimpleClickListener;

/**
 * Lists the notifications the listener caught; swiping a row sideways removes it from the list.
 */
public class NotificationManagerFragment extends BaseFragment implements DefaultItemTouchHelpCallback.OnItemTouchCallbackListener {

    private RecyclerView recyclerView;
    private NotificationManagerAdapter adapter;

    public static NotificationManagerFragment newInstance() {
        return new NotificationManagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_manager, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NotificationManagerAdapter(NotificationMonitorService.getContents());
        // Rows open nothing; the adapter needs a click listener all the same.
        adapter.setClickListener(new RecyclerViewSimpleClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        DefaultItemTouchHelper itemTouchHelper = new DefaultItemTouchHelper(this);
        itemTouchHelper.setSwipeEnabled(true);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the list here covers notifications recorded while the fragment was paused and
        // no callback was registered.
        adapter.setContents(NotificationMonitorService.getContents());
        NotificationMonitorService.setContentsChangedListener(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationMonitorService.setContentsChangedListener(null);
    }

    @Override
    public void onItemSwiped(int adapterPosition) {
        // A stale position, such as -1 for a row already gone or one past the end, removes
        // nothing.
        if (adapterPosition < 0 || adapterPosition >= NotificationMonitorService.getContents().size()) {
            return;
        }
        // getContents returns the service's list itself, so this deletes the entry from the shared
        // record; notifyItemRemoved then animates just that row.
        NotificationMonitorService.getContents().remove(adapterPosition);
        adapter.notifyItemRemoved(adapterPosition);
    }

    @Override
    public boolean onItemMoved(int srcPosition, int targetPosition) {
        // Returning false refuses every drag, so rows can't be reordered.
        return false;
    }
}
