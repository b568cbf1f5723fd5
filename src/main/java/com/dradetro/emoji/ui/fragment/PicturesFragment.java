/*
 * Paged feed of pictures in a two-column staggered grid, sortable by likes or by publish date.
 * getPictures asks the PictureMVP presenter for currentPage with sortBy, and the presenter replies
 * through onPicturesFetched, onPicturesEmpty or onError. isLoadingMore separates page loads
 * started by reaching the bottom, shown with a snackbar, from first loads and refreshes, shown
 * with the swipe indicator. Pull-to-refresh, a menu sort choice and a NewImageEvent from the event
 * bus all reset to page 1 through resetData.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dradetro.emoji.R;
import com.dradetro.emoji.adapter.PicturesAdapter;
import com.dradetro.emoji.data.NewImageEvent;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.mvp.PictureMVP;
import com.dradetro.reusable.ui.RecyclerViewFragment;
import com.dradetro.reusable.utils.Tip;
import com.dradetro.reusable.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PicturesFragment extends RecyclerViewFragment<PictureMVP.PicturePresenter> implements PictureMVP.PictureView {
    /**
     * Sort keys passed to the presenter as sortBy.
     */
    private static final String LIKE_COUNT = "likeCount";
    private static final String PUBLISH_DATE = "publishDate";

    private PicturesAdapter adapter;
    private boolean isLoadingMore;
    private Snackbar loadMoreSnackBar;
    private List<Picture> pictureList = new ArrayList<>();
    protected String sortBy;
    /**
     * Pages are 1-based; resetData returns to 1 and each bottom reach adds one.
     */
    protected int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sortBy = LIKE_COUNT;
        // Registered for NewImageEvent here and unregistered in onDestroy, so events arrive only
        // while the fragment exists.
        registerBus();
    }

    @Override
    public void onDestroy() {
        unregisterBus();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here because it needs the view. It is indefinite, so each load-more result path
        // must dismiss it.
        loadMoreSnackBar = Snackbar.make(view, "正在加载更多...", Snackbar.LENGTH_INDEFINITE);
    }

    @Override
    protected void setupRecyclerView() {
        enableSwipeRefresh();
        hideProgress();
        addOnReachBottomListener();
        adapter = new PicturesAdapter(pictureList);
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        addItemDecoration(new SpaceItemDecoration(getContext()));
        setAdapter(adapter);
        // The first page is requested once the list is ready to show it.
        getPictures();
    }

    @Override
    public void onRefresh() {
        resetData();
        getPictures();
    }

    @Override
    public void onReachBottom() {
        isLoadingMore = true;
        // For example, after page 1 is shown the next request asks for page 2 with the same sort.
        currentPage++;
        loadMoreSnackBar.show();
        getPictures();
    }

    public void getPictures() {
        startRefreshWhenNecessary();
        presenter.getPictures(currentPage, sortBy);
    }

    public void startRefreshWhenNecessary() {
        // During a load-more the snackbar shows progress instead, so the swipe indicator is not
        // started.
        if (!isLoadingMore) {
            startRefreshing();
        }
    }

    public void onEvent(NewImageEvent e) {
        getNewest();
    }

    private void resetData() {
        // Restores the bottom listener that onPicturesEmpty removes when the last page has been
        // reached.
        addOnReachBottomListener();
        // A new list is built instead of clearing the old one; the adapter gets the new list on
        // the next updateList call.
        pictureList = new ArrayList<>();
        currentPage = 1;
        isLoadingMore = false;
    }

    @Override
    public void onPicturesEmpty() {
        stopRefreshing();
        // An empty page during a load-more means the end of the data. The bottom listener is
        // removed so no further pages are requested until resetData runs. An empty first page
        // shows the empty state instead.
        if (isLoadingMore) {
            loadMoreSnackBar.dismiss();
            removeOnReachBottomListener();
            Tip.showShort("已经没有更多了");
        } else {
            showEmpty("还没有任何图片");
        }
    }

    @Override
    public void onError(String error) {
        onResultError(error);
    }

    public void onResultError(String error) {
        stopRefreshing();
        // Retry calls getPictures with the unchanged page and sort, so the same page is requested
        // again.
        showSnackbarWithAction(error, "重试", view -> getPictures());
    }

    @Override
    public void onPicturesFetched(List<Picture> pictures) {
        stopRefreshing();
        hideEmpty();
        if (isLoadingMore) {
            loadMoreSnackBar.dismiss();
        }
        // Results are appended, so pages pile up until resetData starts a fresh list.
        pictureList.addAll(pictures);
        adapter.updateList(pictureList);
    }

    @Override
    public PictureMVP.PicturePresenter getPresenter() {
        return new PictureMVP.PicturePresenter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_picture, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The two sort items are handled here; any other item is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_most_popular:
                handled = true;
                getPopular();
                break;
            case R.id.action_newest:
                handled = true;
                getNewest();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void getPopular() {
        sortBy = LIKE_COUNT;
        resetData();
        getPictures();
    }

    private void getNewest() {
        sortBy = PUBLISH_DATE;
        resetData();
        getPictures();
    }
}
