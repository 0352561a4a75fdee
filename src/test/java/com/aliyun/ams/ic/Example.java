/*
 * Builds a TYIDManager over a TyidService under Robolectric and prints each field of the device
 * record from Utility.getSystemInfo. It then runs four manager calls in turn: a future read at
 * once, a callback that needs the main looper idled, a synchronous getter, and an argument check
 * that throws.
 */
package com.aliyun.ams.ic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.service.TyidService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The libraries' example, run with exec:java (README); not a test. Prints the device record, then
 * a few TYIDManager calls on the TyidService stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before getSystemInfo runs, since the record includes device id, IMSI and phone
        // number, which Android reads only with READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TYIDManager manager = TYIDManager.get(app, new TyidService());

        for (Map.Entry<String, String> field : Utility.getSystemInfo(app).entrySet()) {
            System.out.println(field.getKey() + " = " + field.getValue());
        }

        // TyidService answers inside the login call itself, so getResult finds the Bundle already
        // set and does not wait.
        System.out.println("login future: " + manager.login("alice", "secret", null, null, null, null).getResult());
        manager.getAccountInfo(future -> {
            try {
                System.out.println("getAccountInfo callback: " + future.getResult());
            } catch (Exception e) {
                System.out.println("getAccountInfo failed: " + e);
            }
        }, null);
        // With a null handler the callback is posted to the main looper, so its line prints only
        // here, when the looper is idled, and before getLoginState.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getLoginState: " + manager.getLoginState());
        try {
            // An empty token fails the manager's own check with IllegalArgumentException before
            // any service call is made.
            manager.loginAlipay("2088", "", null, null, null);
        } catch (IllegalArgumentException e) {
            System.out.println("loginAlipay with no token: " + e.getMessage());
        }
    }
}
