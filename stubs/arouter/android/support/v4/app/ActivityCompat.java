// Stand-in for the old support library's ActivityCompat, which ARouter 1.5.2 calls: hands on to androidx.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
