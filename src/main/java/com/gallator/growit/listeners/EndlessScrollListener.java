package com.gallator.growit.listeners;

import android.widget.AbsListView;

/**
 * Endless scroll is often used in grid views or list views to achieve infinite scroll. The grid view or list view component
 * calls you when only a few items are left below the visible ones, so that you can load the next batch of data.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {
    /**
     * The minimum amount of items to have below your current scroll position,
     * before loading more.
     */
    private int visibleThreshold = 3;

    /**
     * The current offset index of data you have loaded
     */
    private int currentPage = 0;
    private int currentTotalItems = 0;
    private int firstItemPageIndex = 0;
    private boolean loading = false;

    private OnLoadMoreListener loadMoreListener;

    public EndlessScrollListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First, check whether anything that would affect pagination has changed. If so. reset our pagination to be useable again.
        if (totalItemCount < currentTotalItems) {
            // A count lower than the last one seen means the data was cleared or replaced, so
            // paging starts over. Without this reset, the growth check below would keep comparing
            // against the old, larger total.
            currentPage = firstItemPageIndex;
            currentTotalItems = totalItemCount;

            // If items were re set, so we no longer have any items, go back to loading state.
            if (totalItemCount == 0) {
                // With no items left, the next nonzero count is treated as a load that has
                // finished.
                loading = true;
            }
        }

        /*
         * Now, if we see data is loading for already registered page, check if data has changed or not.
         * If not, don't do anything. If yes, update the total items and possibly increase the current page index.
          */
        if (loading && (totalItemCount > currentTotalItems)) {
            loading = false;
            currentTotalItems = totalItemCount;
            // The page advances only when a load actually grows the list, and onLoadMore then asks
            // for currentPage + 1. Starting from 0, the first batch arrives, currentPage becomes
            // 1, and the next request is for page 2.
            currentPage++;
        }

        // First check if nothing was found for the first page. Just come back in that case.
        if (currentTotalItems > 0 && currentTotalItems < visibleThreshold) return;

        /*
         * Ok. Onwards. If we are not loading already, see if we should load because the grid
         * has now reached visibleThreshold items from where we stand.
         */
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // For example, with 20 items, 10 visible and the first visible at 7: 20 - 10 = 10 <= 7
            // + 3, so a load fires. The flag is set before the callback so that later scroll
            // events don't fire again until totalItemCount grows.
            loading = true;
            loadMoreListener.onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't take any action on changed
    }

    public interface OnLoadMoreListener {
        /**
         * Defines the process for actually loading more data based on passed parameters.
         */
        void onLoadMore(int page, int totalItemsCount);
    }

    /**
     * Resets the pagination state.
     */
    public void resetState() {
        currentPage = firstItemPageIndex;
        currentTotalItems = 0;
        loading = false;
    }
}
