/*
 * Fragment that shows a single RecyclerView with optional swipe-to-refresh, empty-state and
 * progress views, all looked up from its layout in onViewCreated. Subclasses hook in by overriding
 * setupRecyclerView, onRefresh and onReachBottom. The refresh and bottom callbacks fire only after
 * enableSwipeRefresh or addOnReachBottomListener has attached them.
 */
package com.dradetro.reusable.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;

public class RecyclerViewFragment<P extends BasePresenter> extends BaseFragment<P> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private ProgressBar progressBar;
    private TextView emptyTV;
    private ImageView emptyIV;
    protected RecyclerView recyclerView;

    /**
     * This fires on every scroll event while the list cannot move further down, so onReachBottom
     * may be called several times in a row at the bottom and subclasses should tolerate repeats.
     */
    private RecyclerView.OnScrollListener reachBottomListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 1 checks scrolling downwards
            if (!recyclerView.canScrollVertically(1)) {
                onReachBottom();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found first because setup and setupRecyclerView read these fields.
        findViews(view);
        setup();
        setupRecyclerView();
    }

    private void setup() {
        if (swipeRefreshLayout != null) {
            // Swipe refresh starts disabled, so the pull gesture does nothing until
            // enableSwipeRefresh is called.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Adds the listener once; adding it again while attached changes nothing.
     */
    public void addOnReachBottomListener() {
        recyclerView.removeOnScrollListener(reachBottomListener);
        recyclerView.addOnScrollListener(reachBottomListener);
    }

    public void removeOnReachBottomListener() {
        recyclerView.removeOnScrollListener(reachBottomListener);

    }

    public void onReachBottom() {
        // overriding it
    }

    protected void setupRecyclerView() {
        // overriding it
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.empty_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyTV = (TextView) view.findViewById(R.id.empty_text);
        emptyIV = (ImageView) view.findViewById(R.id.empty_image);
        // Only the RecyclerView is mandatory; every other view is null-checked before use, and a
        // layout without the RecyclerView fails here when the view is created.
        if (recyclerView == null) {
            throw new IllegalArgumentException("There is no recycler view, what the hell are you doing man?");
        }
    }

    public void enableSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            // Each enable call installs a new listener that forwards to this fragment's
            // overridable onRefresh.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    RecyclerViewFragment.this.onRefresh();
                }
            });
        }
    }

    public void disableSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    public void startRefreshing() {
        if (swipeRefreshLayout != null) {
            // The change is posted to the view's message queue instead of being set directly, so
            // it runs after the current pass, for example when called from onViewCreated before
            // the layout is measured.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onRefresh() {
        // Overriding it.
    }

    public void showEmpty(String emptyMessage) {
        // Both the text and the container must exist, while the image is optional and is only made
        // visible.
        if (emptyTV != null && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyTV.setText(emptyMessage);
            if (emptyIV != null) {
                emptyIV.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideEmpty() {
        if (emptyView != null) {
            // Only the container is hidden, and emptyIV keeps the visibility that showEmpty gave
            // it.
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Set custom layout manager.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLinearLayoutManager() {
        // getContext is null while detached, so call this once the fragment is attached, for
        // example from setupRecyclerView.
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setHasFixedSize() {
        recyclerView.setHasFixedSize(true);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Nullable
    @Override
    public P getPresenter() {
        // The unchecked cast never fails here because of erasure, so a subclass whose P is a
        // BasePresenter subtype must override this method, or the presenter field will hold the
        // wrong type.
        return (P) new BasePresenter<>(this);
    }
}
