/*
 * Shows the saved history in a recycler view: the list is loaded from Disk during setup, and the
 * historyList field is the copy that setup, the delete-event handler and the clear action all
 * change. Each change is followed by an adapter update and a Disk write so that the screen and
 * storage match.
 */
package com.dradetro.emoji.ui;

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
import com.dradetro.reusable.utils.Once;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends RecyclerViewFragment {

    /**
     * Once key for the history-structure check. It is set on the first setup whether or not
     * anything was cleared.
     */
    private static final String CHANGE_STRUCTURE = "change_structure";
    private SimpleTextRecyclerAdapter adapter;

    private List<History> historyList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so delete events reach this fragment for
        // as long as it exists.
        registerBus();
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        unregisterBus();
        super.onDestroy();
    }

    /**
     * Removes the entry at the event's position and notifies the adapter of that single removal.
     * If the entry was the last one, it shows the empty view. It then saves the shorter list.
     */
    public void onEvent(OnDeleteHistoryEvent e) {
        // 数据更新
        historyList.remove(e.getPosition());
        adapter.notifyItemRemoved(e.getPosition());
        if (historyList.isEmpty()) {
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
        // The adapter starts with the empty initial list; the stored entries are handed to it
        // later through updateList.
        adapter = new SimpleTextRecyclerAdapter(historyList, this);
        setAdapter(adapter);
        hideProgress();

        // 判断是否有老版本的数据结构，且是否已经清空
        historyList = Disk.getHistoryList();
        // Example: on the first setup, three stored entries with the flag unset cause storage to
        // be cleared, a notice to be shown and the flag to be set. On later setups the flag is
        // already set, so stored entries are kept.
        if (!historyList.isEmpty() && !Once.beenDone(CHANGE_STRUCTURE)) {
            // 清空数据
            historyList = new ArrayList<>();
            Disk.setHistoryList(historyList);
            DialogHelper.showDialog(getContext(), "更新说明", "由于1.0.9版本给历史生成添加了样式，" +
                    "为了不使你的APP崩溃，之前的历史生成都被清空了。", "好吧");
            Once.markDone(CHANGE_STRUCTURE);
        } else if (!Once.beenDone(CHANGE_STRUCTURE)) {
            Once.markDone(CHANGE_STRUCTURE);
        }

        if (historyList.isEmpty()) {
            showEmpty("还没有生成任何记录");
        } else {
            adapter.updateList(historyList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // When the list is empty no dialog appears, but the click is still reported as
            // handled, because the method returns true.
            if (!historyList.isEmpty()) {
                DialogHelper.showDialog(getContext(), "清空历史生成", "是否清空历史生成？",
                    "清空", new DialogHelper.ClickListener() {
                            @Override
                            public void onPositiveClicked() {
                                clearAll();
                            }
                        });
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Swaps in a new empty list rather than clearing the old one, then updates the adapter,
     * storage and empty view in that order.
     */
    private void clearAll() {
        historyList = new ArrayList<>();
        adapter.updateList(historyList);
        Disk.setHistoryList(historyList);
        showEmpty("还没有生成任何记录");
    }
}
