// Stand-in for radiostyle.RadioStyleUtils (bundled library class missing from the first commit).
package radiostyle;

public class RadioStyleUtils {
}
