/*
 * The checked exception that TYIDManagerFuture.getResult declares; it can be built from a message,
 * a cause, or neither.
 */
package com.aliyun.ams.tyid;

public class TYIDException extends Exception {
    public TYIDException() {
        super();
    }

    public TYIDException(String message) {
        super(message);
    }

    public TYIDException(Throwable cause) {
        super(cause);
    }
}
