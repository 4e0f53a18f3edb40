/*
 * Receives Volley image-load callbacks and puts the outcome into an ImageView: the loaded bitmap,
 * optionally after starting a fade-in animation, or the grey color resource on error or on a
 * response without a bitmap. The view is held only weakly, so once it has been collected each
 * callback does nothing.
 */
package to.done.lib.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

import to.done.lib.R;

public class ImageListener implements ImageLoader.ImageListener {

    Context context;
    /**
     * Weak, so a pending request does not keep the view alive; every callback re-reads get() and
     * skips all work when it returns null.
     */
    WeakReference<ImageView> imageRef;
    private final boolean fadeIn;

    public ImageListener(ImageView view, Context context, boolean fadeIn) {
        this.imageRef = new WeakReference<ImageView>(view);
        this.context = context;
        this.fadeIn = fadeIn;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (imageRef.get() != null) {
            imageRef.get().setImageResource(R.color.md_grey_500);
        }
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (imageRef.get() != null) {
            ImageView iv = imageRef.get();
            // Volley can call back immediately with a null bitmap before the image has loaded;
            // that case shows the grey placeholder until a later callback brings the bitmap.
            if (response.getBitmap() != null) {
                if (fadeIn) {
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    iv.startAnimation(fadeInAnimation);
                }
                iv.setImageBitmap(response.getBitmap());
            } else {
                iv.setImageResource(R.color.md_grey_500);
            }
        }
    }

}
