/*
 * Declares two no-argument actions, refresh and loadMore, with no behaviour of its own.
 */
package com.module.recommend.hotshows;

public interface HotShowsActions {
    void refresh();

    void loadMore();
}
