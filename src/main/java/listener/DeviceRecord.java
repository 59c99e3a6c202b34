package listener;

/**
 * The find network screen as the web view page is one.
 */
public interface DeviceRecord extends jsbridge.DeviceRecord {
}
