/*
 * Image helpers: drawable ids by resource name, and remote pictures loaded through the
 * controller's Volley queue and set on an ImageView when the response arrives. Both URL methods go
 * through loadImage, which skips null or empty URLs and ignores failures, so the view keeps
 * whatever it showed before. The circle variant redraws the downloaded bitmap before setting it.
 */
package com.elvonix.socialtop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Image helpers: drawables by name, and pictures by URL through the Volley queue.
 */
public class SocialTopUtils {

    public static int getDrawableInt(Context context, String name) {
        // getIdentifier returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void setImageToImageView(Context context, ImageView imageView, int drawable) {
        imageView.setImageResource(drawable);
    }

    public static void setImageToImageView(Context context, final ImageView imageView, String url) {
        loadImage(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Shows the picture cropped to a circle inside a ring of the given width and colour.
     */
    public static void setCircleImageToImageView(Context context, final ImageView imageView, String url,
                                                 final int borderWidth, int borderColor) {
        // borderColor is a colour resource id, resolved once here so the callback uses the ARGB
        // value.
        final int color = ContextCompat.getColor(context, borderColor);
        loadImage(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Square on the shorter side: a 200x300 picture gives a 200x200 bitmap. The shader
                // starts at the origin, so a non-square picture shows its top-left square.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circle);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                float radius = size / 2f;
                // Picture radius leaves room for the ring: size 200 and borderWidth 8 give radius
                // 100 and a fill radius of 92.
                canvas.drawCircle(radius, radius, radius - borderWidth, paint);
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setStyle(Paint.Style.STROKE);
                ring.setStrokeWidth(borderWidth);
                ring.setColor(color);
                // The stroke is centred half a width inside the edge: with width 8 it is drawn at
                // 96 and spans 92 to 100, meeting the picture and staying within the bitmap.
                canvas.drawCircle(radius, radius, radius - borderWidth / 2f, ring);
                imageView.setImageBitmap(circle);
            }
        });
    }

    public static void hideFirstFab(View view) {
        view.setVisibility(View.GONE);
    }

    private static void loadImage(String url, Response.Listener<Bitmap> listener) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Max width and height of 0 mean Volley decodes at full size; the null error listener
        // means a failed load changes nothing.
        ImageRequest request = new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.ARGB_8888, null);
        // Every request from here shares the tag "SocialTopUtils".
        SocialTopController.getInstance().addToRequestQueue(request, "SocialTopUtils");
    }
}
