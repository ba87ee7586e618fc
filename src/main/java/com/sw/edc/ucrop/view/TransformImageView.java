package com.sw.edc.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.sw.edc.ucrop.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that draws its bitmap through its own matrix, so the image can be moved and scaled.
 */
public class TransformImageView extends ImageView {

    protected final Matrix currentImageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected TransformImageListener transformImageListener;
    /**
     * 0 or less means the size is taken from the screen, see getMaxBitmapSize.
     */
    private int maxBitmapSize = 0;
    private boolean bitmapLaidOut = false;

    public interface TransformImageListener {
        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
    }

    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    /**
     * Without a size set, the screen diagonal is used, which keeps a full-screen image sharp.
     */
    public int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            maxBitmapSize = (int) Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        }
        return maxBitmapSize;
    }

    /**
     * Decodes the image, halving it until both sides fit getMaxBitmapSize, and shows it. Throws
     * when the uri cannot be read or decoded.
     */
    public void setImageUri(Uri imageUri) throws IOException {
        int maxSize = getMaxBitmapSize();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream stream = getContext().getContentResolver().openInputStream(imageUri);
        try {
            BitmapFactory.decodeStream(stream, null, options);
        } finally {
            StreamUtil.closeQuietly(stream);
        }
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxSize
                || options.outHeight / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        stream = getContext().getContentResolver().openInputStream(imageUri);
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            StreamUtil.closeQuietly(stream);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imageUri);
        }
        bitmapLaidOut = false;
        setImageBitmap(bitmap);
        // A view that is already laid out gets no new layout pass for a bitmap of the same size,
        // so the image is placed here; otherwise onLayout places it.
        if (getWidth() > 0 && getHeight() > 0) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getDrawable() != null && (changed || !bitmapLaidOut)) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    /**
     * Called once the view has a size and a bitmap. Subclasses place the image here.
     */
    protected void onImageLaidOut() {
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2)
                + Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(currentImageMatrix);
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentImageMatrix);
        }
    }

    /**
     * Bounds of the whole image in view coordinates under the given matrix.
     */
    protected RectF getImageRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
