/*
 * Base fragment for pager pages that stores the ScrollTabHolder its adapter hands it; onScroll is
 * final and empty, so subclasses cannot react to that callback.
 */
package in.dorreno.product;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import to.done.lib.ui.ScrollTabHolder;

/**
 * A {@link android.support.v4.app.Fragment} subclass that implements {@link to.done.lib.ui.ScrollTabHolder}.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder scrollTabHolder;

    public final void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    @Override
    public final void onScroll(final AbsListView view, final int pagePosition) {
    }

}
