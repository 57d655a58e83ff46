/*
 * Receives one asynchronous load result, or null on failure or clearing.
 */
package app.image;

public interface LoadCallback<T> {
    void onComplete(T result);
}
