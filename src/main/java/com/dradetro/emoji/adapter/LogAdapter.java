/*
 * A recycler adapter shows a list of version log entries using the item_log layout. Each row puts
 * the entry title, prefixed with v, above its content text; rows have no click handling.
 */
package com.dradetro.emoji.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dradetro.emoji.R;
import com.dradetro.emoji.model.Log;
import com.dradetro.reusable.widget.BaseRecyclerAdapter;

import java.util.List;

public class LogAdapter extends BaseRecyclerAdapter<Log> {

    public LogAdapter(List<Log> logList) {
        super(logList);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_log;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new LogHolder(view);
    }

    /**
     * The two fields are filled by LogAdapter$LogHolder$$ViewBinder from the ids named in Bind.
     */
    class LogHolder extends ViewHolder {
        @Bind(R.id.version)
        TextView versionTV;

        @Bind(R.id.content)
        TextView contentTV;

        public LogHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Log log) {
            // The prefix is added here, so a title of 1.2 displays as v1.2.
            versionTV.setText("v" + log.getTitle());
            contentTV.setText(log.getContent());
        }
    }
}
