/*
 * A singleton that builds and caches color plates and ball sets, and computes each ball's
 * per-frame color and position for the animator. A plate is built from seven ARGB colors chosen by
 * plate id: the first six become RGB gradient rows and the seventh a background color. Three gains
 * are added from a day or night map. Plates and the two ball sets are created lazily and cached,
 * so every caller gets the same objects and sees changes others make to them. updateBalls advances
 * each ball, samples the plate gradient as a ring at the ball's current value, and can blend
 * colors and gains from a previous frame's arrays by a progress ratio.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.graphics.Color;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.colorball.BaseColorBall;
import app.colorball.ColorBallConfig;
import app.colorball.ColorPlateParams;

import util.Logger;
import util.HdrPaintHelper;

public class BallColorShaderManager {
    public static volatile BallColorShaderManager instance;

    /**
     * 日间配置
     */
    public static final Map dayGains = new HashMap<Integer, float[]>(){
        {
            put(106, new float[]{0.92f, 1.2f, 1.54f});
            put(205, new float[]{1.8f, 1.66f, 1.0f});
            put(301, new float[]{1.6f, 1.0f, 1.0f});
        }
    };

    /**
     * 夜间配置
     */
    public static final Map nightGains = new HashMap<Integer, float[]>() {
        {
            put(301, new float[]{1.2f, 1.2f, 1.0f});
            put(107, new float[]{1.2f, 0.8f, 1.0f});
            put(108, new float[]{1.2f, 0.75f, 1.0f});
            put(303, new float[]{0.48f, 2.0f, 1.0f});
            put(304, new float[]{1.9f, 2.0f, 1.0f});
        }
    };

    /**
     * Six-row arrays exposed by getGradients and getOutputGradients. Each call hands back these
     * same array objects, so rows one caller writes are seen by the next.
     */
    public final float[][] gradientsDefault = new float[6][];
    public final float[][] gradientsAlt = new float[6][];
    public final float[][] outputGradients = new float[6][];

    /**
     * Raw map from boxed plate id to its ColorPlateParams. Entries are only added, and the cached
     * object itself is returned, so changes such as the animator's density write persist for later
     * callers.
     */
    public final HashMap plateCache = new HashMap<>();

    /**
     * Each set is built once by getBalls and then shared by every caller asking for that kind.
     */
    public BaseColorBall[] cachedBallsA;   // 特殊色板球集合
    public BaseColorBall[] cachedBallsB = null;   // 通用色板球集合

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock lets only one thread create it.
     */
    public static BallColorShaderManager getInstance() {
        if (instance == null) {
            synchronized (BallColorShaderManager.class) {
                if (instance == null) {
                    instance = new BallColorShaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取球集合
     */
    public BaseColorBall[] getBalls(boolean isBallsA) {
        // Returns the cached array itself, so animators using the same set advance and overwrite
        // the same ball objects.
        if (isBallsA) {
            if (cachedBallsA == null) {
                cachedBallsA = createBalls(true);
            }
            return cachedBallsA;
        } else {
            if (this.cachedBallsB == null) {
                cachedBallsB = createBalls(false);
            }
            return cachedBallsB;
        }
    }

    /***
     * 获取色板参数，未缓存时初始化
     */
    public ColorPlateParams getColorPlate(int id) {
        if (plateCache.containsKey(id)) {
            return (ColorPlateParams) plateCache.get(id);
        }

        ColorPlateParams plate = createColorPlate(id);
        plateCache.put(id, plate);
        return plate;
    }

    public int timeSlot(int divisor) {
        // System.currentTimeMillis() is positive, so for a positive divisor the result lies in
        // 0..divisor-1. For example, a divisor of 1000 gives the millisecond within the current
        // second.
        return (int) (System.currentTimeMillis() % divisor);
    }

    public int[] getPlateColors(int id) {
        // Every branch yields seven colors: indices 0-5 become gradients and index 6 the
        // background in createColorPlate. An unknown id returns this array untouched, so all its
        // channels are zero.
        int[] defaultColors = new int[7];
        switch (id) {
            case 101:
            case 107:
            case 108:
                return new int[]{
                        -14637083,
                        -12610817,
                        -8620299,
                        -2064737,
                        -954004,
                        -1008343,
                        -8816167
                };

            case 102:
                return new int[]{
                        -13929729,
                        -13929729,
                        -11193345,
                        -13929729,
                        -15294245,
                        -15294245,
                        -14448129
                };

            case 103:
                return new int[]{
                        -14448129,
                        -14430465,
                        -14448129,
                        -5867009,
                        -234876,
                        -5867009,
                        -4692225
                };

            case 104:
                // Expands two colors into six evenly spaced ones: the first color, four blends at
                // ratios 0.2 to 0.8, then the second color. These fill slots 0-5 before the
                // background goes into slot 6.
                int[] pinkColors = interpolateColors(new int[]{
                        -954004,
                        -1008343
                }, 6);
                defaultColors[0] = pinkColors[0];
                defaultColors[1] = pinkColors[1];
                defaultColors[2] = pinkColors[2];
                defaultColors[3] = pinkColors[3];
                defaultColors[4] = pinkColors[4];
                defaultColors[5] = pinkColors[5];
                defaultColors[6] = -8816167;
                return defaultColors;

            case 105:
                return new int[]{
                        -14637083,
                        -12610817,
                        -9011467,
                        -6586139,
                        -954004,
                        -1008343,
                        -8816167
                };

            case 106:
                return new int[]{
                        -12546335,
                        -10122756,
                        -7372307,
                        -2064737,
                        -954004,
                        -31670,
                        -8816167
                };

            case 201:
                return new int[]{
                        -11354392,
                        -11559951,
                        -3038209,
                        -34158,
                        -29077,
                        -80272,
                        -4087041
                };

            case 202:
            case 206:
                return new int[]{
                        -15716022,
                        -15785667,
                        -12967347,
                        -12119011,
                        -11786726,
                        -11717100,
                        -13491124
                };

            case 203:
                // Same two-to-six expansion as case 104.
                int[] newBallColors = interpolateColors(new int[]{
                        -5079171,
                        -5335693
                }, 6);
                defaultColors[0] = newBallColors[0];
                defaultColors[1] = newBallColors[1];
                defaultColors[2] = newBallColors[2];
                defaultColors[3] = newBallColors[3];
                defaultColors[4] = newBallColors[4];
                defaultColors[5] = newBallColors[5];
                defaultColors[6] = -8224087;
                return defaultColors;

            case 204:
                // Same two-to-six expansion as case 104.
                int[] morandiColors = interpolateColors(new int[]{
                        -11786726,
                        -11717100
                }, 6);
                defaultColors[0] = morandiColors[0];
                defaultColors[1] = morandiColors[1];
                defaultColors[2] = morandiColors[2];
                defaultColors[3] = morandiColors[3];
                defaultColors[4] = morandiColors[4];
                defaultColors[5] = morandiColors[5];
                defaultColors[6] = -13491124;
                return defaultColors;

            case 205:
                return new int[]{
                        -10512978,
                        -9728840,
                        -8158796,
                        -5471086,
                        -5079171,
                        -5335693,
                        -8224087
                };

            case 207:
                return new int[]{
                        -3216133,
                        -3481351,
                        -2235393,
                        -1908233,
                        -271398,
                        -5168,
                        -2235393
                };

            case 208:
                return new int[]{
                        -13349543,
                        -13483938,
                        -12501663,
                        -12501663,
                        -11324364,
                        -11582668,
                        -12501663
                };

            case 301:
            case 303:
                return new int[]{
                        -3675656,
                        -2171652,
                        -271398,
                        -464428,
                        -3675656,
                        -2171652,
                        -1706241
                };

            case 302:
            case 304:
                return new int[]{
                        -13349543,
                        -12501663,
                        -10600645,
                        -10926291,
                        -10600645,
                        -12501663,
                        -12501663
                };

            default:
                return defaultColors;
        }
    }

    /**
     * 初始化色板参数
     * id, 色板id
     */
    public final ColorPlateParams createColorPlate(int id) {
        Logger.debug("BallColorShaderManager", "[initColorPlate] colorPlateId=" + id);
        // The color array must have seven entries: the first six are copied as gradients and
        // colors[6] becomes the background, so a shorter array fails at index 6.
        int[] colors = getPlateColors(id);
        float[] gains = getPlateGain(id);
        int[] gradients = new int[colors.length - 1];
        System.arraycopy(colors, 0, gradients, 0, colors.length - 1);
        float[][] gradientsRgb = toRgbArray(gradients);
        float[] bgColor = colorToRgb(colors[6]);
        // Every new plate starts at 39; the animator may overwrite this on the cached object.
        float density = 39.0f;
        ColorPlateParams plate = new ColorPlateParams(
                id,
                gradientsRgb,
                bgColor,
                density,
                gains[0],
                gains[1],
                gains[2]);
        return plate;
    }

    public float[] getPlateGain(int plateId) {
        // Filling a fresh array leaves the maps' arrays unshared and unchanged. Example: id 301 in
        // day mode gives 1.6, 1.0, 1.0; id 106 in night mode has no entry and stays at 1.0, 1.0,
        // 1.0.
        float[] gains = getDefaultGain();// 默认色板参数
        float[] gain = ((float[]) (HdrPaintHelper.isNightMode()
                ? nightGains.get(plateId)
                : dayGains.get(plateId)));
        if (gain != null) {
            System.arraycopy(gain, 0, gains, 0, 3);
        }
        return gains;
    }

    public final float[] getDefaultGain() {
        return new float[]{1.0f, 1.0f, 1.0f};
    }

    public float[][] getGradients(boolean useAlt) {
        return useAlt ? gradientsAlt : gradientsDefault;
    }

    public float[][] getOutputGradients() {
        return outputGradients;
    }

    /**
     * Always returns six rows. Rows past the input length stay {0,0,0}, and the input may hold at
     * most six colors or the loop runs past the array.
     */
    public float[][] toRgbArray(int[] inputColors) {
        int firstDim = 6;
        int secondDim = 3;

        float[][] rgbColors = new float[firstDim][secondDim];
        for (int i = 0; i < inputColors.length; i++) {
            float[] rgb = colorToRgb(inputColors[i]);
            rgbColors[i] = rgb;
        }
        return rgbColors;
    }

    /**
     * Alpha is dropped and each channel maps into 0..1; for example, a channel of 255 gives 1.0
     * and 51 gives 0.2.
     */
    public float[] colorToRgb(int color) {
        return new float[]{
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f
        };
    }

    /**
     * Treats the gradient rows as a ring indexed by value: the integer part picks a row, the
     * fraction blends toward the next row, and indices wrap both ways. Example with six rows: 2.25
     * blends rows 2 and 3 at 0.25. For -0.5, the floor of -1 wraps to row 5, which blends with row
     * 0 at 0.5. A value of 6.0004 is within 0.001 of 6 and returns row 0.
     */
    public final float[] sampleGradient(ColorPlateParams plate, float value) {
        float[][] gradients = plate.gradients;
        int n2 = gradients.length;

        // Near-integer values return the stored row itself rather than a new array, so writing
        // into the result changes the plate's gradient.
        if (Math.abs(value - Math.round(value)) < 0.001f) {
            int idx = Math.round(value) % n2;
            // Java's % keeps the sign of the dividend, so negative values need n2 added to land in
            // range.
            if (idx < 0) {
                idx += n2;
            }
            return gradients[idx];
        } else {
            int floor = (int) Math.floor(value);
            int i1 = floor % n2;
            if (i1 < 0) {
                i1 += n2;
            }
            int i2 = (i1 + 1) % n2;
            float t = value - (float) Math.floor(value);
            float[] c1 = gradients[i1];
            float[] c2 = gradients[i2];
            return lerpRgb(c1, c2, t);
        }
    }

    /**
     * Returns a new array on each call. The ratio is not clamped, so values outside 0..1
     * extrapolate. Example: 0.2 and 0.6 at ratio 0.25 give 0.3.
     */
    public float[] lerpRgb(float[] firstRgb, float[] secondRgb, float ratio) {
        float[] lerpedRgb = new float[3];
        for (int i = 0; i < 3; i++) {
            lerpedRgb[i] = firstRgb[i] * (1.0f - ratio) + secondRgb[i] * ratio;
        }
        return lerpedRgb;
    }

    /**
     * Advances each ball to the given time and fills targetColors and targetGains at the same
     * index. Cross-fading needs both source arrays non-null and a progress of at least 0; null
     * sources with -1 select the plain path.
     */
    public void updateBalls(
            BaseColorBall[] balls,
            ColorPlateParams plate,
            long time,
            float[][] sourceColors,
            float[][] sourceGains,
            float progress,
            float[][] targetColors,
            float[][] targetGains) {
        boolean isCrossFading = sourceColors != null
                && sourceGains != null
                && progress >= 0.0f;

        // Only indices present in all three arrays are processed. Source arrays are read at the
        // same indices, so during a cross-fade they must be at least this long.
        int ballCount = Math.min(
                balls.length,
                Math.min(targetColors.length, targetGains.length));

        for (int i = 0; i < ballCount; i++) {
            BaseColorBall ball = balls[i];
            // A null ball keeps whatever its target rows held from the previous call.
            if (ball != null) {
                // The color and gains below read the ball's fields after these three updates for
                // this time.
                ball.updateCurrentValue(time);
                ball.updateBrightness(time);
                ball.updatePointPosition(time);
                float[] currentColor = sampleGradient(plate, ball.currentValue);
                float[] currentGain = {
                        ball.currentX,
                        ball.currentY,
                        ball.brightness
                };
                if (isCrossFading) {
                    // lerpRgb returns a fresh array moving from the source toward the current
                    // value by progress. Example: progress 0.25, source 100 and current 300 give
                    // 150.
                    targetColors[i] = lerpRgb(
                            sourceColors[i],
                            currentColor,
                            progress);

                    float[] lastGain = sourceGains[i];
                    float[] targetGain = targetGains[i];
                    // The same blend is applied to position and brightness, written into the
                    // existing target row in place.
                    targetGain[0] = lastGain[0] * (1.0f - progress) + currentGain[0] * progress;
                    targetGain[1] = lastGain[1] * (1.0f - progress) + currentGain[1] * progress;
                    targetGain[2] = lastGain[2] * (1.0f - progress) + currentGain[2] * progress;
                    // Writing the blend back keeps the ball's fields equal to what the target row
                    // reports.
                    ball.currentX = targetGain[0];
                    ball.currentY = targetGain[1];
                    ball.brightness = targetGain[2];
                } else {
                    // Stores the sampled row by reference, which for near-integer values is the
                    // plate's own gradient row, while gains are copied into the existing target
                    // row.
                    targetColors[i] = currentColor;
                    System.arraycopy(currentGain, 0, targetGains[i], 0, 3);
                }
            }
        }
    }

    /**
     * Spreads the inputs evenly over outColorCount slots and blends the ARGB channels linearly
     * between neighbors. Example: three inputs to five outputs gives intervalRatio 2 and sample
     * positions 0, 0.5, 1, 1.5 and 2, so outputs 1 and 3 are midpoints.
     */
    public final int[] interpolateColors(int[] inputColors, int outColorCount) {
        if (inputColors != null && inputColors.length >= 1) {
            // A single input fills every slot with that color, before outColorCount is checked.
            if (inputColors.length == 1) {
                int[] result = new int[outColorCount];
                Arrays.fill(result, inputColors[0]);
                return result;
            }
            if (outColorCount < 1) {
                Logger.error("BallColorShaderManager", "outColors length should be at least 1");
                // Returns the input array itself, not a copy.
                return inputColors;
            }
            if (outColorCount == 1) {
                return new int[]{averageColor(inputColors)};
            }

            int[] interpolatedColors = new int[outColorCount];
            float intervalRatio = (float) (outColorCount - 1) / (inputColors.length - 1);

            for (int i = 0; i < outColorCount; ++i) {
                float targetPosition = i / intervalRatio;
                int leftIndex = (int) targetPosition;
                // Only positions at or past the last index land here; they take the last color
                // directly, since there is no right neighbor.
                if (leftIndex >= inputColors.length - 1) {
                    interpolatedColors[i] = inputColors[inputColors.length - 1];
                } else {
                    float ratio = targetPosition - leftIndex;
                    int leftColor = inputColors[leftIndex];
                    int rightColor = inputColors[leftIndex + 1];

                    // Each channel is unpacked with shift and mask, interpolated, rounded, then
                    // clamped to 0..255 before being repacked.
                    int alpha = Math.round(((leftColor >> 24) & 255) + ratio * (((rightColor >> 24) & 255) - ((leftColor >> 24) & 255)));
                    int r = Math.round(((leftColor >> 16) & 255) + ratio * (((rightColor >> 16) & 255) - ((leftColor >> 16) & 255)));
                    int g = Math.round(((leftColor >> 8) & 255) + ratio * (((rightColor >> 8) & 255) - ((leftColor >> 8) & 255)));
                    int b = Math.round((leftColor & 255) + ratio * ((rightColor & 255) - (leftColor & 255)));

                    alpha = Math.max(0, Math.min(255, alpha));
                    r = Math.max(0, Math.min(255, r));
                    g = Math.max(0, Math.min(255, g));
                    b = Math.max(0, Math.min(255, b));

                    interpolatedColors[i] = alpha << 24 | r << 16 | g << 8 | b;
                }
            }

            return interpolatedColors;
        } else {
            Logger.error("BallColorShaderManager", "inputColors should not be null or empty");
            return new int[0];
        }
    }

    /**
     * Sums each channel in longs and divides with truncation; for example, alphas 255 and 0
     * average to 127. Null or empty input yields 0.
     */
    public final int averageColor(int[] colors) {
        if (colors != null && colors.length != 0) {
            long alphaSum = 0L;
            long redSum = 0L;
            long greenSum = 0L;
            long blueSum = 0L;

            int length = colors.length;
            for (int i = 0; i < length; ++i) {
                int color = colors[i];
                alphaSum += (long) (color >> 24 & 255);
                redSum += (long) (color >> 16 & 255);
                greenSum += (long) (color >> 8 & 255);
                blueSum += (long) (color & 255);
            }

            int alpha = (int) (alphaSum / (long) colors.length);
            int red = (int) (redSum / (long) colors.length);
            int green = (int) (greenSum / (long) colors.length);
            int blue = (int) (blueSum / (long) colors.length);
            return alpha << 24 | red << 16 | green << 8 | blue;
        } else {
            return 0;
        }
    }

    /**
     * Builds six balls, each with its own config, all given the same isBallsA flag and reference
     * duration. Array order is the index updateBalls and the animator use to pair each ball with
     * its output rows and slots.
     */
    public final BaseColorBall[] createBalls(boolean isBallsA) {
        ColorBallConfig ballAConfig = new ColorBallConfig(
                540.0f,
                1200.0f,
                500.0f,
                1080.0f,
                2400.0f,
                -0.39269908169872414d,
                0.0f,
                1.0f);

        BaseColorBall ball0 = new BaseColorBall(1167.0f, 1767.0f, BaseColorBall.Timing.referenceDuration, 4, ballAConfig, isBallsA);

        ColorBallConfig ballBConfig = new ColorBallConfig(
                540.0f,
                1200.0f,
                500.0f,
                1080.0f,
                2400.0f,
                -0.3490658503988659d,
                0.2f,
                1.0f);
        BaseColorBall ball1 = new BaseColorBall(23.0f, 2168.0f, BaseColorBall.Timing.referenceDuration, 1, ballBConfig, isBallsA);

        ColorBallConfig ballCConfig = new ColorBallConfig(
                600.0f,
                1200.0f,
                500.0f,
                1080.0f,
                2400.0f,
                -0.39269908169872414d,
                0.4f,
                1.0f);
        BaseColorBall ball2 = new BaseColorBall(95.0f, 1295.0f, BaseColorBall.Timing.referenceDuration, 3, ballCConfig, isBallsA);

        ColorBallConfig ballDConfig = new ColorBallConfig(
                540.0f,
                1350.0f,
                500.0f,
                1080.0f,
                2400.0f,
                -0.3141592653589793d,
                0.6f,
                1.0f);
        BaseColorBall ball3 = new BaseColorBall(230.0f, 191.0f, BaseColorBall.Timing.referenceDuration, 2, ballDConfig, isBallsA);


        ColorBallConfig ballEConfig = new ColorBallConfig(
                500.0f,
                1100.0f,
                500.0f,
                1080.0f,
                2400.0f,
                -0.3490658503988659d,
                0.8f,
                1.0f);
        BaseColorBall ball4 = new BaseColorBall(1085.0f, 389.0f, BaseColorBall.Timing.referenceDuration, 0, ballEConfig, isBallsA);

        ColorBallConfig ballFConfig = new ColorBallConfig(
                500.0f,
                1000.0f,
                500.0f,
                1080.0f,
                2400.0f,
                0.3141592653589793d,
                0.98f,
                1.0f);
        BaseColorBall ball5 = new BaseColorBall(1000.0f, 400.0f, BaseColorBall.Timing.referenceDuration, 5, ballFConfig, isBallsA);
        return new BaseColorBall[]{
                ball0,
                ball1,
                ball2,
                ball3,
                ball4,
                ball5
        };
    }
}
