package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ralvemex.microtribe.utils.SizeUtils;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /** A drawable that may be an animated GIF; Glide animates it when it is one. */
    public static void loadGif(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** Center-cropped with corners rounded by radiusDp. */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radiusDp) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(radiusDp))).into(imageView);
    }
}
