package com.aliyun.ams.tyid;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The result of an asynchronous TYIDManager call.
 */
public interface TYIDManagerFuture<V> {
    V getResult() throws TYIDException, IOException;

    V getResult(long timeout, TimeUnit unit) throws TYIDException, IOException;
}
