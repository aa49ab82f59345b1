/*
 * doInBackground fetches, decodes and optionally caches the image on a worker thread.
 * onPostExecute then always hides the progress bar and shows parent, and binds the bitmap only
 * when one came back.
 */
package com.ralrevan.talikhidmat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.net.HttpTask;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a SYSTEM_WebImageView's image off the UI thread and shows it; with the cache on, it
 * also saves it as cacheDir/cacheFileName and lets a tap open that file.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>
{

    public final SYSTEM_WebImageView parent;

    public ImageDownloadTask(final SYSTEM_WebImageView parent)
    {
        this.parent = parent;
    }

    @Override
    protected Bitmap doInBackground(String... urls)
    {
        // A failed download leaves the placeholder in place.
        try (Response response = HttpTask.client.newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            // The status code is not checked: any body is decoded, and one that isn't an image
            // yields null.
            InputStream stream = response.body().byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap != null && parent.cacheEnabled) {
                parent.cacheDir.mkdirs();
                FileOutputStream out = new FileOutputStream(new File(parent.cacheDir, parent.cacheFileName));
                // The cached file is re-encoded as JPEG at quality 80, so it is not a copy of the
                // downloaded bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        if (parent.progressBar != null) {
            parent.progressBar.setVisibility(View.GONE);
        }
        // The view is shown even on failure, so the placeholder becomes visible.
        parent.setVisibility(View.VISIBLE);
        if (bitmap == null) {
            return;
        }
        parent.pendingBitmap = bitmap;
        parent.setImageBitmap(bitmap);
        // With the cache on, a non-null bitmap means the file write succeeded, since a write error
        // returns null above, so the file the tap opens exists.
        if (parent.cacheEnabled) {
            parent.setOnClickListener(new ImageClickListener(parent));
        }
    }
}
