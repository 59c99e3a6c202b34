// Stand-in for the widget library's break point grid operation (breakpoint.GridOp): the grid of one width class (break point) with the spans of a view and its children.
package breakpoint;

import gridcontainer.GridInfo;

public class GridOp extends gridop.GridOp {
    /** A width class: level, lower width threshold (dp) and margin (dp). */
    public static class BreakPoint {
        private final int level;
        private final int threshold;
        private final int margin;

        public BreakPoint(int level, int threshold, int margin) {
            this.level = level;
            this.threshold = threshold;
            this.margin = margin;
        }

        public int getLevel() {
            return level;
        }

        public int getThreshold() {
            return threshold;
        }

        public int getMargin() {
            return margin;
        }
    }

    public static class Span {
        private final float value;

        public Span(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /** Grid spacing (dp), margins (dp) and the number of spans. */
    public static class GridConfig {
        private final int gridSpace;
        private final int gridMargins;
        private final int spanSum;

        public GridConfig(int gridSpace, int gridMargins, int spanSum) {
            this.gridSpace = gridSpace;
            this.gridMargins = gridMargins;
            this.spanSum = spanSum;
        }

        public int getGridSpace() {
            return gridSpace;
        }

        public int getGridMargins() {
            return gridMargins;
        }

        public int getSpanSum() {
            return spanSum;
        }
    }

    /** Span, offset, columns and gutter of a view or its children. */
    public static class SpanConfig {
        private final float span;
        private final int offset;
        private final int column;
        private final int gutter;

        public SpanConfig(float span, int offset, int column, int gutter) {
            this.span = span;
            this.offset = offset;
            this.column = column;
            this.gutter = gutter;
        }

        public float getSpan() {
            return span;
        }

        public int getOffset() {
            return offset;
        }

        public int getColumn() {
            return column;
        }

        public int getGutter() {
            return gutter;
        }
    }

    private final BreakPoint breakPoint;
    private final GridInfo gridInfo;
    private final GridConfig gridConfig;
    private final SpanConfig selfConfig;
    private final SpanConfig childConfig;

    public GridOp(BreakPoint breakPoint, GridInfo gridInfo, GridConfig gridConfig, SpanConfig selfConfig, SpanConfig childConfig) {
        super(null, 0, -1, null);
        this.breakPoint = breakPoint;
        this.gridInfo = gridInfo;
        this.gridConfig = gridConfig;
        this.selfConfig = selfConfig;
        this.childConfig = childConfig;
    }

    public BreakPoint getBreakPoint() {
        return breakPoint;
    }

    public GridInfo getGridInfo() {
        return gridInfo;
    }

    public GridConfig getGridConfig() {
        return gridConfig;
    }

    public SpanConfig getSelfConfig() {
        return selfConfig;
    }

    public SpanConfig getChildConfig() {
        return childConfig;
    }

    public Span getSpan() {
        return new Span(selfConfig == null ? 0 : selfConfig.getSpan());
    }

    public Span getChildSpan() {
        return new Span(childConfig == null ? 0 : childConfig.getSpan());
    }

    @Override
    public String toString() {
        return "GridOp{level=" + (breakPoint == null ? -1 : breakPoint.getLevel()) + ", span=" + getSpan().getValue() + ", childSpan=" + getChildSpan().getValue() + "}";
    }
}
