/*
 * Receives the outcome of a remote call as a code and reason.
 */
package app.remote.callback;

/**
 * Remote Callback
 */
public interface RemoteCallback {
    void onResult(int code, String reason);
}
