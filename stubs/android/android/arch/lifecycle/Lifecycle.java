/* Stand-in for the android.arch lifecycle library, which no registry here serves: only the members
 * that the support library and Glide call. */
package android.arch.lifecycle;

public abstract class Lifecycle {
    public abstract State getCurrentState();

    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
