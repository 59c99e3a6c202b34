/*
 * Rasterizes a path into a one-byte-per-pixel alpha mask that brightens from the path's start to
 * its end. allocateMask must run first to size the reused bitmap, byte array and stamp radius.
 * renderMask then clears the array, stamps filled circles along the path and copies all the bytes
 * into the bitmap in one call.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SmearMaskGenerator {
    public float radius;
    public Bitmap maskBitmap;
    public ByteBuffer maskBuffer;
    public float density;
    public int maskWidth;
    public int maskHeight;
    public final PathMeasure pathMeasure = new PathMeasure();
    /**
     * Backing array of maskBuffer, laid out row by row so pixel (x, y) sits at y * maskWidth + x,
     * which matches the one-byte-per-pixel ALPHA_8 bitmap.
     */
    public byte[] maskBytes;

    public SmearMaskGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public final void clearMask() {
        // Zeroes every pixel so stamps from the previous path do not remain.
        Arrays.fill(maskBytes, (byte) 0);
    }

    public Bitmap renderMask(Path path, float step) {
        clearMask();
        pathMeasure.setPath(path, false);
        float pathLength = pathMeasure.getLength();

        float[] pos = new float[2];
        for (float distance = 0; distance <= pathLength; distance += step) {
            // 强度随路径进度递增
            float progress = Math.max(0.01f, Math.min(1.0f, distance / pathLength));
            // Example: at distance 50 on a 200-long path, progress is 0.25 and the byte is 63. At
            // the end it is 255, stored as -1 but read as unsigned 255 by the bitmap. Where
            // circles overlap, later stamps overwrite earlier ones, so the newer part of the path
            // wins.
            byte intensity = (byte) (255 * progress);

            if (pathMeasure.getPosTan(distance, pos, null)) {
                int posX = (int) (pos[0] * SmearStyleConstants.pathMapScale);
                int posY = (int) (pos[1] * SmearStyleConstants.pathMapScale);

                // The stamp's bounding box is clipped to the mask, so index never leaves the
                // array.
                int left = Math.max(0, (int) (posX - radius));
                int right = Math.min(maskWidth - 1, (int) (posX + radius));
                int top = Math.max(0, (int) (posY - radius));
                int bottom = Math.min(maskHeight - 1, (int) (posY + radius));

                for (int y = top; y <= bottom; y++) {
                    for (int x = left; x <= right; x++) {
                        float dx = x - pos[0];
                        float dy = y - pos[1];
                        if (dx * dx + dy * dy <= radius * radius) {
                            int index = y * maskWidth + x;
                            // 直接写入字节数组
                            maskBytes[index] = intensity;
                        }
                    }
                }
            }
        }
        // 将字节数组一次性复制到 Bitmap 中
        maskBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(maskBytes));
        return maskBitmap;
    }
    public void allocateMask(int width, int height) {
        maskWidth = (int) (width * SmearStyleConstants.pathMapScale);
        maskHeight = (int) (height * SmearStyleConstants.pathMapScale);
        maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ALPHA_8);
        // A heap buffer, so array() exposes the same bytes that renderMask writes and
        // copyPixelsFromBuffer reads.
        maskBuffer = ByteBuffer.allocate(maskWidth * maskHeight);
        // 预先分配底层字节数组
        maskBytes = maskBuffer.array();
        // Example: with pathMapScale 1, innerStroke 20 and density 3, radius is 30 px, which is
        // half the inner stroke width in pixels.
        radius =
                (SmearStyleConstants.pathMapScale * SmearStyleConstants.innerStroke) / 2.0f * density;
    }
}
