/*
 * Makes headers work in a grid by wrapping the real adapter. addHeaderView puts each header in a
 * frame that measures at the grid's full width and records it in headerViewInfos. setAdapter, or a
 * later addHeaderView, wraps the real adapter in HeaderViewGridAdapter, which shares that same
 * list by reference, so adding or removing a header only needs a change notification. After each
 * measure pass, onMeasure hands the grid's column count to the adapter, because each header row
 * must span exactly numColumns cells.
 */
package to.done.lib.ui;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that shows header views above its items, like ListView does. Each header takes a
 * whole row: it fills the first column and the rest of the row is empty.
 */
public class HeaderGridView extends GridView {

    /**
     * A header view and the row-wide frame that holds it in the grid.
     */
    static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        /**
         * Returned by getItem for the header's own cell; filler cells in the row return null.
         */
        Object data;
        /**
         * Read by isEnabled; only the header's own cell can be enabled, never its fillers.
         */
        boolean isSelectable;
    }

    /**
     * The same list object is passed to every HeaderViewGridAdapter built here, so later adds and
     * removals show in the adapter once it is notified.
     */
    private final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<FixedViewInfo>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is final only after the grid's own measure, so it is passed on
        // afterwards; setNumColumns ignores an unchanged count, so repeated measures do not keep
        // notifying.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Adds a header row above the items; it may also be added after the adapter is set.
     */
    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The frame, not v itself, is what the grid lays out as the header's cell, so the frame is
        // the one that gets the full-width measure.
        FrameLayout frame = new FullWidthFixedViewLayout(getContext());
        frame.addView(v);
        info.view = v;
        info.viewContainer = frame;
        info.data = data;
        info.isSelectable = isSelectable;
        headerViewInfos.add(info);
        ListAdapter adapter = getAdapter();
        // An adapter that is already wrapped only needs a notification, because the list it reads
        // has just grown.
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        } else if (adapter != null) {
            // A plain adapter set before any header is wrapped now; this wrapper keeps one column
            // until the next onMeasure passes the real count. With no adapter at all, wrapping
            // waits for setAdapter.
            super.setAdapter(new HeaderViewGridAdapter(headerViewInfos, adapter));
        }
    }

    public int getHeaderViewCount() {
        return headerViewInfos.size();
    }

    /**
     * Removes a header added with addHeaderView; returns whether it was there.
     */
    public boolean removeHeaderView(View v) {
        // Matches by identity and removes only the first entry for v; detaching v from its frame
        // lets it be added to another parent later.
        for (int i = 0; i < headerViewInfos.size(); i++) {
            FixedViewInfo info = headerViewInfos.get(i);
            if (info.view == v) {
                headerViewInfos.remove(i);
                info.viewContainer.removeView(v);
                ListAdapter adapter = getAdapter();
                if (adapter instanceof HeaderViewGridAdapter) {
                    ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers, or no adapter, the adapter is set unwrapped; a header added later wraps
        // it in addHeaderView.
        if (headerViewInfos.size() > 0 && adapter != null) {
            HeaderViewGridAdapter headerAdapter = new HeaderViewGridAdapter(headerViewInfos, adapter);
            int numColumns = getNumColumns();
            // One column is already the adapter's default, and setNumColumns would ignore zero or
            // a negative count anyway.
            if (numColumns > 1) {
                headerAdapter.setNumColumns(numColumns);
            }
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Measures its header as wide as the whole grid, not one column.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header gets the grid's measured width minus its horizontal padding, which spans
            // every column, while the parent's measure mode is kept.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Puts one row per header (the header, then empty cells) before the wrapped adapter's items.
     * Positions the grid reports to its listeners count these cells too.
     */
    public static class HeaderViewGridAdapter implements WrapperListAdapter {
        /**
         * Lets the header list signal changes of its own; observers are also registered on the
         * wrapped adapter, so changes from either side reach the grid.
         */
        private final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter adapter;
        private final ArrayList<FixedViewInfo> headerViewInfos;
        /**
         * Stays 1 until setNumColumns is called, so until then each header takes a single cell.
         */
        private int numColumns = 1;

        public HeaderViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos, ListAdapter adapter) {
            this.adapter = adapter;
            this.headerViewInfos = headerViewInfos;
        }

        public void setNumColumns(int numColumns) {
            // Zero or negative counts are ignored, so numColumns is always at least 1 and the
            // divisions and remainders below are defined.
            if (numColumns > 0 && this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        public void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        private int getHeaderCellCount() {
            // Each header fills a whole row. For example, 2 headers in 3 columns give 6 header
            // cells.
            return headerViewInfos.size() * numColumns;
        }

        @Override
        public int getCount() {
            // For example, 2 headers, 3 columns and 10 items give 6 + 10 = 16 cells.
            return getHeaderCellCount() + (adapter != null ? adapter.getCount() : 0);
        }

        @Override
        public boolean isEmpty() {
            return (adapter == null || adapter.isEmpty()) && headerViewInfos.size() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Filler cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // For example, with 3 columns, position 3 is the first cell of header 1, so its
                // isSelectable decides; position 4 gives 4 % 3 = 1, a filler, so it is false.
                return position % numColumns == 0 && headerViewInfos.get(position / numColumns).isSelectable;
            }
            // Real items are shifted back by the header cells; with 6 header cells, position 6 is
            // the wrapped adapter's item 0.
            return adapter.isEnabled(position - headerCells);
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                return position % numColumns == 0 ? headerViewInfos.get(position / numColumns).data : null;
            }
            return adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellCount();
            // Headers and fillers report -1 as their id; only real items ask the wrapped adapter.
            if (adapter != null && position >= headerCells) {
                return adapter.getItemId(position - headerCells);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // Integer division gives the row, and so the header; for example, positions 3 to 5
                // with 3 columns all map to header 1.
                ViewGroup headerContainer = headerViewInfos.get(position / numColumns).viewContainer;
                if (position % numColumns == 0) {
                    return headerContainer;
                }
                // an empty cell as tall as the header fills the rest of its row
                if (convertView == null) {
                    convertView = new View(parent.getContext());
                }
                convertView.setVisibility(View.INVISIBLE);
                // The filler takes the header's current laid-out height, so a header that has not
                // been laid out yet gives it a minimum height of 0.
                convertView.setMinimumHeight(headerContainer.getHeight());
                return convertView;
            }
            return adapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the recycler does not
                // reuse, so each header keeps its own frame. Fillers take the type one past the
                // wrapped adapter's types, which is why getViewTypeCount adds one.
                return position % numColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                        : (adapter != null ? adapter.getViewTypeCount() : 1);
            }
            return adapter.getItemViewType(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            return (adapter != null ? adapter.getViewTypeCount() : 1) + 1;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering on both sources means notifyDataSetChanged here and changes in the
            // wrapped adapter both reach the grid.
            dataSetObservable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
