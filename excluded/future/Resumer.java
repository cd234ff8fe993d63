/*
 * One resume attempt that takes a clause and a result and reports a boolean outcome.
 */
package future;

public interface Resumer<R> {
    boolean tryResume(Object clause, Object result);
}
