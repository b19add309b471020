/*
 * Generic single-method callback that receives one result value.
 */
package ads;

public interface ResultCallback<T> {
    public void onResult(T result);
}
