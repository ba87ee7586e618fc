/*
 * The crop image pushes its rectangle in through setCropRect, which rebuilds the dimmed path, and
 * onDraw then paints that path, the grid and the frame in that order. Every setter calls
 * invalidate so the next draw shows its change. Only setCropRect and setOvalDimmedLayer rebuild
 * the path, because the path depends only on the rectangle and the oval flag. Paint colors and
 * stroke widths stay at the Paint defaults until their setters are called.
 */
package com.sw.edc.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Drawn above the crop image: dims everything outside the crop rectangle (or its inscribed oval)
 * and draws the frame and the grid lines.
 */
public class OverlayView extends View {

    /**
     * Empty until setCropRect is first called, and onDraw draws nothing while it stays empty.
     */
    private final RectF cropRect = new RectF();
    /**
     * Kept between draws so onDraw only reads it; updateDimmedPath rebuilds it whenever the
     * rectangle or the oval flag changes.
     */
    private final Path dimmedPath = new Path();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean ovalDimmedLayer = false;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;

    /**
     * The dimmed paint fills its path, while the frame and grid paints only stroke outlines.
     */
    public OverlayView(Context context) {
        super(context);
        dimmedPaint.setStyle(Paint.Style.FILL);
        cropFramePaint.setStyle(Paint.Style.STROKE);
        cropGridPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Set by the crop image whenever its crop rectangle changes.
     */
    void setCropRect(RectF rect) {
        // Copied into the field, so later changes to the caller's RectF do not move the overlay
        // until it is set again.
        cropRect.set(rect);
        updateDimmedPath();
        invalidate();
    }

    public void setDimmedColor(int dimmedColor) {
        dimmedPaint.setColor(dimmedColor);
        invalidate();
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        this.ovalDimmedLayer = ovalDimmedLayer;
        updateDimmedPath();
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        cropFramePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        cropFramePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    /**
     * A count of 1 or less draws no horizontal lines, because the loop in onDraw starts at 1.
     */
    public void setCropGridRowCount(int rowCount) {
        this.cropGridRowCount = rowCount;
        invalidate();
    }

    /**
     * As with rows, a count of 1 or less draws no vertical lines.
     */
    public void setCropGridColumnCount(int columnCount) {
        this.cropGridColumnCount = columnCount;
        invalidate();
    }

    public void setCropGridColor(int color) {
        cropGridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        cropGridPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The inverse fill type paints everything outside the crop shape.
     */
    private void updateDimmedPath() {
        dimmedPath.reset();
        if (ovalDimmedLayer) {
            dimmedPath.addOval(cropRect, Path.Direction.CW);
        } else {
            dimmedPath.addRect(cropRect, Path.Direction.CW);
        }
        // With INVERSE_WINDING the fill covers everything outside the added shape, so the crop
        // area itself stays undimmed.
        dimmedPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        // Drawn first so the grid and the frame sit on top of the dimmed area.
        canvas.drawPath(dimmedPath, dimmedPaint);
        if (showCropGrid) {
            // With 2 rows and 2 columns one line crosses the middle each way.
            for (int i = 1; i < cropGridRowCount; i++) {
                // Example: a rectangle with top 100 and height 300 split into 3 rows gets lines at
                // y 200 and y 300.
                float y = cropRect.top + cropRect.height() * i / cropGridRowCount;
                canvas.drawLine(cropRect.left, y, cropRect.right, y, cropGridPaint);
            }
            for (int i = 1; i < cropGridColumnCount; i++) {
                float x = cropRect.left + cropRect.width() * i / cropGridColumnCount;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, cropGridPaint);
            }
        }
        if (showCropFrame) {
            // The stroke is centred on the rectangle's edge, so half of a wide frame lies inside
            // the crop area.
            canvas.drawRect(cropRect, cropFramePaint);
        }
    }
}
