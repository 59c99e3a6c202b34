/*
 * Common parser base for the JSON reply parsers, adding nothing to JsonParser2.
 */
package app.parser;

import com.vivo.findphone.baselibrary.net.JsonParser2;

abstract public class JsonDataParser extends JsonParser2 {
}
