/*
 * Stand-in for Volley's NetworkImageView (com.android.volley.toolbox) of the small working
 * replacement of Volley: an ImageView that shows the default image, then the image loaded from its
 * URL, or the error image when loading fails.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Starts loading as soon as a URL is set, whatever the view's size, unlike Volley's
 * NetworkImageView, which waits until layout has given the view a size.
 */
public class NetworkImageView extends ImageView {

    private int defaultImageResId;
    private int errorImageResId;
    private String url;
    private Request<Bitmap> pending;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    public void setImageUrl(final String url, ImageLoader imageLoader) {
        this.url = url;
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        pending = imageLoader.get(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response, String flag) {
                if (url.equals(NetworkImageView.this.url)) {
                    setImageBitmap(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0 && url.equals(NetworkImageView.this.url)) {
                    setImageResource(errorImageResId);
                }
            }
        });
    }
}
