package com.aliyun.ams.tyid;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * The callback that TyidService answers an asynchronous call on.
 */
public interface ITYIDManagerResponse {
    void onResult(Bundle bundle) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements ITYIDManagerResponse {
    }
}
