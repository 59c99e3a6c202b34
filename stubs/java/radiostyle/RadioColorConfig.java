// Stand-in for radiostyle.RadioColorConfig (bundled library class missing from the first commit).
package radiostyle;

public class RadioColorConfig {
}
