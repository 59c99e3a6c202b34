/*
 * Builds and plays back one animated color ball out of six. On construction it fills the color
 * map, then gets a track of color-index samples and a track of x/y positions. Each track is taken
 * from a shared array in BallColorShaderManager when present, and is otherwise built and stored
 * there. The color track comes from a timeline of stable and transition segments over color
 * indices 0..5. That timeline is a seeded random walk, so the same ball index, variant flag and
 * config give the same timeline. It is rescaled to 50 s, sampled every 500 ms and also kept in
 * static caches. Per frame, the update methods take a time in ms and interpolate both tracks plus
 * a sine brightness pulse.
 */
package app.colorball;

import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;

import util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseColorBall {
    // 采样步长（毫秒）
    public final int sampleStepMs = 500;
    /**
     * Static per-variant timeline caches with one slot per ball index, so ballIndex must be 0..5;
     * they are shared by every instance in the process.
     */
    public static final SegmentSnapshot[] plainCache = new SegmentSnapshot[6];
    public static final SegmentSnapshot[] variantCache = new SegmentSnapshot[6];

    /**
     * Color index per 500 ms step, fractional inside transitions; when loaded from
     * BallColorShaderManager it is the very array held there, so edits reach other balls with the
     * same index and variant.
     */
    public float[] stateSamples;
    public int sampleCount;

    /**
     * pointCount counts floats, two per point, not points.
     */
    public float[] pointSamples;  // 存储点位置插值采样
    public int pointCount;  // 采样数量

    /**
     * Length of the color cycle; buildSegments briefly sets it to the raw timeline length, and the
     * rescale then resets it to 50000, which is also the default kept when the timeline comes from
     * cache.
     */
    public long durationMs = 50000;

    public final int ballIndex;
    public float currentValue;
    public float brightness;
    /**
     * Phase offset for the brightness pulse: ball n is shifted n seconds within the 5 s cycle.
     */
    public final int periodMs;
    public float maxBrightness;

    public final ColorCurve curve;

    /**
     * Timeline in time order with contiguous half-open [startMs, endMs) ranges; it is non-null
     * only while state samples are being built.
     */
    public ColorSegment[] segments;
    public int[] colorMap = new int[6];
    public String[] colorNames = new String[6];

    public float currentX;
    public float currentY;
    /**
     * Selects the colorMap, the transition-duration table and which cache set is used.
     */
    public final boolean isVariant;

    /**
     * brightness becomes both the base maxBrightness and the starting value; x and y hold the
     * position until updatePointPosition runs.
     */
    public BaseColorBall(float x, float y, float brightness, int ballIndex,
                         ColorCurve curve, boolean isVariant) {
        this.maxBrightness = brightness;
        this.ballIndex = ballIndex;

        this.periodMs = ballIndex * 1000;

        this.curve = curve;

        this.currentValue = ballIndex;
        this.brightness = brightness;
        this.currentX = x;
        this.currentY = y;
        this.isVariant = isVariant;

        // Must run before the loaders, because building the timeline reads colorMap through
        // mapIndex.
        initColorMap();
        loadStateSamples();
        loadPointSamples();
    }

    // 状态段数据结构，按时间轴顺序存储
    public static class ColorSegment {
        public long startMs, endMs;      // 开始/结束时间（ms）
        public int fromColor, toColor;   // 起始/目标颜色索引
        public boolean isTransition;     // 是否为过渡段

        public ColorSegment(long start, long end, int from, int to, boolean transition) {
            this.startMs = start;
            this.endMs = end;
            this.fromColor = from;
            this.toColor = to;
            this.isTransition = transition;
        }
    }

    /**
     * Deep copy of a timeline: each segment is recreated, so later edits to the source segment
     * objects don't reach the cache.
     */
    public static class SegmentSnapshot {
        public final ColorSegment[] segments;

        public SegmentSnapshot(ColorSegment[] source) {
            segments = new ColorSegment[source.length];
            for (int i = 0; i < source.length; i++) {
                ColorSegment seg = source[i];
                segments[i] = new ColorSegment(seg.startMs, seg.endMs, seg.fromColor, seg.toColor, seg.isTransition);
            }
        }
    }

    // 按比例缩放状态段时间轴
    public final void rescaleSegments(List<ColorSegment> rawSegments, long actualPhaseDuration) {
        // The scale factor is target over this.durationMs, so the caller must first set durationMs
        // to the raw timeline length; an empty list only takes the new duration.
        if (rawSegments.isEmpty()) {
            this.durationMs = actualPhaseDuration;
            return;
        }

        long rawDuration = this.durationMs;
        double scale = (double)actualPhaseDuration / rawDuration;

        // 调试信息
        if (ColorBallConfig.debugEnabled) {
            Logger.debug("BaseColorBall", "色球[" + ballIndex + "] 时间调整：实际时长=" + rawDuration +
                    ", 目标时长=" + actualPhaseDuration +
                    ", 缩放比例=" + scale);
        }

        // Boundaries are rounded from the running unrounded sum rather than per segment, so
        // rounding error never builds up, each start equals the previous end and each segment
        // keeps at least 1 ms. Example with scale 50000/55000: a raw 600 ms segment ends at
        // 545.45, rounded to 545; a following 1000 ms segment adds 909.09, giving 1454.55, rounded
        // to 1455.
        double scaledEnd = 0;
        long prevEnd = 0;

        for (int i = 0; i < rawSegments.size(); i++) {
            ColorSegment seg = rawSegments.get(i);
            long scaledStart = (i == 0) ? 0 : prevEnd;

            long segRawDuration = seg.endMs - seg.startMs;
            double scaledSegDuration = segRawDuration * scale;
            scaledEnd += scaledSegDuration;

            long scaledSegEnd = Math.round(scaledEnd);
            long roundedDuration = scaledSegEnd - scaledStart;
            if (roundedDuration < 1) roundedDuration = 1;
            scaledSegEnd = scaledStart + roundedDuration;
            prevEnd = scaledSegEnd;

            ColorSegment newSeg = new ColorSegment(scaledStart, scaledSegEnd,
                    seg.fromColor, seg.toColor, seg.isTransition);
            rawSegments.set(i, newSeg);
        }

        // The last end is forced to exactly the target, so the timeline covers 0..target whatever
        // the rounding or the 1 ms floor left over.
        if (!rawSegments.isEmpty()) {
            ColorSegment lastSegment = rawSegments.get(rawSegments.size() - 1);
            if (lastSegment.endMs != actualPhaseDuration) {
                ColorSegment adjusted = new ColorSegment(
                        lastSegment.startMs, actualPhaseDuration,
                        lastSegment.fromColor, lastSegment.toColor, lastSegment.isTransition
                );
                rawSegments.set(rawSegments.size() - 1, adjusted);
            }
        }

        this.durationMs = actualPhaseDuration;

        if (ColorBallConfig.debugEnabled) {
            Logger.debug("BaseColorBall", "色球[" + ballIndex + "] 时间调整完成，最终时长：" + durationMs);
        }
    }

    // 二分查找优化
    public final ColorSegment segmentAt(long timeMs) {
        // Binary search over half-open ranges relies on segments being sorted and contiguous;
        // times before 0 map to the first segment and times at or past durationMs map to the last.
        if (segments == null || segments.length == 0) return null;

        if (timeMs < 0) return segments[0];
        if (timeMs >= durationMs) return segments[segments.length - 1];

        int low = 0;
        int high = segments.length - 1;

        // 二分查找
        while (low <= high) {
            int mid = low + (high - low) / 2;
            ColorSegment seg = segments[mid];

            if (timeMs >= seg.startMs && timeMs < seg.endMs) {
                return seg;
            } else if (timeMs < seg.startMs) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        if (ColorBallConfig.debugEnabled) {
            Logger.warn("BaseColorBall", "二分查找失败，回退到线性查找，时间: " + timeMs);
        }

        // Reached only when the binary search misses, such as a time in a gap between segments; if
        // the scan also fails, the last segment is returned.
        for (ColorSegment seg : segments) {
            if (timeMs >= seg.startMs && timeMs < seg.endMs) {
                return seg;
            }
        }

        // 如果还没找到，返回最后一个
        return segments[segments.length - 1];
    }

    /**
     * Random walk over raw color indices. After a stable segment in the ball's own color, each
     * step either holds (stable) or moves one index with wraparound (transition), using
     * stableDuration and transitionDuration. With default scales the walk stops once it is past
     * 45000 ms and its next color maps to the same value as the ball's own index; otherwise it
     * runs until it passes 60000 ms. The result is then rescaled to exactly 50000 ms.
     */
    public final void buildSegments() {
        // 主序列按最大时长生成，至少达到最小时长后才允许结束
        long minDuration = (long) (50000 * ColorBallConfig.minTimeScale);
        long maxDuration = (long) (50000 * ColorBallConfig.maxTimeScale);
        this.durationMs = maxDuration;

        List<ColorSegment> segmentList = new ArrayList<>();

        // 先生成不超过 maxDuration 的主序列，后续再线性缩放到 50s
        long currentTime = 0;
        int currentColor = this.ballIndex;       // 起始颜色就是色球自己的颜色

        // 初始方向保存在数组中，供 nextDirection 读取和更新
        int currentDirection = (currentColor >= 3) ? -1 : 1;
        int[] currentDirHolder = new int[]{currentDirection};

        // 第一段：静止状态，颜色就是色球自己的颜色
        int stableDuration = stableDuration(currentColor);
        segmentList.add(new ColorSegment(currentTime, currentTime + stableDuration,
                currentColor, currentColor, false));
        currentTime += stableDuration;

        // 后续段：状态和过渡
        int direction = 0;

        while (currentTime <= maxDuration) {
            // 选择下一个颜色（过渡段使用）
            direction = nextDirection(currentColor, currentTime, direction, currentDirHolder);
            // Adding 6 keeps the sum positive before %, so 0 moving -1 becomes 5 and 5 moving +1
            // becomes 0; with direction 0 this is just the current color.
            int nextColorRaw = (currentColor + direction + 6) % 6;

            long nextEndTime;

            if (direction == 0) {
                // 下一步是静止
                int stableDur = stableDuration(currentColor);
                nextEndTime = currentTime + stableDur;
                segmentList.add(new ColorSegment(currentTime, nextEndTime,
                        currentColor, currentColor, false));
            } else {
                // 下一步是过渡
                int transitionDur = transitionDuration(currentColor, nextColorRaw, currentTime);
                nextEndTime = currentTime + transitionDur;
                segmentList.add(new ColorSegment(currentTime, nextEndTime,
                        currentColor, nextColorRaw, true));
            }

            // 推进主序列游标（正常长度），稍后统一缩放
            currentTime = nextEndTime;

            // 检查是否满足结束条件：至少 minDuration，且回到与自身映射相同的颜色编号
            if (currentTime >= minDuration) {
                // Compared through mapIndex, so for variant ball 0 the walk may also end on raw
                // color 4, since both map to 0.
                int nextMapped = mapIndex(nextColorRaw);
                if (nextMapped == mapIndex(this.ballIndex)) {
                    this.durationMs = currentTime;
                    break;
                }
            }

            currentColor = nextColorRaw;
        }

        // 将主序列缩放到 50s
        rescaleSegments(segmentList, 50000);

        // 保存时间轴
        segments = segmentList.toArray(new ColorSegment[0]);

        if (ColorBallConfig.debugEnabled) {
            Logger.debug("BaseColorBall", "色球[" + ballIndex + "] 生成颜色序列，共" +
                    segmentList.size() + "个状态时长为：" + durationMs);
            logSegments();
        }
    }

    /**
     * On a cache hit the ball uses the snapshot's array itself; on a miss it builds the timeline
     * and stores a deep copy. durationMs is not restored from the cache and keeps its current
     * value.
     */
    public final void loadSegments() {
        SegmentSnapshot[] cache = isVariant ? variantCache : plainCache;
        SegmentSnapshot snapshot = cache[ballIndex];
        if (snapshot != null) {
            this.segments = snapshot.segments;
            return;
        }

        buildSegments();

        cache[ballIndex] = new SegmentSnapshot(this.segments);
    }

    public final void buildStateSamples() {
        loadSegments();

        // With durationMs 50000 this gives 101 samples; the one at 50000 ms is clamped to 49999,
        // so it still falls inside the last segment.
        sampleCount = (int)(durationMs / sampleStepMs) + 1;
        stateSamples = new float[sampleCount];

        for (int i = 0; i < sampleCount; i++) {
            long time = i * (long) sampleStepMs;
            if (time >= durationMs) time = durationMs - 1;

            ColorSegment seg = segmentAt(time);
            float value;

            if (seg == null) {
                value = ballIndex;
            } else if (!seg.isTransition) {
                // 静止段：直接返回颜色值
                value = seg.fromColor;
            } else {
                // 过渡段：线性插值
                long segDuration = seg.endMs - seg.startMs;
                long timeInSeg = time - seg.startMs;

                if (segDuration > 0) {
                    float t = (float) timeInSeg / segDuration;
                    t = Math.max(0, Math.min(1, t));

                    // Interpolates the color index itself: a transition from 2 to 3 sampled a
                    // quarter of the way in gives 2.25.
                    value = seg.fromColor + (seg.toColor - seg.fromColor) * t;
                } else {
                    value = seg.toColor;
                }
            }

            stateSamples[i] = value;
        }

        // Releases the timeline once sampled; only stateSamples is kept, and segmentAt returns
        // null after this.
        segments = null;
    }

    /**
     * gradients comes from the manager per variant flag and is indexed by ballIndex. A cached
     * array is adopted as is and its length becomes sampleCount; otherwise a freshly built,
     * non-empty track is stored for later balls.
     */
    public final void loadStateSamples() {
        BallColorShaderManager manager = BallColorShaderManager.getInstance();
        float[][] gradients = manager.getGradients(isVariant);

        float[] cache = gradients[ballIndex];
        if (cache != null) {
            stateSamples = cache;
            sampleCount = cache.length;
            return;
        }

        buildStateSamples();

        if (stateSamples != null && sampleCount > 0) {
            gradients[ballIndex] = stateSamples;
        }
    }

    public final void buildPointSamples() {
        // 500ms 步长，覆盖 40s
        final int pointSampleStepMs = 500;
        // 81 points at 0, 500, ..., 40000 ms, stored as interleaved x,y, so pointCount is 162.
        final int sampleCount = (int)(40000 / pointSampleStepMs) + 1;
        pointSamples = new float[sampleCount * 2];  // 每个点存储 x, y
        pointCount = sampleCount * 2;

        // 使用 curve.positionAt() 生成每个点的位置
        for (int i = 0; i < sampleCount; i++) {
            int time = i * pointSampleStepMs;
            // Phase stays below 1: the point at 40000 ms is sampled at 39999/40000, so positionAt
            // only receives values in [0, 1).
            float phase = (float) (time >= 40000 ? time - 1 : time) / 40000;
            float[] position = curve.positionAt(phase);

            // 存储 x 和 y
            pointSamples[i * 2] = position[0];  // x
            pointSamples[i * 2 + 1] = position[1];  // y
        }
    }

    /**
     * Unlike the color track, this position cache is not split by the variant flag; it is indexed
     * only by ballIndex.
     */
    public final void loadPointSamples() {
        BallColorShaderManager manager = BallColorShaderManager.getInstance();
        float[][] outputGradients = manager.getOutputGradients();

        float[] cache = outputGradients[ballIndex];
        if (cache != null) {
            pointSamples = cache;
            pointCount = cache.length;
            return;
        }

        buildPointSamples();

        if (pointSamples != null && pointCount > 0) {
            outputGradients[ballIndex] = pointSamples;
        }
    }



    /**
     * Indices outside colorMap are returned unchanged.
     */
    public final int mapIndex(int index) {
        if (index >= 0 && index < colorMap.length) {
            return colorMap[index];
        }
        return index;
    }

    // 根据是否变体初始化 colorMap
    public final void initColorMap() {
        if (isVariant) {
            // The variant map folds six raw colors onto 0, 2, 3 and 5: raw 0 and 4 both act as 0,
            // and raw 1 and 5 both act as 2.
            colorMap = new int[] { 0, 2,  3, 5, 0, 2 };
        } else {
            colorMap = new int[] { 0, 1, 2, 3, 4, 5 };
        }
    }

    // 根据起点和终点计算过渡动画时长
    public final int transitionDuration(int fromColor, int toColor, long currentTime) {
        // Deterministic seed from the ball, both colors and the seconds digit of currentTime; for
        // example, ball 2 going from 2 to 3 at 12345 ms gives 20000+200+30+2 = 20232.
        int hash = ballIndex * 10000 + fromColor * 100 + toColor * 10 +
                (int)((currentTime / 1000) % 10);

        // The duration table is chosen by the lower of the two mapped colors.
        int mappedMin = Math.min(mapIndex(fromColor), mapIndex(toColor));
        int base;
        int range;

        if (isVariant) {
            switch (mappedMin) {
                case 0:
                case 1:
                    base = ColorBallConfig.longTransitionA;
                    range = ColorBallConfig.shortTransitionA;
                    break;
                case 2:
                case 3:
                    base = ColorBallConfig.transitionB;
                    range = ColorBallConfig.shortTransitionB;
                    break;
                default:
                    base = ColorBallConfig.transitionBase;
                    range = ColorBallConfig.transitionScale;
                    break;
            }
        } else {
            base = ColorBallConfig.transitionBase;
            range = ColorBallConfig.transitionScale;
        }

        double rand = hashRandom(hash);
        // rand lies in [0, 1], so the result is base plus 0..range, reaching range+1 only when
        // rand is exactly 1; with defaults, a plain ball gets 1000..1500 ms.
        return base + (int)(rand * (range + 1));
    }

    // 静止持续时间
    public final int stableDuration(int colorIndex) {
        // With defaults, mapped 2 or 3 holds 300 ms and everything else holds 600 ms; unmapped
        // indices fall to defaultDuration.
        int mapped = mapIndex(colorIndex);
        if (mapped == 2 || mapped == 3) {
            return ColorBallConfig.fastDuration;
        } else if (mapped == 4 || mapped == 5) {
            return ColorBallConfig.mediumDuration;
        } else {
            return ColorBallConfig.defaultDuration;
        }
    }

    public final String colorName(int index) {
        int mapped = mapIndex(index);
        // An index outside 0..5 passes through mapIndex unchanged and throws
        // ArrayIndexOutOfBoundsException here.
        return colorNames[mapped];
    }

    /**
     * Chooses -1, 0 or +1 for the next step. At a mapped end color (0 or 5), a stopped walk always
     * moves inward, a moving one moves inward only when rand is below that end's threshold, and
     * the holder records the inward direction. Elsewhere, a moving walk keeps its direction, stops
     * or reverses according to the odd thresholds. A stopped walk resumes the holder's direction
     * or its opposite according to the even thresholds.
     */
    public final int nextDirection(int current, long currentTime, int currentDir, int[] currentDirHolder) {
        double rand = hashRandom((int)currentTime);

        int mapped = mapIndex(current);
        switch (mapped) {
            case 0: {
                if (currentDir == 0) {
                    currentDir = 1;
                } else {
                    // ballZeroRightThreshold defaults to 0 and rand is never negative, so by
                    // default a walk that arrives at color 0 while moving stops there.
                    if (rand < ColorBallConfig.ballZeroRightThreshold) {
                        currentDir = 1;
                    } else {
                        currentDir = 0;
                    }
                }
                currentDirHolder[0] = 1;
                return currentDir;
            }
            case 5: {
                if (currentDir == 0) {
                    currentDir = -1;
                } else {
                    // Mirror of the color 0 case; ballFiveLeftThreshold also defaults to 0.
                    if (rand < ColorBallConfig.ballFiveLeftThreshold) {
                        currentDir = -1;
                    } else {
                        currentDir = 0;
                    }
                }
                currentDirHolder[0] = -1;
                return currentDir;
            }
            default: {
                if (currentDir != 0) {
                    if (rand < ColorBallConfig.oddHighThreshold) {
                        return currentDir;
                    } else if (rand < ColorBallConfig.oddHighThreshold + ColorBallConfig.oddWindow) {
                        return 0;
                    } else {
                        return -currentDir;
                    }
                } else {
                    if (rand < ColorBallConfig.evenLowThreshold) {
                        // Resumes the direction last recorded at an end color, not the step taken
                        // before the pause.
                        return currentDirHolder[0];
                    } else if (rand < ColorBallConfig.evenLowThreshold + ColorBallConfig.evenWindow) {
                        return -currentDirHolder[0];
                    } else {
                        // Reached only when rand is at least evenLowThreshold + evenWindow, which
                        // is 1 with the defaults.
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * Bit mixer: xor-shifts and wrapping int multiplications spread the seed's bits, then the sign
     * bit is masked off and the result divided by Integer.MAX_VALUE, giving a repeatable value in
     * [0, 1] for each seed.
     */
    public final double hashRandom(int seed) {
        int x = seed;
        x = ((x >>> 16) ^ x) * 0x85ebca6b;
        x = ((x >>> 13) ^ x) * 0xc2b2ae35;
        x = (x >>> 16) ^ x;
        return (double)(x & 0x7fffffff) / Integer.MAX_VALUE;
    }

    // 打印所有状态段信息用于调试
    public final void logSegments() {
        if (!ColorBallConfig.debugEnabled) return;

        StringBuilder sb = new StringBuilder();
        sb.append("色球[").append(ballIndex).append("] 颜色序列详情:\n");

        // Needs segments to be set; buildSegments calls this before buildStateSamples clears the
        // array.
        for (int i = 0; i < segments.length; i++) {
            ColorSegment seg = segments[i];
            if (seg == null) {
                sb.append(String.format("  状态%d: %dms-%dms, %s->%s, %s\n",
                        i,
                        -1, -1,  // 用 -1 表示参数缺失
                        -1, -1,  // 颜色索引缺失
                        "异常"));
                continue;
            }

            String status = seg.isTransition ? "过渡" : "稳定";
            sb.append(String.format("  状态%d: %dms-%dms, %s->%s, %s\n",
                    i,
                    seg.startMs, seg.endMs,
                    colorName(seg.fromColor),
                    colorName(seg.toColor),
                    status));
        }

        // 验证首尾连续性
        if (segments.length > 0) {
            ColorSegment first = segments[0];
            ColorSegment last = segments[segments.length - 1];
            if (first != null && last != null) {
                // Compares the raw indices of the first from-color and the last to-color, not
                // their mapped values.
                sb.append(String.format("首尾连续性检查: 开始颜色=%s, 结束颜色=%s, %s\n",
                        colorName(first.fromColor),
                        colorName(last.toColor),
                        first.fromColor == last.toColor ? "连续✓" : "不连续✗"));
            }
        }

        Logger.debug("BaseColorBall", sb.toString());
    }

    /**
     * Process-wide tunables read at build or update time; edits made after a ball's timeline or
     * samples are cached don't change those caches.
     */
    public static abstract class ColorBallConfig {
        // 方向选择参数
        public static float oddHighThreshold = 0.6f;
        public static float oddWindow = 0.3f;
        public static float evenLowThreshold = 0.7f;
        public static float evenWindow = 0.3f;

        // 静止时长范围
        public static int fastDuration = 300;
        public static int mediumDuration = 600;
        public static int defaultDuration = 600;

        public static int longTransitionA = 800;
        public static int shortTransitionA = 400;
        public static int transitionB = 600;
        public static int shortTransitionB = 300;
        public static int transitionBase = 1000;
        public static int transitionScale = 500;

        // 左右尽头约束阈值
        public static float ballZeroRightThreshold;
        public static float ballFiveLeftThreshold;

        // 其他配置
        public static float minBrightness = 0.9f;
        public static float maxBrightness = 1.1f;
        public static float referenceDuration = 600f;
        /**
         * With the 50000 ms base, these give the 45000 ms minimum and the 60000 ms cap for the raw
         * timeline.
         */
        public static float minTimeScale = 0.9f;
        public static float maxTimeScale = 1.2f;

        // 调试开关（放到最后）
        public static boolean debugEnabled = false;
    }

    // 根据时间更新点位置
    public void updatePointPosition(long time) {
        // Positions repeat every 40 s. The slot is the position divided by 500 and the remainder
        // blends toward the next point; for example, 41250 ms gives slot 2 with 250 ms in, halfway
        // between points 2 and 3. A negative time gives a negative remainder and falls to the
        // first point.
        long cyclePos = time % 40000;

        long timeIndex = cyclePos / 500;
        long fractionalMs = cyclePos % 500;

        int index = (int) timeIndex * 2;  // 乘以 2 访问 x, y
        int nextIndex = ((int) timeIndex + 1) * 2;  // 下一个索引

        // 边界保护
        if (index >= pointCount - 2) {
            currentX = pointSamples[pointCount - 2];  // x
            currentY = pointSamples[pointCount - 1];  // y
            return;
        }
        if (index < 0) {
            currentX = pointSamples[0];
            currentY = pointSamples[1];
            return;
        }

        // 精确匹配
        if (fractionalMs == 0) {
            currentX = pointSamples[index];  // x
            currentY = pointSamples[index + 1];  // y
            return;
        }

        // 插值计算
        float fraction = (float) fractionalMs / 500;
        currentX = pointSamples[index] + (pointSamples[nextIndex] - pointSamples[index]) * fraction;
        currentY = pointSamples[index + 1] + (pointSamples[nextIndex + 1] - pointSamples[index + 1]) * fraction;
    }



    /**
     * 根据时间更新当前值
     * @param time 当前时间（毫秒）
     */
    public void updateCurrentValue(long time) {
        // The cycle is durationMs, 50000 ms after building. For example, 1250 ms gives sample 2
        // with 250 ms in, halfway from sample 2 to sample 3; negative times fall to sample 0.
        long totalCycle = durationMs;
        long cyclePos = time % totalCycle;

        long timeIndex = cyclePos / sampleStepMs;
        long fractionalMs = cyclePos % sampleStepMs;

        int index = (int) timeIndex;
        int nextIndex = index + 1;

        // 边界保护
        if (index >= sampleCount - 1) {
            currentValue = stateSamples[sampleCount - 1];
            return;
        }
        if (index < 0) {
            currentValue = stateSamples[0];
            return;
        }

        // 精确匹配：不需要插值
        if (fractionalMs == 0) {
            currentValue = stateSamples[index];
            return;
        }

        // 插值计算：使用原始时间计算分数
        float fraction = (float) fractionalMs / sampleStepMs;
        currentValue = stateSamples[index] +
                fraction * (stateSamples[nextIndex] - stateSamples[index]);
    }


    /**
     * 根据时间更新亮度
     * @param time 当前时间（毫秒）
     */
    public void updateBrightness(long time) {
        // 使用周期函数计算亮度
        float phase = (float) ((time + periodMs) % 5000 * Math.PI * 2 / 5000.0);
        float brightnessCycle = (float)(Math.sin(phase) + 1) / 2f;

        // 根据周期值插值计算亮度
        float range = ColorBallConfig.maxBrightness - ColorBallConfig.minBrightness;
        // Uses the config's 0.9..1.1 range, scaled by this ball's own maxBrightness field rather
        // than the config field of the same name.
        brightness = (ColorBallConfig.minBrightness + brightnessCycle * range) * maxBrightness;

        // brightness 取值范围为 maxBrightness 的 0.9~1.1 倍
        brightness = Math.max(ColorBallConfig.minBrightness * maxBrightness, Math.min(maxBrightness * ColorBallConfig.maxBrightness, brightness));
    }
}
