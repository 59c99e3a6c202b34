// Stand-in for styles.RadioStyleUtils (bundled library class missing from the first commit).
package styles;

public class RadioStyleUtils {
}
