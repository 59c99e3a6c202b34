/*
 * Common abstract parent for the share-location JSON parsers, adding nothing to JsonParser2.
 */
package sharelocation.parser;

import com.vivo.findphone.baselibrary.net.JsonParser2;

public abstract class BaseParser extends JsonParser2 {
    public BaseParser() {
    }
}
