/*
 * Tests TYIDManager against a TyidService reached through a Binder whose local interface is a
 * dynamic proxy. Each answer holds a "call" string that shows which service method ran and with
 * which arguments, so the tests can check how the manager forwards and reorders them. The static
 * dead flag makes every proxied call throw RemoteException, which drives the failure codes the
 * manager answers with. Callbacks append to answers only when the main looper is idled, so tests
 * idle it before reading the list.
 */
package com.aliyun.ams.tyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.aliyun.ams.tyid.service.ITYIDService;
import com.aliyun.ams.tyid.service.TyidService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TYIDManagerTest {
    /** While set, every call on the service handed to TYIDManager throws RemoteException. */
    private static boolean dead;
    private TYIDManager manager;
    /**
     * Filled by callback in the order the main looper runs the posted callbacks.
     */
    private final List<Bundle> answers = new ArrayList<>();
    /**
     * A failing getResult becomes an AssertionError, so a broken answer fails the test instead of
     * being swallowed.
     */
    private final TYIDManagerCallback<Bundle> callback = future -> {
        try {
            answers.add(future.getResult());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    };

    @Before
    public void setUp() throws TYIDException {
        // Reset before each test, since a static flag would otherwise carry over from the
        // dead-service test.
        dead = false;
        final TyidService service = new TyidService();
        // The proxy forwards every ITYIDService method to the real stub unless dead is set.
        ITYIDService dying = (ITYIDService) Proxy.newProxyInstance(ITYIDService.class.getClassLoader(),
                new Class<?>[] {ITYIDService.class}, (proxy, method, args) -> {
                    if (dead) {
                        throw new RemoteException("service died");
                    }
                    try {
                        return method.invoke(service, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the service's own exception rather than the reflective wrapper,
                        // so the manager sees the same exception a direct call would throw.
                        throw e.getCause();
                    }
                });
        Binder binder = new Binder();
        // The descriptor must equal the one Stub.asInterface queries, or the manager would find no
        // local interface on this binder.
        binder.attachInterface(dying, "com.aliyun.ams.tyid.service.ITYIDService");
        manager = TYIDManager.get(RuntimeEnvironment.getApplication(), binder);
    }

    @Test
    public void futureAnswersAndCallbacksArePostedToTheGivenHandlerOrTheMainLooper() throws Exception {
        // A timed getResult keeps the test from hanging if no answer is ever set.
        Bundle result = manager.login("alice", "pw", "s1", "c1", null, null).getResult(1, TimeUnit.SECONDS);
        assertEquals(TyidService.NOT_SIGNED_IN, result.getInt("code"));
        // The call string is the arguments joined with ", ", so login("alice", "pw", "s1", "c1")
        // shows as "login(alice, pw, s1, c1)".
        assertEquals("login(alice, pw, s1, c1)", result.getString("call"));

        final List<Message> posted = new ArrayList<>();
        // Counts messages sent through this handler: post and sendMessage both reach
        // sendMessageAtTime.
        Handler given = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg);
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        manager.getCookie(callback, given);
        // The callback for getCookie goes to the given handler: one message.
        assertEquals(1, posted.size());
        manager.logout(callback, null);
        // A null handler posts to the main looper through another Handler, so this count stays at
        // one.
        assertEquals(1, posted.size());
        // Both answers exist already, but no callback has run until the looper is idled.
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Both handlers share the main looper, so the callbacks run in posting order: getCookie
        // first, then logout.
        assertEquals("getCookie()", answers.get(0).getString("call"));
        assertEquals("logout()", answers.get(1).getString("call"));
    }

    @Test
    public void argumentsReachTheServiceInTheOrderTheCallGives() throws Exception {
        Bundle result = manager.yunosValidateAccount("acc", "phone", "pw", null, null).getResult();
        // The manager reorders arguments: ("acc", "phone", "pw") reaches the service as account
        // "acc", password "pw", then "phone" last.
        assertEquals("yunosValidateAccount(acc, pw, phone)", result.getString("call"));
    }

    @Test
    public void argumentChecksThrow() {
        assertEquals("context is null!",
                assertThrows(IllegalArgumentException.class, () -> TYIDManager.get(null)).getMessage());
        assertEquals("account is empty", assertThrows(IllegalArgumentException.class,
                () -> manager.login("", "pw", null, null, null, null)).getMessage());
        assertEquals("alipay_token is empty", assertThrows(IllegalArgumentException.class,
                () -> manager.loginAlipay("uid", "", null, null, null)).getMessage());
        assertEquals("profile is almost empty", assertThrows(IllegalArgumentException.class,
                () -> manager.updateProfile("{\"nick\":\"a\"}", null, null)).getMessage());
        assertTrue(assertThrows(IllegalArgumentException.class,
                () -> manager.updateProfile("nick=a", null, null)).getCause() instanceof JSONException);
        assertEquals("api method is empty", assertThrows(IllegalArgumentException.class,
                () -> manager.yunosCommonApi(null, new HashMap<>(), "key", null)).getMessage());
    }

    @Test
    public void commonApiSendsOnlyNonEmptyValuesAndTheSecretApart() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.get");
        params.put("a", "");
        params.put("b", "2");
        // The params map goes to the service as one JSON string, with the secret "key" passed as a
        // separate argument.
        String call = manager.yunosCommonApi(null, params, "key", null).getResult().getString("call");
        assertTrue(call.startsWith("yunosCommonApi({") && call.endsWith("}, key)"));
        // Parses the JSON between "yunosCommonApi(" and ", key)" instead of comparing text,
        // because HashMap order, and so field order, is unspecified.
        JSONObject sent = new JSONObject(call.substring("yunosCommonApi(".length(), call.length() - ", key)".length()));
        assertEquals("user.get", sent.getString("api"));
        assertEquals("2", sent.getString("b"));
        // The empty value of "a" is dropped, leaving only "api" and "b": two fields.
        assertFalse(sent.has("a"));
        assertEquals(2, sent.length());
    }

    @Test
    public void deprecatedChangePasswordAnswersMinusOneWithoutTheService() throws Exception {
        // The deprecated call answers -1 itself; the missing "call" key shows the service was
        // never reached.
        Bundle result = manager.changePassword("pw", null, null).getResult();
        assertEquals(-1, result.getInt("code"));
        assertFalse(result.containsKey("call"));
    }

    @Test
    public void deadServiceAnswersTheFailureCodes() throws Exception {
        // With the service dead, the future and the callback both get code -10, getLoginState
        // gives -10, and yunosGetLoginState gives 201 instead of throwing.
        dead = true;
        assertEquals(-10, manager.getProfile(callback, null).getResult().getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-10, answers.get(0).getInt("code"));
        assertEquals(-10, manager.getLoginState());
        assertEquals(201, manager.yunosGetLoginState());
    }
}
