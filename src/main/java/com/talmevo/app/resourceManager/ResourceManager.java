package com.talmevo.app.resourceManager;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Loads remote images (attachments, map icons) through the app's image loader, which downloads
 * and decodes off the main thread and caches; the listener is called on the main thread.
 */
public class ResourceManager {

    public interface ImageDownloadListener {
        void success(String sourceURL, Bitmap bitmap);

        void failure();
    }

    /**
     * Loads the image at url, decoded for a target size of width x height pixels.
     */
    public static void downloadAttachmentWithURL(String url, int width, int height, final ImageDownloadListener listener) {
        ImageLoader.getInstance().loadImage(url, new ImageSize(width, height), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.success(imageUri, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.failure();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.failure();
            }
        });
    }
}
