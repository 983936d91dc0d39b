/*
 * Backs the picture picker's image loading for lists, folders and preview. Every request,
 * whichever form, parses the string into a Uri and sets it straight on the ImageView.
 */
package lib.common.app.base.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Shows the picker's pictures (local files and content uris) in its lists and preview.
 */
public class ImageEngine implements com.luck.picture.lib.engine.ImageEngine {
    public static ImageEngine instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loads into imageView the same way as the three-argument form.
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }
}
