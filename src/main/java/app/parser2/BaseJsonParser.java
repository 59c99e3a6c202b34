/*
 * Common abstract base for the app's JSON reply parsers; it adds nothing to JsonParser2.
 */
package app.parser2;

import com.vivo.findphone.baselibrary.net.JsonParser2;

public abstract class BaseJsonParser extends JsonParser2 {
}
