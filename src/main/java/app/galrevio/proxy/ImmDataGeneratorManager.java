/*
 * Holds one lazily created, process-wide instance with an IImmDataGenerator slot; getInstance
 * creates it on the first call under the class lock, so concurrent first callers get the same
 * object.
 */
package app.galrevio.proxy;

import com.vivo.vdfs.sdk.IImmDataGenerator;

// 本地加工数据请求回调
public final class ImmDataGeneratorManager {
    public static volatile ImmDataGeneratorManager instance;
    /**
     * Nothing here assigns it, so it stays null until outside code sets it.
     */
    public IImmDataGenerator generator;

    public static ImmDataGeneratorManager getInstance() {
        synchronized (ImmDataGeneratorManager.class) {
            if (instance == null) {
                instance = new ImmDataGeneratorManager();
            }
            return instance;
        }
    }
}
