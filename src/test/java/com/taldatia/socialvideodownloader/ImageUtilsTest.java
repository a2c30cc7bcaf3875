/*
 * Checks ImageUtils' two loading paths. With an empty url, only loadImage sets a colour drawable
 * in the placeholder colour, and loadImageWithoutPlaceHolder leaves the view empty. A real file
 * url is decoded into the view by Picasso. The second test writes a small PNG to the cache folder
 * and polls until the view gets a drawable.
 */
package com.taldatia.socialvideodownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.taldatia.socialvideodownloader.api.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyUrlShowsThePlaceholderColourOnlyWhenAsked() {
        ImageView withPlaceholder = new ImageView(context);
        ImageUtils.loadImage(context, "", withPlaceholder, false);
        // The drawable is cast to ColorDrawable, so a placeholder of any other kind fails here.
        assertEquals(context.getResources().getColor(R.color.image_placeholder), ((ColorDrawable) withPlaceholder.getDrawable()).getColor());

        ImageView without = new ImageView(context);
        ImageUtils.loadImageWithoutPlaceHolder(context, "", without, false);
        assertNull(without.getDrawable());
        // getDrawable resolves a resource id to a non-null drawable.
        assertNotNull(ImageUtils.getDrawable(context, R.drawable.ic_trash));
    }

    @Test
    public void imageUrlIsLoadedIntoTheView() throws Exception {
        File image = new File(context.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(context);
        ImageUtils.loadImageWithoutPlaceHolder(context, "file://" + image.getPath(), view, false);
        // Picasso batches results on its own thread after a delay on the host's clock.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            // The loop gives up after 300 rounds, about three seconds of real sleep, and the
            // assert below then reports the failure.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(view.getDrawable());
    }
}
