// Stand-in for the old support library's Fragment, which ARouter 1.5.2's compiler and API look up: hands on to androidx.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
