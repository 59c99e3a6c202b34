package app.util;

import android.content.Context;

/**
 * Where a light effect's data file lives: a context, the kind of location (1: the app's assets)
 * and the path in it.
 */
public class AssetLocator {
    /**
     * The only location kind named here; path is then inside the app's assets.
     */
    public static final int TYPE_ASSET = 1;

    public final Context context;
    public final int type;
    public final String path;

    public AssetLocator(Context context, int type, String path) {
        this.context = context;
        this.type = type;
        this.path = path;
    }
}
