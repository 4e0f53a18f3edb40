/*
 * Lists product categories, one product_category_item row per Category, showing its photo and
 * name. getView reuses rows through the ViewHolder kept in each row's tag. When a url is present
 * it loads the photo through the shared image loader; otherwise it resets the image to the
 * placeholder. Positions index straight into the list given to the constructor, and item ids are
 * the category ids.
 */
package in.dorreno.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.R;

import java.util.List;

import to.done.lib.database.entities.products.Category;
import to.done.lib.network.utils.DoneVolley;
import to.done.lib.ui.FontTextView;

/**
 * Adapters for displaying product categories.
 */
public class ProductCategoryAdapter extends BaseAdapter {
    private final List<Category> categories;
    private final Context context;
    private final long outletId;

    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    public ProductCategoryAdapter(Context context, List<Category> categoryList, final long outletId) {
        this.context = context;
        this.categories = categoryList;
        this.outletId = outletId;
        this.inflater = LayoutInflater.from(context);
    }

    private Category getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getCategory(position);

        // Bind views using ButterKnife.
        ViewHolder viewHolder;
        // A row is inflated only when none is offered for reuse, and its holder is stored in the
        // tag so later binds skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_category_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row that went through the null-url branch keeps img_place_holder as its
        // default image, which shows until this photo arrives.
        if (category.getPhotoUrl() != null) {
            ImageLoader mImageLoader = DoneVolley.getImageLoader();
            viewHolder.categoryImage.setImageUrl(category.getPhotoUrl(), mImageLoader);
            viewHolder.categoryImage.setVisibility(View.VISIBLE);
        } else {
            // Without a url the placeholder shows, also in a row recycled from a category with a
            // photo. The view's visibility is left as it was.
            viewHolder.categoryImage.setDefaultImageResId(R.drawable.img_place_holder);
            viewHolder.categoryImage.setImageUrl(null, DoneVolley.getImageLoader());
        }

        viewHolder.categoryName.setText(category.getName());
        return convertView;
    }

    /**
     * Fields are package-private so the binder class in the same package can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.category_image)
        NetworkImageView categoryImage;
        @Bind(R.id.category_name)
        FontTextView categoryName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
