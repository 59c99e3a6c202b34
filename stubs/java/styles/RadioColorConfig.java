// Stand-in for styles.RadioColorConfig (bundled library class missing from the first commit).
package styles;

public class RadioColorConfig {
}
