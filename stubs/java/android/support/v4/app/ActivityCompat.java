// Stands in for android.support.v4.app.ActivityCompat (the support-library name of androidx ActivityCompat).
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
