package com.gallator.growit.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView version of the endless scroll; subclasses supply onLoadMore. Unlike the list
 * version, it starts in the loading state, so the first rise in the item count counts as the
 * initial data arriving and requests nothing.
 */
public abstract class EndlessScrollRecyclerViewListener extends RecyclerView.OnScrollListener {
    /**
     * The minimum amount of items to have below your current scroll position,
     * before loading more.
     */
    private int visibleThreshold = 3;

    /**
     * The current offset index of data you have loaded
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private int startingPageIndex = 0;
    private boolean loading = true;

    RecyclerView.LayoutManager mLayoutManager;

    public EndlessScrollRecyclerViewListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessScrollRecyclerViewListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check we are waiting for previous load to finish.

    /**
     *
     * @param recyclerView
     * recyclerview displaying data
     * @param dx
     * delta of change in horizontal scroll direction
     * @param dy
     * delta of change in vertical scroll direction
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid check must come
        // first to be reached. With any other manager, lastVisibleItemPosition stays 0.
        if (mLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManager;
            lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        }
        else if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }

        // First, check whether anything that would affect pagination has changed. If so. reset our pagination to be useable again.
        if (totalItemCount < this.previousTotalItemCount) {
            // A count below the previous one means the data was cleared or replaced. Without this
            // reset, the growth check would compare against the stale total.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // If items were re set, so we no longer have any items, go back to loading state.
            if (totalItemCount == 0) { this.loading = true; }
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Here currentPage is not advanced when a load finishes; it is advanced when the load
            // is requested below.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // With 20 items and a threshold of 3, a last visible position of 17 gives 20, which is
            // not > 20. At 18 it fires with page 1, since currentPage starts at 0. Here loading is
            // set after the callback returns.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, recyclerView);
            loading = true;
        }
    }

    // Resets the pagination state
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        // Unlike the list version, a reset leaves loading true, so the next data arrival is taken
        // as the first page.
        this.loading = true;
    }

    // Defines the process for actually loading more data based on page

    /**
     *
     * @param page
     * page index to load
     * @param totalItemsCount
     * data item count
     * @param view
     * recyclerview displaying data
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

}
