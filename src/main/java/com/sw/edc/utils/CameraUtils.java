/*
 * Chooses one camera size from a list of supported sizes. getSizeByRatio returns the largest size
 * with an exactly equal aspect ratio, or else the largest size narrower than 4:3. getOptimalSize
 * returns the size whose height is nearest the requested height, preferring sizes within 0.1 of
 * the requested width/height ratio.
 */
package com.sw.edc.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    /**
     * 根据比例获得图片
     */
    public static Camera.Size getSizeByRatio(List<Camera.Size> sizesList, float ratio) {
        // Sorts the caller's list in place; because it ends up ascending and later matches
        // overwrite earlier ones, each loop below keeps the largest qualifying size.
        Collections.sort(sizesList, new SizeComparator());
        Camera.Size result = null;
        for (Camera.Size size : sizesList) {
            Logger.i("size", "width: " + size.width + "  height: " + size.height);
            // Exact float equality: 1920x1080 matches a ratio passed as 16f/9 because both round
            // to the same float, while a ratio written as 1.78f matches nothing.
            if (size.width / (float) size.height - ratio == 0) {
                result = size;
            }
        }
        if (result == null) {
            for (Camera.Size size : sizesList) {
                // Only sizes narrower than 4:3 qualify, so 640x480 is excluded and 352x288
                // qualifies; the result is null when the list is empty or nothing qualifies.
                if (size.width / (float) size.height < 4.0f/3) {
                    result = size;
                }
            }
        }
        return result;
    }

    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // With h of 0 the ratio is infinite, no size passes the tolerance check, and the fallback
        // loop decides.
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // Strict less-than keeps the first of several sizes with equally close heights.
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Orders sizes ascending by width, then by height for equal widths.
     */
    static class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareSizes(lhs, rhs);
        }

        public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width < rhs.width) {
                return -1;
            }
            if (lhs.width == rhs.width) {
                if (lhs.height < rhs.height) {
                    return -1;
                }
                if (lhs.height == rhs.height) {
                    return 0;
                }
                return 1;
            }
            return 1;
        }
    }
}
