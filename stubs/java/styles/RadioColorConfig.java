// Stand-in for the widget library's check box style table (styles.RadioColorConfig): per style type, the style attributes that hold
// the checked, unchecked and transition drawables, and which of their named paths (background, frame, tick, second tick/stroke,
// mask) take the current colors.
package styles;

public class RadioColorConfig {
    private final int[][] styleKeys;
    private final boolean[][] checkedControls;
    private final boolean[][] uncheckedControls;
    private final boolean[][] animToUncheckedPathControls;
    private final boolean[][] animToUncheckedTargetControls;
    private final boolean[][] animToCheckedPathControls;
    private final boolean[][] animToCheckedTargetControls;

    public RadioColorConfig(int[][] styleKeys, boolean[][] checkedControls, boolean[][] uncheckedControls,
                            boolean[][] animToUncheckedPathControls, boolean[][] animToUncheckedTargetControls,
                            boolean[][] animToCheckedPathControls, boolean[][] animToCheckedTargetControls) {
        this.styleKeys = styleKeys;
        this.checkedControls = checkedControls;
        this.uncheckedControls = uncheckedControls;
        this.animToUncheckedPathControls = animToUncheckedPathControls;
        this.animToUncheckedTargetControls = animToUncheckedTargetControls;
        this.animToCheckedPathControls = animToCheckedPathControls;
        this.animToCheckedTargetControls = animToCheckedTargetControls;
    }

    public int[][] getStyleKeys() {
        return styleKeys;
    }

    public int[][] getStyleIndexes() {
        return styleKeys;
    }

    public boolean[][] getCheckedControls() {
        return checkedControls;
    }

    public boolean[][] getUncheckedControls() {
        return uncheckedControls;
    }

    public boolean[][] getCheckedFillFlags() {
        return checkedControls;
    }

    public boolean[][] getUncheckedFillFlags() {
        return uncheckedControls;
    }

    public boolean[][] getAnimToUncheckedPathControls() {
        return animToUncheckedPathControls;
    }

    public boolean[][] getAnimToUncheckedTargetControls() {
        return animToUncheckedTargetControls;
    }

    public boolean[][] getAnimToCheckedPathControls() {
        return animToCheckedPathControls;
    }

    public boolean[][] getAnimToCheckedTargetControls() {
        return animToCheckedTargetControls;
    }

    public boolean[][] getCheckedTransitionPathFlags() {
        return animToCheckedPathControls;
    }

    public boolean[][] getCheckedTransitionTargetFlags() {
        return animToCheckedTargetControls;
    }

    public boolean[][] getUncheckedTransitionPathFlags() {
        return animToUncheckedPathControls;
    }

    public boolean[][] getUncheckedTransitionTargetFlags() {
        return animToUncheckedTargetControls;
    }
}
