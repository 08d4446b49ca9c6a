package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF from the app's assets off the main thread. The bytes, or null when the asset cannot
 * be read, go to onPostExecute, which callers override.
 */
public class EditorGifDataDownloader extends AsyncTask<String, Void, byte[]> {
    private final AssetManager assets;

    public EditorGifDataDownloader(Context context) {
        assets = context.getAssets();
    }

    @Override
    protected byte[] doInBackground(String... names) {
        try (InputStream in = assets.open(names[0])) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("EditorGifDataDownloader", "Cannot read " + names[0], e);
            return null;
        }
    }
}
