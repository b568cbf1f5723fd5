/*
 * Lists the saved history records, reading them from Disk in setupRecyclerView and writing them
 * back after each delete or clear. Single rows are removed through OnDeleteHistoryEvent on the
 * bus, which is registered in onCreate and released in onDestroy. The menu's clear action empties
 * everything after confirmation. An empty list shows the same empty-state message in all three
 * places.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dradetro.emoji.R;
import com.dradetro.emoji.adapter.SimpleTextRecyclerAdapter;
import com.dradetro.emoji.data.OnDeleteHistoryEvent;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.History;
import com.dradetro.reusable.ui.RecyclerViewFragment;
import com.dradetro.reusable.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends RecyclerViewFragment {

    /**
     * Starts empty so the adapter has a list before the stored one is loaded.
     */
    private List<History> historyList = new ArrayList<>();
    private SimpleTextRecyclerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBus();
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        unregisterBus();
        super.onDestroy();
    }

    public void onEvent(OnDeleteHistoryEvent e) {
        // Removes by position, so the event's index must match this list; the adapter is told
        // about that one row only.
        historyList.remove(e.getPosition());
        adapter.notifyItemRemoved(e.getPosition());
        if(historyList.isEmpty()) {
            showEmpty("还没有生成任何记录");
        }
        Disk.setHistoryList(historyList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("历史生成记录");
    }

    @Override
    protected void setupRecyclerView() {
        setLinearLayoutManager();
        // The adapter is built over the initial empty list; the stored list then replaces the
        // field and is pushed with updateList only when it is not empty.
        adapter = new SimpleTextRecyclerAdapter(historyList, this);
        setAdapter(adapter);
        historyList = Disk.getHistoryList();
        if(historyList.isEmpty()) {
            showEmpty("还没有生成任何记录");
        } else {
            adapter.updateList(historyList);
        }

        hideProgress();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.action_clear) {
            // An empty list skips the dialog, yet the clear item still counts as handled.
            if(!historyList.isEmpty()) {
                DialogHelper.showDialog(getContext(),
                        "清空历史生成",
                        "是否清空历史生成？",
                        "清空", new DialogHelper.ClickListener() {
                            @Override
                            public void onPositiveClicked() {
                                clearAll();
                            }
                        });
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void clearAll() {
        // A new list replaces the old one and is both given to the adapter and saved, so an empty
        // list is what gets stored.
        historyList = new ArrayList<>();
        adapter.updateList(historyList);
        Disk.setHistoryList(historyList);
        showEmpty("还没有生成任何记录");
    }


}
