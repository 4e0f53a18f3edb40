/*
 * Supplies the banner slider's pages, one per image URL, each loaded over the network into a
 * NetworkImageView. Each page is inflated and added to the container when the pager asks for it,
 * and removed when the pager drops it. With no URLs there is still one page, which shows the
 * bundled header drawable.
 */
package in.dorreno.outlet;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.dorreno.R;

import java.util.List;

import to.done.lib.network.utils.DoneVolley;

public class ViewPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Context context;
    List<String> pageUrls;
    public ViewPagerAdapter(Context context, List<String> pageUrls){
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.pageUrls=pageUrls;
    }
    @Override
    public final int getCount() {
        // Never returns 0, so the pager always has a page; an empty list gives 1.
        return pageUrls.size()==0?1:pageUrls.size();
    }
    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page view itself, so the key and the view are compared by
        // identity.
        return view == ((LinearLayout)object);
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final View itemView = inflater.inflate(R.layout.pager_item, container, false);
        NetworkImageView imageView = (NetworkImageView) itemView.findViewById(R.id.imageView);
        if(pageUrls.size()>0) {


            ImageLoader imageLoader = DoneVolley.getImageLoader();
            // Until the image loads, and if it fails, the page shows the same header drawable used
            // when there are no URLs.
            imageView.setDefaultImageResId(R.drawable.img_nav_header);
            imageView.setErrorImageResId(R.drawable.img_nav_header);

            imageView.setImageUrl(pageUrls.get(position), imageLoader);
        }
        else {
            imageView.setImageResource(R.drawable.img_nav_header);
        }


        // The pager requires the page to be in the container before it is returned.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Undoes the addView in instantiateItem; the object is that same page view.
        container.removeView((LinearLayout) object);
    }
}
