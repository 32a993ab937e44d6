// Stand-in for the old support library's ActivityOptionsCompat, which ARouter 1.5.2 names: hands on to androidx.
package android.support.v4.app;

public class ActivityOptionsCompat extends androidx.core.app.ActivityOptionsCompat {
    protected ActivityOptionsCompat() {
    }
}
