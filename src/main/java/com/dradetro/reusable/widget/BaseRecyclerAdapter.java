/*
 * Generic RecyclerView adapter base: subclasses supply the item layout and a ViewHolder that fills
 * a row from one item. Binding records the position and item on the holder before populate, and
 * click handling later reads them to report to the item-click listener. An optional slide-in
 * animation runs per holder and is cleared when the row detaches. Removing the last item posts
 * OnEmptyEvent on the default EventBus so other code can react to the empty list.
 */
package com.dradetro.reusable.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;

import com.dradetro.reusable.data.OnEmptyEvent;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T>
        extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.ViewHolder> {

    /**
     * Read by every ViewHolder when its row is tapped; while null, taps do nothing.
     */
    private OnItemClickListener<T> onItemClickListener;

    /**
     * The constructor replaces this with the caller's list as given, so removals through
     * deleteItem change the caller's list too.
     */
    private List<T> items = Collections.emptyList();
    private boolean animateItem;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public BaseRecyclerAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout parameters without attaching;
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getItemLayout(), parent, false);
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter<T>.ViewHolder holder, int position) {
        // Position and item must be set before populate, since click handling and animateItem read
        // them.
        holder.setCurrentPosition(position);
        holder.setCurrentItem(items.get(position));
        holder.populate(items.get(position));
        // Runs on every bind while enabled; the holder decides through lastPosition whether to
        // actually animate.
        if (animateItem) {
            holder.animateItem();
        }
    }

    public boolean isAnimateItem() {
        return animateItem;
    }

    public void setAnimateItem(boolean animateItem) {
        this.animateItem = animateItem;
    }

    public void deleteItem(T item) {
        int position = items.indexOf(item);
        items.remove(position);
        // The event is posted only when this removal leaves the list empty, and before the adapter
        // is notified.
        if (items.isEmpty()) {
            EventBus.getDefault().post(new OnEmptyEvent());
        }
        // Notifying with the removed position lets RecyclerView shift the following rows instead
        // of redrawing everything.
        notifyItemRemoved(position);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and redraws all rows without item-level animations.
     */
    public void updateList(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(BaseRecyclerAdapter<T>.ViewHolder holder) {
        // Stops a slide-in still running on a row that leaves the window.
        if (animateItem) {
            holder.clearAnimation();
        }
    }

    /**
     * Subclasses wrap the row inflated from getItemLayout in their concrete holder.
     */
    public abstract BaseRecyclerAdapter<T>.ViewHolder getViewHolder(View itemView);

    @LayoutRes
    public abstract int getItemLayout();

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    /**
     * Non-static inner class, so each holder can reach the adapter's onItemClickListener.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        private int currentPosition;
        private T currentItem;

        /**
         * Highest position this holder has animated; starting at -1 lets the first bind at any
         * position animate.
         */
        private int lastPosition = -1;

        /**
         * ButterKnife binding happens here, so annotated view fields are ready before the first
         * populate.
         */
        public ViewHolder(View itemView, boolean enableButterKnife) {
            super(itemView);
            if (enableButterKnife) {
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Always binds ButterKnife, keeps the row for getView, getContext and animations, and
         * makes a tap anywhere on the row call onItemClick.
         */
        public ViewHolder(View itemView) {
            this(itemView, true);
            this.view = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
        }

        public void onItemClick() {
            if (onItemClickListener != null) {
                // Reports the item and position recorded at the last bind.
                onItemClickListener.onItemClick(getCurrentItem(), getCurrentPosition());
            }
        }

        public View getView() {
            return view;
        }

        public Context getContext() {
            return view.getContext();
        }

        public abstract void populate(T item);

        public void animateItem() {
            // Example: a holder bound at 3 animates and sets lastPosition to 3; bound later at 2
            // it stays still; at 5 it animates again.
            if (getCurrentPosition() > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(getContext(),
                            android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = getCurrentPosition();
            }
        }

        public void clearAnimation() {
            view.clearAnimation();
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public T getCurrentItem() {
            return currentItem;
        }

        public void setCurrentItem(T currentItem) {
            this.currentItem = currentItem;
        }
    }
}
