/*
 * Abstraction that returns a mobile country code for a given context.
 */
package app.subscription;

import android.content.Context;

public interface MccProvider {
    int getMcc(Context context);
}
