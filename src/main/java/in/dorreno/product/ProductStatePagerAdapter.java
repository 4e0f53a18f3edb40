/*
 * Supplies one product page per category to a ViewPager, passing each new ProductFragment the
 * category id, outlet id and position as arguments. getItem, getCount and getPageTitle all index
 * the same categories list, so a position means the same category in each of them.
 */
package in.dorreno.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import java.util.List;

import to.done.lib.database.entities.products.Category;
import to.done.lib.ui.ScrollTabHolder;

public class ProductStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Category> categories;
    /**
     * Unboxed by putLong in getItem, so it must not be null once pages are requested.
     */
    private Long outletId;
    /**
     * Maps page position to the fragment last created for it; a re-created page overwrites its
     * earlier entry.
     */
    SparseArrayCompat<ScrollTabHolder> tabHolders;
    ScrollTabHolder tabHolder;

    public ProductStatePagerAdapter(FragmentManager fragmentManager, List<Category> categories, Long outletId) {
        super(fragmentManager);
        this.categories = categories;
        this.outletId = outletId;
        tabHolders = new SparseArrayCompat<ScrollTabHolder>();
    }

    @Override
    public final Fragment getItem(final int position) {
        final Category category = categories.get(position);
        Bundle bundle = new Bundle();
        bundle.putLong("category_id", category.getId());
        bundle.putLong("outlet_id", outletId);
        bundle.putInt("position", position);
        ScrollTabHolderFragment fragment = new ProductFragment();
        fragment.setArguments(bundle);

        tabHolders.put(position, fragment);
        // Only when a holder has been set is it handed to the new fragment; otherwise the fragment
        // keeps whatever holder it already has.
        if (tabHolder != null) {
            fragment.setScrollTabHolder(tabHolder);
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        return categories.size();
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return categories.get(position).getName();
    }
}
