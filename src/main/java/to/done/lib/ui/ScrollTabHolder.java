/*
 * Two callbacks: adjustScroll receives a scroll height, and onScroll receives a list together with
 * the index of the page that holds it.
 */
package to.done.lib.ui;

import android.widget.AbsListView;

/**
 * Joins the list pages of a pager to the header above them: each page passes its list scroll on,
 * and the header asks the shown page to scroll its list to the header's offset.
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int pagePosition);
}
