// Stand-in for the old support library's android.support.v4.app.Fragment, the type the served
// ARouter 1.5.2 route compiler looks up to tell fragment routes apart; this build links AndroidX,
// whose Fragment it is.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
