package com.aliyun.ams.tyid;

/**
 * Runs on the caller's handler once the future is done.
 */
public interface TYIDManagerCallback<V> {
    void run(TYIDManagerFuture<V> future);
}
