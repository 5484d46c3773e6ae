package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image loader the app calls as c_2.b(context).a(url).a(options).a(view): it
 * shows the placeholder, reads the image from the URL off the main thread and sets it on the
 * view, or sets the error image when the URL is null or fails.
 */
public class c_2 {
    private String url;
    private com.a.a.g.e_2 options = new com.a.a.g.e_2();

    public static c_2 b(Context context) {
        return new c_2();
    }

    public c_2 a(String url) {
        this.url = url;
        return this;
    }

    public c_2 a(com.a.a.g.e_2 options) {
        this.options = options;
        return this;
    }

    public void a(final ImageView view) {
        if (url == null) {
            view.setImageResource(options.error);
            return;
        }
        view.setImageResource(options.placeholder);
        final String source = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(source).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) { }
            final Bitmap image = bitmap;
            main.post(() -> {
                if (image != null) view.setImageBitmap(image);
                else view.setImageResource(options.error);
            });
        }).start();
    }
}
