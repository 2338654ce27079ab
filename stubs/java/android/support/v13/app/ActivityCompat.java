/* Stand-in for support-v13's ActivityCompat (not served): hands on to support-v4's. */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
