/* Stand-in for the android.arch lifecycle library, which no registry here serves: only the members
 * that the support library and Glide call. */
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
