package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide's request builder under its obfuscated name: shows a placeholder at once,
 * then loads the image on a background thread and sets it if the view still wants that URL.
 * No caching.
 */
public class e_2 {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "e_2-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private int placeholderResId;
    private boolean centerCrop;

    private e_2() {
    }

    public static e_2 b(Context context) {
        return new e_2();
    }

    public e_2 a(String url) {
        this.url = url;
        return this;
    }

    public e_2 a(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public e_2 c() {
        centerCrop = true;
        return this;
    }

    public void a(final ImageView view) {
        view.setImageResource(placeholderResId);
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final String target = url;
        view.setTag(target);
        if (target == null || target.isEmpty()) {
            return;
        }
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = load(target);
            if (bitmap != null) {
                MAIN.post(() -> {
                    if (target.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap load(String address) {
        try (InputStream in = new URL(address).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
