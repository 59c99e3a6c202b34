/*
 * Exposes a LazyValue that builds one Settings2 on first get; isEnabled always returns false.
 */
package calrevia;

public class Settings2 {
    public static LazyValue factory = new LazyValue() {
        @Override
        public Settings2 create() {
            return new Settings2();
        }
    };


    public static boolean isEnabled() {
        return false;
    }
}
