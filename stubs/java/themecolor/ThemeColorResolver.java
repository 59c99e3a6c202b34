// Stand-in for themecolor.ThemeColorResolver (bundled library class missing from the first commit).
package themecolor;

public class ThemeColorResolver {
}
