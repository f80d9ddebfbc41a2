/* Stand-in for the android.arch lifecycle library, which no registry here serves: only the members
 * that the support library and Glide call. */
package android.arch.lifecycle;

import android.app.Activity;

public class ReportFragment {
    /** The support activities move their own LifecycleRegistry here; nothing more is reported. */
    public static void injectIfNeededIn(Activity activity) {
    }
}
