/*
 * Binds each History to a row showing its text. Row taps and delete taps don't change the list
 * here; both are posted on the default EventBus. A row tap also closes the fragment given at
 * construction, so whoever subscribes to those events does the editing and the removal.
 */
package com.dradetro.emoji.adapter;

import android.view.View;
import android.widget.TextView;

import com.dradetro.emoji.R;
import com.dradetro.emoji.data.OnDeleteHistoryEvent;
import com.dradetro.emoji.data.OnHistoryEvent;
import com.dradetro.emoji.model.History;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.widget.BaseRecyclerAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Lists history texts. Tapping a row hands it to the editor and closes the list; its delete
 * button asks the list to remove it.
 */
public class SimpleTextRecyclerAdapter extends BaseRecyclerAdapter<History> {

    /**
     * The fragment closed after a row is picked; it is held for the adapter's lifetime.
     */
    private BaseFragment fragment;

    public SimpleTextRecyclerAdapter(List<History> historyList, BaseFragment fragment) {
        super(historyList);
        this.fragment = fragment;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_simple_text;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new TextHolder(view);
    }

    class TextHolder extends ViewHolder {

        private TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the holder's current adapter position, not a stored one, so it matches
                    // the row's place after earlier removals.
                    EventBus.getDefault().post(new OnDeleteHistoryEvent(getAdapterPosition()));
                }
            });
        }

        @Override
        public void onItemClick() {
            // The event carries the History itself and is posted before the fragment is finished.
            EventBus.getDefault().post(new OnHistoryEvent(getCurrentItem()));
            fragment.finish();
        }

        @Override
        public void populate(History item) {
            textView.setText(item.getText());
        }
    }
}
