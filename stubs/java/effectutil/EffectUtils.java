// Stand-in for effectutil.EffectUtils (bundled library class missing from the first commit).
package effectutil;

public class EffectUtils {
}
