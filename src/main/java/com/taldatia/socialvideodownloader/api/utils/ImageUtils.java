/*
 * Picasso helpers that load a URL into an ImageView, one with a placeholder color also shown on
 * error and one without, each optionally fitting the image to the view. A third helper fetches a
 * drawable resource using the API that matches the running Android version.
 */
package com.taldatia.socialvideodownloader.api.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.taldatia.socialvideodownloader.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;

public class ImageUtils {
    public static void loadImage(Context context, String url, ImageView imageView, boolean fit) {
        // Does nothing without a context or a view to load into.
        if (context == null || imageView == null) {
            return;
        }
        // Picasso rejects an empty path string, so an empty url is passed as null instead;
        // StringUtils.isEmpty does not treat a whitespace-only url as empty.
        if (StringUtils.isEmpty(url)) {
            url = null;
        }
        RequestCreator requestCreator = Picasso.with(context).load(url)
                .placeholder(R.color.image_placeholder)
                .error(R.color.image_placeholder);
        // fit() scales the image to the ImageView's measured size.
        if (fit) {
            requestCreator.fit();
        }
        requestCreator.into(imageView);
    }
    public static void loadImageWithoutPlaceHolder(Context context, String url, ImageView imageView, boolean fit) {
        if (context == null || imageView == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            url = null;
        }
        RequestCreator requestCreator = Picasso.with(context).load(url);
        if (fit) {
            requestCreator.fit();
        }
        requestCreator.into(imageView);
    }
    public static Drawable getDrawable(Context context, int idRes) {
        Drawable drawable;
        // Context.getDrawable exists only from Lollipop (API 21), so older devices use the
        // Resources method instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(idRes);
        } else {
            drawable = context.getResources().getDrawable(idRes);
        }
        return drawable;
    }
}
