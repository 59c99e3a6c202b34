// Stand-in for support.DeviceCapability (bundled library class missing from the first commit).
package support;

public class DeviceCapability {
}
