/*
 * Fetches an image URL over HttpURLConnection in an AsyncTask and decodes it with BitmapFactory.
 * onPostExecute then calls the callback on the main thread with either the bitmap or the stored
 * error. display builds on load: it shows a placeholder first and replaces it when a bitmap
 * arrives. The shared instance holds no state, so every call runs its own task.
 */
package com.elvavex.guilds.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes images off the main thread and reports on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(Exception e);
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            // Written on the background thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground returns.
            private Exception error;

            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        // decodeStream returns null for data it cannot decode instead of throwing,
                        // so the error for onFailed is built here.
                        if (bitmap == null)
                            error = new IOException("Cannot decode image: " + url);
                        return bitmap;
                    } finally {
                        // Runs in finally, so the connection is released whether decoding succeeds
                        // or throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed URL or an HTTP error status raised by
                    // getInputStream, reaches onFailed with that exception.
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null bitmap always comes with error set on one of the two paths above, so
                // onFailed never receives null from this task.
                if (bitmap != null)
                    callback.onLoaded(bitmap);
                else
                    callback.onFailed(error);
            }
        }.execute();
    }

    /**
     * The placeholder stays when the image cannot be loaded.
     */
    public void display(String url, final ImageView imageView, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        load(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // Called on the main thread through onPostExecute, so touching the view here is
                // allowed.
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }
}
