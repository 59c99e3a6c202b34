package jsbridge;

/**
 * The find network screen as the web page's handler sees it.
 */
public interface DeviceRecord extends callback.DeviceRecord {
}
