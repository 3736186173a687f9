/*
 * Downloads an image from a URL on a background thread and shows it in an ImageView. The caller
 * sets the target view, an optional progress indicator and the URL through chained setters, then
 * calls go, which starts the task only when a view and a parsed URL are present. doInBackground
 * opens the connection and decodes the stream into a Bitmap, returning null on any I/O failure.
 * onPostExecute runs on the UI thread and either sets the bitmap, hides the indicator and shows
 * the view, or just logs an error.
 */
package pkg.async.task.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import pkg.support.development.MLog;

public class AsyncImageSetter extends AsyncTask<Void, Void, Bitmap> {

    //view
    ImageView destinationView;
    ProgressBar loadingIndicator;

    //extra
    URL url;


    public AsyncImageSetter setDestinationView(ImageView view) {
        this.destinationView = view;
        return this;
    }

    public AsyncImageSetter setIndicator(ProgressBar indicator) {
        this.loadingIndicator = indicator;
        return this;
    }

    /**
     * A malformed string leaves url unchanged, which is null if it was never set, so go later
     * returns false instead of executing.
     */
    public AsyncImageSetter setUrl(String _url) {
        try {
            this.url = new URL(_url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * An AsyncTask instance can execute only once, so a second go on the same object fails in the
     * framework; build a new setter for each image.
     */
    public boolean go() {
        boolean valid = (destinationView != null && url != null);
        if (valid)
            this.execute();
        return valid;
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap remoteImg = null;
        // Try-with-resources closes the stream after decoding. decodeStream gives null when the
        // bytes are not a decodable image, and onPostExecute treats that like a failed download.
        try (InputStream stream = url.openConnection().getInputStream()) {
            remoteImg = BitmapFactory.decodeStream(stream);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return remoteImg;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        String tag = "REMOTE_IMG";
        // On failure the indicator is left as it is and the view's visibility is not changed.
        if (destinationView != null && result != null) {
            destinationView.setImageBitmap(result);
            if(loadingIndicator != null)
                loadingIndicator.setVisibility(View.GONE);
            destinationView.setVisibility(View.VISIBLE);
            MLog.w(tag, "SUCCESS");
        } else
            MLog.w(tag, "Error...");
        super.onPostExecute(result);
    }
}
