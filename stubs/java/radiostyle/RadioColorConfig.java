// Stand-in for the widget library's radio button style table (radiostyle.RadioColorConfig), the same table as the check box's
// (styles.RadioColorConfig).
package radiostyle;

public class RadioColorConfig extends styles.RadioColorConfig {
    public RadioColorConfig(styles.RadioColorConfig config) {
        super(config.getStyleKeys(), config.getCheckedControls(), config.getUncheckedControls(),
                config.getAnimToUncheckedPathControls(), config.getAnimToUncheckedTargetControls(),
                config.getAnimToCheckedPathControls(), config.getAnimToCheckedTargetControls());
    }
}
