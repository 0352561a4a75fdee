package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.service.ITYIDService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides access to the user's aliyun credentials held by the
 * TyidService system service.
 * <p>Uses {@link Context#getSystemService} with "TyidService".
 */
public class TYIDManager {
    /**
     * Used only by get(). The RemoteException log lines use the tag "tyid" instead.
     */
    private static final String TAG = "TYIDManager";

    private final Context mContext;

    /**
     * Replaced by reGetService() after a RemoteException. Each task reads it when doWork() runs.
     */
    private ITYIDService mService = null;
    /**
     * One instance per process, created by either get() overload under the class lock.
     */
    private static TYIDManager mTYIDManager = null;

    /**
     * Target for callbacks when the caller passes no handler.
     */
    Handler mMainHandler;

    /**
     * Handles the responses coming back from AliyunIDService.
     */
    private abstract class TYTask extends FutureTask<Bundle> implements TYIDManagerFuture<Bundle> {

        /**
         * Null means the callback is posted to mMainHandler instead.
         */
        final Handler mHandler;

        /**
         * May be null, in which case nothing is posted.
         */
        final TYIDManagerCallback<Bundle> mCallback;

        /**
         * One stub per task, handed to the service, so each reply completes only the task that
         * sent it.
         */
        final Response mResponse;

        /**
         * Creates an instance of the TYTask class.
         *
         * @param handler The Handler.
         * @param callback The callback object.
         */
        public TYTask(Handler handler, TYIDManagerCallback<Bundle> callback) {
            // The callable is never run. The task completes only through set() from
            // Response.onResult or through cancel(), so get() waits for the remote reply and not
            // for any local work. If run() were ever called, this exception would come out of
            // getResult() as a rethrown RuntimeException.
            super(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
            this.mHandler = handler;
            this.mCallback = callback;
            this.mResponse = new Response();
        }

        /**
         * doWork() runs on the calling thread and only sends the request; the reply arrives later
         * through mResponse. The same future is returned whether or not the remote call went out.
         */
        public final TYIDManagerFuture<Bundle> start() {
            try {
                doWork();
            } catch (RemoteException e) {
                Log.d("tyid", "service dead. have catch RemoteException.");
                // When the service is dead, the task is completed here with code -10, the same
                // value getLoginState() returns on failure, so futures and callbacks get a result
                // instead of waiting. mResponse.onResult() calls set(), which runs done(), so the
                // callback is posted before the service is looked up again.
                Bundle bundle = new Bundle();
                bundle.putInt("code", -10);
                mResponse.onResult(bundle);
                // Only later calls use the refreshed service; this task is not retried.
                reGetService();
            }
            return this;
        }

        /**
         * Perform any work for this task. This should be start the work for the
         * operation and should not wait for the operation to complete because
         * any callbacks should be made on onResult.
         */
        public abstract void doWork() throws RemoteException;

        /**
         * A null timeout means waiting with no limit. getResult() without arguments uses that
         * form.
         */
        private Bundle internalGetResult(Long timeout, TimeUnit unit)
                throws TYIDException, IOException {

            try {
                if (timeout == null) {
                    return this.get();
                } else {
                    return this.get(timeout, unit);
                }
            } catch (CancellationException e) {
                // Cancellation, timeout and interrupt all become the same TYIDException with no
                // cause, so callers cannot tell them apart.
                throw new TYIDException();
            } catch (TimeoutException e) {
                throw new TYIDException();
            } catch (InterruptedException e) {
                throw new TYIDException();
            } catch (ExecutionException e) {
                // Tasks complete only through set() or cancel(), so this branch is reached only if
                // run() executes the throwing callable. IOException and unchecked throwables are
                // rethrown as they are, and UnsupportedOperationException is wrapped in
                // TYIDException.
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof UnsupportedOperationException) {
                    throw new TYIDException(cause);
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new IllegalStateException(cause);
                }
            } finally {
                // This runs on every exit. After a normal result the task is already done and the
                // cancel has no effect. After a timeout or interrupt it cancels the task, so a
                // reply that arrives later is ignored by set(). done() still fires and posts the
                // callback with a cancelled future, whose getResult() throws TYIDException.
                cancel(true);
            }
        }

        /**
         * Waits if necessary for the computation to complete, and then
         * retrieves its result.
         *
         * @return The result bundle for the operation.
         * @throws TYIDException If the operation is canceled for any reason.
         * @throws IOException If the operation canceled because of IOException
         */
        @Override
        public Bundle getResult() throws TYIDException, IOException {
            return internalGetResult(null, null);
        }

        /**
         * Waits if necessary for at most the given time for the computation to
         * complete, and then retrieves its result.
         *
         * @param timeout The time to wait for result.
         * @param unit The time unit for the timeout.
         * @throws TYIDException If the operation is canceled for any reason.
         * @throws IOException If the operation canceled because of IOException
         */
        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws TYIDException, IOException {
            return internalGetResult(timeout, unit);
        }

        /**
         * Called when the response is received from aliyunIDservice. Sets the
         * result bundle with the response bundle.
         */
        private class Response extends ITYIDManagerResponse.Stub {
            @Override
            public void onResult(Bundle bundle) {
                // FutureTask keeps only the first value set. A second onResult for the same task,
                // or one arriving after a timeout cancelled it, is ignored.
                TYTask.this.set(bundle);
            }

            @Override
            public void onError(int code, String message) {
            }

        }

        /**
         * Posts the callback once the task is done.
         */
        @Override
        protected void done() {
            // done() runs once per task, after set() or cancel(). With no callback, the result is
            // only reachable through getResult().
            if (mCallback != null) {
                // The future passed here is already done, so calling getResult() inside the
                // callback returns without blocking.
                postToHandler(mHandler, mCallback, this);
            }
        }
    }

    /**
     * Method Summary.
     *
     * @param context The context.
     * @return TYIDManager, 获取TYIDManager的实例（单例）
     * @throws TYIDException It will be thrown if TyidService cannot be obtained.
     */
    public static TYIDManager get(final Context context) throws TYIDException {
        // This check runs even when an instance already exists. After the first successful call,
        // the context argument is otherwise ignored.
        if (null == context) {
            throw new IllegalArgumentException("context is null!");
        }

        // The class lock makes creation happen once across threads. reGetService() takes the same
        // lock.
        synchronized (TYIDManager.class) {
            if (null == mTYIDManager) {
                IBinder tyidServiceBinder = (IBinder) context.getSystemService("TyidService");
                // Logs the binder, or "null" when the service is absent.
                Log.d(TAG, tyidServiceBinder + "");

                // Nothing is cached on failure, so a later call looks the service up again.
                if (null == tyidServiceBinder) {
                    throw new TYIDException("cannot get TyidService!");
                }

                ITYIDService tyidService = ITYIDService.Stub.asInterface(tyidServiceBinder);
                // The first caller's context is held by a static field. It is used for the main
                // handler and for every later service lookup.
                mTYIDManager = new TYIDManager(context, tyidService);
            }
        }

        return mTYIDManager;
    }

    /**
     * 获取TYIDManager的实例（单例）
     *
     * @param context The context.
     * @param binder  service's iBinder.
     * @return TYIDManager
     * @throws TYIDException if no instance exists yet and the given binder is null
     */
    public static TYIDManager get(final Context context, final IBinder binder) throws TYIDException {
        if (null == context) {
            throw new IllegalArgumentException("context is null!");
        }

        synchronized (TYIDManager.class) {
            if (null == mTYIDManager) {
                // The binder is checked and used only while no instance exists. Once one does, the
                // given binder is ignored, even if it differs from the one in use.
                if (null == binder) {
                    throw new TYIDException("input binder is null!");
                }
                ITYIDService tyidService = ITYIDService.Stub.asInterface(binder);
                mTYIDManager = new TYIDManager(context, tyidService);
            }
        }

        return mTYIDManager;
    }

    /**
     * Constructor.
     *
     * @param context 上下文
     * @param service 服务
     */
    private TYIDManager(final Context context, final ITYIDService service) {
        mContext = context;
        mService = service;
        // Callbacks from tasks that were given a null handler are posted here, on the context's
        // main thread.
        mMainHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * 登陆
     *
     * @param account  AliyunID登陆账号
     * @param password AliyunID登陆密码
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  Identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return A future containing bundle which has a login state integer.
     */
    public TYIDManagerFuture<Bundle> login(
            final String account, final String password, final String sessionId,
            final String checkCode, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        // account must be non-empty, but password only has to be non-null, so "" is accepted.
        // sessionId and checkCode may be null and are passed on unchanged.
        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account is empty");
        }

        if (password == null) {
            throw new IllegalArgumentException("password is null");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.login(mResponse, account, password, sessionId, checkCode);
            }
        }.start();
    }

    /**
     * 校验AliyunID
     *
     * @param account  AliyunID账号
     * @param password AliyunID密码
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing bundle which
     *         has a integer value.
     * @throws IllegalArgumentException The exception will be thrown if account is empty.
     */
    public TYIDManagerFuture<Bundle> validateAccount(
            final String account, final String password, final String sessionId,
            final String checkCode, final TYIDManagerCallback<Bundle> callback,
            final Handler handler) {
        // TextUtils.isEmpty rejects both null and "". That makes the password check stricter than
        // in login(), even though the message says "null".
        if (TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("account is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is null");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.validateAccount(mResponse, account, password, sessionId, checkCode);
            }
        }.start();
    }

    /**
     * YunOS Register
     *
     * @param accountName  account name
     * @param password     password
     * @param mobile       can be null
     * @param callback     callback
     * @param handler      callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> registerForYunOS(
            final String accountName, final String password,
            final String mobile, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        // mobile is not checked and may be null.
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("accountName is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.registerForYunOS(mResponse, accountName, password, mobile);
            }
        }.start();
    }

    /**
     * 通过支付宝信息登陆
     *
     * @param alipay_userid 支付宝userid
     * @param alipay_token  支付宝token
     * @param mobile        mobile
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing the error code.
     */
    public TYIDManagerFuture<Bundle> loginAlipay(final String alipay_userid,
            final String alipay_token,
            final String mobile, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (alipay_userid == null || alipay_userid.length() == 0) {
            throw new IllegalArgumentException("alipay_userid is empty");
        }

        if (alipay_token == null || alipay_token.length() == 0) {
            throw new IllegalArgumentException("alipay_token is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // Shares the service call with loginOneKey(); the final false is the only
                // difference.
                mService.loginAlipay(mResponse, alipay_userid, alipay_token, mobile, false);
            }
        }.start();
    }

    /**
     * 获取登陆的支付宝用户账号
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing the error code and
     *         a alipayuserID.
     */
    public TYIDManagerFuture<Bundle> getAlipayID(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getAlipayID(mResponse);
            }
        }.start();
    }

    /**
     * 获取Web端登陆用的cookie
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture A future containing the error code and the cookie string.
     */
    public TYIDManagerFuture<Bundle> getCookie(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getCookie(mResponse);
            }
        }.start();
    }

    /**
     * 获取交易支付合作信息
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture 返回错误码
     */
    public TYIDManagerFuture<Bundle> getAlipayPartnerInfo(
            final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getAlipayPartnerInfo(mResponse);
            }
        }.start();
    }

    /**
     * 使用支付宝一键登陆
     *
     * @param alipay_userid alipay user id
     * @param alipay_token  token
     * @param mobile        mobile
     * @param callback      A callback to invoke when the result is ready. This can be null.
     * @param handler       identifies the callback's Handler. If null, the callback will be run on
     *                      the thread's main looper. 可以为null
     * @return TYIDManagerFuture 返回错误码
     */
    public TYIDManagerFuture<Bundle> loginOneKey(final String alipay_userid,
            final String alipay_token,
            final String mobile, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        if (alipay_userid == null || alipay_userid.length() == 0) {
            throw new IllegalArgumentException("alipayuserid is empty");
        }

        if (alipay_token == null || alipay_token.length() == 0) {
            throw new IllegalArgumentException("alipaytoken is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // Same service call as loginAlipay(), with true as the final flag.
                mService.loginAlipay(mResponse, alipay_userid, alipay_token, mobile, true);
            }
        }.start();
    }

    /**
     * 登出
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture 返回错误码
     */
    public TYIDManagerFuture<Bundle> logout(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.logout(mResponse);
            }
        }.start();
    }

    /**
     * 登陆
     *
     * @param account  AliyunID登陆账号
     * @param password AliyunID登陆密码
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture 返回错误码
     * @see #login
     */
    public TYIDManagerFuture<Bundle> authenticate(
            final String account, final String password, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account is empty");
        }

        if (password == null) {
            throw new IllegalArgumentException("password is null");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // Same service call as login(), with no session id and no check code.
                mService.login(mResponse, account, password, null, null);
            }
        }.start();
    }

    /**
     * 设置用户信息给AliyunIDService
     *
     * @param accountInfo account info
     */
    public void setAccountInfo(Bundle accountInfo) {
        // Nothing comes back from this call. A failed call is only logged and triggers a service
        // lookup.
        try {
            mService.setAccountInfo(accountInfo);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }
    }

    /**
     * 获取AliyunID的登陆状态
     *
     * @return int 返回AliyunID的登陆状态值，服务异常时返回 -10
     */
    public int getLoginState() {
        // -10 is also the code TYTask.start() puts in the bundle when the service cannot be
        // reached.
        int loginState = -10;
        try {
            loginState = mService.getLoginState();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }
        return loginState;
    }

    /**
     * 获取AliyunID用户资料信息
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture of future A future containing
     */
    public TYIDManagerFuture<Bundle> getAccountInfo(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getAccountInfo(mResponse);
            }
        }.start();
    }

    /**
     * 查询快速注册
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture of future A future containing
     */
    public TYIDManagerFuture<Bundle> queryFastRegister(final TYIDManagerCallback<Bundle> callback,
            Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.queryFastRegister(mResponse);

            }
        }.start();
    }

    /**
     * 修改密码和密保问题
     *
     * @param password                新密码
     * @param passwordQuestion_code   密保问题编号
     * @param passwordQuestion_answer 密保问题答案
     * @param passwordQuestion        密保问题
     * @param callback                A callback to invoke when the result is ready. This can be null.
     * @param handler                 identifies the callback's Handler. If null, the callback will be
     *                                run on the thread's main looper. 可以为null
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> changePasswdandQuestion(
            final String password, final String passwordQuestion_code,
            final String passwordQuestion_answer, final String passwordQuestion,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        // passwordQuestion itself is not checked and may be null or empty. The other three must be
        // non-empty.
        if (password == null || password.length() < 1) {
            throw new IllegalArgumentException("password is empty");
        }

        if (passwordQuestion_code == null || passwordQuestion_code.length() < 1) {
            throw new IllegalArgumentException("passwordQuestion.code is empty");
        }

        if (passwordQuestion_answer == null || passwordQuestion_answer.length() < 1) {
            throw new IllegalArgumentException("passwordQuestion.answer is empty");
        }

        return new TYTask(handler, callback) {

            @Override
            public void doWork() throws RemoteException {
                mService.changePasswdandQuestion(
                        mResponse, password, passwordQuestion_code, passwordQuestion_answer,
                        passwordQuestion);
            }
        }.start();
    }

    /**
     * 修改AliyunID
     *
     * @param newAliyunID 新AliyunID
     * @param callback    callback, result bundle will have the error code.
     * @param handler     identifies the callback's Handler. If null, the callback will be run on the
     *                    thread's main looper. 可以为null
     * @return TYIDManagerFuture 返回带有错误码的结果
     */
    public TYIDManagerFuture<Bundle> changeAliyunID(
            final String newAliyunID, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        if (newAliyunID == null || newAliyunID.length() < 1) {
            throw new IllegalArgumentException("newAliyunID is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.changeAliyunID(mResponse, newAliyunID);
            }
        }.start();
    }

    /**
     * 绑定支付宝到当前AliyunID
     *
     * @param alipayUserID alipay user id
     * @param callback     A callback to invoke when the result is ready. This can be null.
     * @param handler      identifies the callback's Handler. If null, the callback will be run on
     *                     the thread's main looper. 可以为null
     * @return result bundle will have the error code.
     */
    public TYIDManagerFuture<Bundle> bindAlipay(
            final String alipayUserID, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (alipayUserID == null || alipayUserID.length() < 1) {
            throw new IllegalArgumentException("alipay userid is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.bindAlipay(mResponse, alipayUserID);
            }
        }.start();
    }

    /**
     * @param url URL
     * @return 返回加过签名的URL，服务异常时返回null
     */
    public String getSignedUrl(final String url) {
        try {
            // url is not checked and is passed on as given. After a RemoteException this returns
            // null and looks the service up again, but the call itself is not repeated.
            return mService.getSignedUrl(url);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * Gets the id of the currently logged in user.
     *
     * @return TYID string of current user, or null if the service call fails.
     */
    public String getTYID() {
        try {
            return mService.getTYID();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * Gets the aliyunID of the current login user.
     *
     * @return aliyunID of user, or null if the service call fails.
     */
    public String getAliyunID() {
        try {
            return mService.getAliyunID();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 获得昵称
     *
     * @return Current logged in users' nickname, or null if the service call fails.
     */
    public String getNickName() {
        try {
            return mService.getNickName();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 获取阿里关联服务列表<br>
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture future 返回服务id列表
     */
    public TYIDManagerFuture<Bundle> getAliServiceList(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getAliServiceList(mResponse);
            }
        }.start();
    }

    /**
     * 获取已经绑定的阿里关联服务列表<br>
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture future 返回服务id列表
     */
    public TYIDManagerFuture<Bundle> getBoundServiceList(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getBoundServiceList(mResponse);
            }
        }.start();
    }

    /**
     * 根据service id 获取与aliyunID关联的用户ID<br>
     *
     * @param serviceId serviceId
     * @param callback  A callback to invoke when the result is ready. This can be null.
     * @param handler   identifies the callback's Handler. If null, the callback will be run on the
     *                  thread's main looper. 可以为null
     * @return TYIDManagerFuture of future A future containing
     */
    public TYIDManagerFuture<Bundle> getAccount(
            final String serviceId, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // The service method is named getServiceAccount.
                mService.getServiceAccount(mResponse, serviceId);
            }
        }.start();
    }

    /**
     * 根据serviceId和传入的参数获取AliyunID关联的第三方token<br>
     *
     * @param serviceId 第三方serviceId
     * @param appKey    app key
     * @param callback  callback
     * @param handler   callback running thread
     */
    public TYIDManagerFuture<Bundle> getToken(
            final String serviceId, final String appKey,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }

        if (appKey == null || appKey.length() < 1) {
            throw new IllegalArgumentException("appKey is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // Calls the app-key form on the service; the two-argument overload below calls the
                // deprecated form.
                mService.getServiceToken(mResponse, serviceId, appKey);
            }
        }.start();
    }

    /**
     * @param serviceId serviceId
     * @param callback  A callback to invoke when the result is ready. This can be null.
     * @param handler   identifies the callback's Handler. If null, the callback will be run on the
     *                  thread's main looper. 可以为null
     * @return TYIDManagerFuture of future A future containing
     * @deprecated
     */
    public TYIDManagerFuture<Bundle> getToken(
            final String serviceId, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // The deprecated service call takes no app key.
                mService.getServiceToken_Deprecated(mResponse, serviceId);
            }
        }.start();
    }

    /**
     * 根据serviceId和传入的参数获取AliyunID缓存的第三方token<br>
     *
     * @param serviceId 第三方serviceId
     * @param appKey    app key
     * @return {@link Bundle} 返回cache的token信息
     * @throws IllegalArgumentException serviceId 或者 appKey为空
     */
    public Bundle peekToken(final String serviceId, final String appKey) {
        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }

        if (appKey == null || appKey.length() < 1) {
            throw new IllegalArgumentException("appKey is empty");
        }
        try {
            // Returns null after a RemoteException, and the service is looked up again.
            return mService.peekServiceToken(serviceId, appKey);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 根据serviceId获取缓存的第三方token<br>
     *
     * @param serviceId 第三方serviceId
     * @return {@link String} 返回cache的token
     * @throws IllegalArgumentException serviceId 为空
     * @deprecated
     */

    public String peekToken(final String serviceId) {
        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }
        try {
            return mService.peekServiceToken_Deprecated(serviceId);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
            return null;
        }
    }

    /**
     * 根据serviceId和源url返回处理后的受信任的url<br>
     *
     * @param serviceId 第三方serviceId
     * @param srcUrl    http源地址
     * @param callback  A callback to invoke when the result is ready. This can be null.
     * @param handler   identifies the callback's Handler. If null, the callback will be run on the
     *                  thread's main looper. 可以为null
     */
    public TYIDManagerFuture<Bundle> getTrustedURL(
            final String serviceId, final String srcUrl, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }

        if (srcUrl == null || srcUrl.length() < 1) {
            throw new IllegalArgumentException("srcUrl is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getTrustedURL(mResponse, serviceId, srcUrl);
            }
        }.start();
    }

    /**
     * 绑定淘宝到当前AliyunID
     *
     * @param account  account
     * @param passwd   passwd
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture return code.
     */
    public TYIDManagerFuture<Bundle> bindTaobao(
            final String account, final String passwd,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (account == null || account.length() < 1) {
            throw new IllegalArgumentException("account is empty");
        }

        if (passwd == null || passwd.length() < 1) {
            throw new IllegalArgumentException("passwd is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.bindTaobao(mResponse, account, passwd);
            }
        }.start();
    }

    /**
     * 获取与AliyunID关联的淘宝用户ID<br>
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture of future A future containing the result
     */
    public TYIDManagerFuture<Bundle> getTaobaoID(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getTaobaoID(mResponse);
            }
        }.start();
    }

    /**
     * 绑定第三方账号到当前AliyunID
     *
     * @param serviceId 服务id
     * @param account   第三方账号
     * @param token     第三方token
     * @param tokenFlag token flag
     * @param callback  A callback to invoke when the result is ready. This can be null.
     * @param handler   identifies the callback's Handler. If null, the callback will be run on the
     *                  thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing有错误码
     */
    public TYIDManagerFuture<Bundle> bind(
            final String serviceId, final String account, final String token,
            final int tokenFlag, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");

        }

        if (account == null || account.length() < 1) {
            throw new IllegalArgumentException("account is empty");

        }

        if (token == null || token.length() < 1) {
            throw new IllegalArgumentException("token is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // tokenFlag is passed on without any range check.
                mService.bindAccount(mResponse, serviceId, account, token, tokenFlag);
            }
        }.start();
    }

    /**
     * 解绑第三方账号和AliyunID
     *
     * @param serviceId 服务id
     * @param account   第三方账号
     * @param callback  callback
     * @param handler   callback running thread
     */
    public TYIDManagerFuture<Bundle> unBind(
            final String serviceId, final String account, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        if (serviceId == null || serviceId.length() < 1) {
            throw new IllegalArgumentException("serviceId is empty");
        }

        if (account == null || account.length() < 1) {
            throw new IllegalArgumentException("account is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.unbindAccount(mResponse, serviceId, account);
            }
        }.start();
    }

    /**
     * reset session
     *
     * @param callback callback
     * @param handler identifies the callback's Handler. If null, the
     *                callback will be run on the thread's main looper. 可以为null
     * @return future
     */
    public TYIDManagerFuture<Bundle> reset(final TYIDManagerCallback<Bundle> callback,
            Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.reset(mResponse);
            }
        }.start();
    }

    /**
     * clear session,token,account data in aliyunid
     *
     * @param callback callback 可以为null
     * @param handler identifies the callback's Handler. If null, the
     *                callback will be run on the thread's main looper. 可以为null
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> clear(final TYIDManagerCallback<Bundle> callback,
            Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.clear(mResponse);
            }
        }.start();
    }

    /**
     * 查询阿里云TYID
     *
     * @param callback callback
     * @param handler identifies the callback's Handler. If null, the
     *                callback will be run on the thread's main looper. 可以为null
     * @param mobiles mobile numbers
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> queryTYID(
            final String[] mobiles, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        // A null or zero-length array is rejected; the individual entries are not checked.
        if (mobiles == null || mobiles.length == 0) {
            throw new IllegalArgumentException("mobiles is empty");
        }
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.queryTYID(mResponse, mobiles);
            }
        }.start();
    }

    /**
     * 修改当前AliyunID密码，结果总是返回 code -1
     *
     * @param password 并没有使用
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @deprecated
     */
    public TYIDManagerFuture<Bundle> changePassword(
            final String password, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        if (password == null || password.length() < 1) {
            throw new IllegalArgumentException("password is empty");
        }
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // No remote call is made. The task completes at once with code -1, so the callback
                // is still posted and getResult() returns without waiting. password is only
                // validated.
                Bundle bundle = new Bundle();
                bundle.putInt("code", -1);
                mResponse.onResult(bundle);
            }
        }.start();
    }

    /**
     * 修改当前AliyunID密码
     *
     * @param oldPasswd 旧密码
     * @param newPasswd 新密码
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing bundle which
     *         has a integer value.
     */
    public TYIDManagerFuture<Bundle> changePassword(
            final String oldPasswd, final String newPasswd,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        // Both passwords must be non-empty. They are not compared with each other here.
        if (oldPasswd == null || oldPasswd.length() < 1) {
            throw new IllegalArgumentException("oldPasswd is empty");
        }

        if (newPasswd == null || newPasswd.length() < 1) {
            throw new IllegalArgumentException("newPasswd is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.changePassword(mResponse, oldPasswd, newPasswd);
            }
        }.start();
    }

    /**
     * 校验TYID
     *
     * @param tyid     TYID
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> return errorCode.
     */
    public TYIDManagerFuture<Bundle> validateTyid(
            final String tyid, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (tyid == null || tyid.length() < 1) {
            throw new IllegalArgumentException("tyid is empty");

        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {

                // The service method is named validateUID.
                mService.validateUID(mResponse, tyid);

            }
        }.start();
    }

    /**
     * 获取校验图片和sessionid
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     */
    public TYIDManagerFuture<Bundle> getCheckImageAndSession(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {

            @Override
            public void doWork() throws RemoteException {
                mService.getCheckImageAndSessionId(mResponse);

            }
        }.start();
    }

    /**
     * 注册TYID
     *
     * @param loginId   loginId
     * @param password  password
     * @param sessionId sessionId
     * @param checkCode checkCode
     * @param callback  A callback to invoke when the result is ready. This can be null.
     * @param handler   identifies the callback's Handler. If null, the callback will be run on the
     *                  thread's main looper. 可以为null
     * @return TYIDManagerFuture 返回错误码
     */
    public TYIDManagerFuture<Bundle> registerTyid(
            final String loginId, final String password, final String sessionId, final String checkCode,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        // All four values must be non-empty here. login() allows sessionId and checkCode to be
        // null.
        if (loginId == null || loginId.length() == 0) {
            throw new IllegalArgumentException("loginId is empty");
        }

        if (password == null || password.length() == 0) {
            throw new IllegalArgumentException("password is empty");
        }

        if (sessionId == null || sessionId.length() == 0) {
            throw new IllegalArgumentException("sessionId is empty");
        }

        if (checkCode == null || checkCode.length() == 0) {
            throw new IllegalArgumentException("checkCode is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.registerTyid(mResponse, loginId, password, sessionId, checkCode);
            }
        }.start();
    }

    /**
     * 获取AliyunID资料
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing JSONObject
     */
    public TYIDManagerFuture<Bundle> getProfile(final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getProfile(mResponse);
            }
        }.start();
    }

    /**
     * 更新AliyunID资料
     *
     * @param profile  JSONObject资料
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture<Bundle> A future containing bundle which has
     *         a integer value.
     * @throws IllegalArgumentException if profile is null, not JSON, or has fewer than two fields
     */
    public TYIDManagerFuture<Bundle> updateProfile(
            final String profile, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        if (profile == null) {
            throw new IllegalArgumentException("profile is null");
        }
        try {
            // The profile is parsed only for validation, and the original string is what gets
            // sent. At least two top-level keys are required: {"nick":"a"} is rejected,
            // {"nick":"a","sex":"m"} passes. The IllegalArgumentException thrown inside this try
            // is not a JSONException, so it passes through the catch unchanged.
            JSONObject objTemp = new JSONObject(profile);
            if (objTemp.length() < 2) {
                throw new IllegalArgumentException("profile is almost empty");
            }

        } catch (JSONException e) {
            // Malformed JSON, or a value that is not a JSON object, is reported as
            // IllegalArgumentException with the JSONException as cause.
            throw new IllegalArgumentException(e);
        }
        return new TYTask(handler, callback) {

            @Override
            public void doWork() throws RemoteException {
                mService.updateProfile(mResponse, profile);
            }
        }.start();
    }

    /**
     * 异步获取已绑定手机信息
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture A future containing bundle which has the bound
     *         mobile's number,if has one.
     */
    public TYIDManagerFuture<Bundle> getMobileBound(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getMobileBound(mResponse);
            }
        }.start();
    }

    /**
     * 快速式获取已绑定手机信息,会有一次ipc调用，直接调用，注意调用线程
     *
     * @return String format of mobile num.
     * @throws RemoteException if the service call fails
     */
    public String peekMobileBound() throws RemoteException {
        // Unlike the other synchronous getters, a RemoteException reaches the caller here and the
        // service is not looked up again. The binder call blocks the calling thread.
        return mService.peekMobile();
    }

    /**
     * 校验图片
     *
     * @param sessionId sessionId
     * @param checkCode checkCode
     * @param callback  A callback to invoke when the result is ready. This can be null.
     * @param handler   identifies the callback's Handler. If null, the callback will be run on the
     *                  thread's main looper. 可以为null
     * @return TYIDManagerFuture A future containing bundle which has a boolean
     *         value.
     */
    public TYIDManagerFuture<Bundle> validateCaptcha(
            final String sessionId, final String checkCode, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {

        // Both values must be non-empty. The same pair is optional in login().
        if (sessionId == null || sessionId.length() < 1) {
            throw new IllegalArgumentException("sessionId is empty");
        }

        if (checkCode == null || checkCode.length() < 1) {
            throw new IllegalArgumentException("checkCode is empty");
        }

        return new TYTask(handler, callback) {

            @Override
            public void doWork() throws RemoteException {
                mService.validateCaptcha(mResponse, sessionId, checkCode);
            }
        }.start();
    }

    /**
     * 获取验证码
     *
     * @param mobile   mobile
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture的结果包含状态码
     */
    public TYIDManagerFuture<Bundle> getCheckSMS(
            final String mobile, final TYIDManagerCallback<Bundle> callback, Handler handler) {

        if (mobile == null || mobile.length() < 1) {
            throw new IllegalArgumentException("mobile is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getCheckSMS(mResponse, mobile);
            }
        }.start();
    }

    /**
     * 获取短信验证session
     *
     * @param callback A callback to invoke when the result is ready. This can be null.
     * @param handler  identifies the callback's Handler. If null, the callback will be run on the
     *                 thread's main looper. 可以为null
     * @return TYIDManagerFuture A future containing
     */
    public TYIDManagerFuture<Bundle> getSmsSession(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.getSmsSession(mResponse);
            }
        }.start();
    }

    /**
     * 获取密保问题
     *
     * @param callback result as bundle, has the list of questions
     * @param handler  identifies the callback's Handler. If null, the callback
     *                 will be run on the thread's main looper. 可以为null
     * @return 参考错误码分析
     */
    public TYIDManagerFuture<Bundle> getQuestions(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {

            @Override
            public void doWork() throws RemoteException {
                mService.getQuestions(mResponse);
            }
        }.start();
    }

    /**
     * 当aliyunidservice发生变化时，重新从context去取aliyunidservice
     */
    private void reGetService() {

        synchronized (TYIDManager.class) {
            // Uses the context kept at singleton creation, under the same lock as get().
            IBinder tyidServiceBinder = (IBinder)mContext.getSystemService(
                    "TyidService");

            // If the service is still absent, mService keeps the old proxy. Later calls then fail
            // again and trigger another lookup.
            if (tyidServiceBinder != null) {
                ITYIDService tyidService = ITYIDService.Stub.asInterface(tyidServiceBinder);
                if (tyidService != null) {
                    mService = tyidService;
                }
            }
        }
    }

    public TYIDManagerFuture<Bundle> unbindMobile(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.unbindMobile(mResponse);
            }
        }.start();
    }

    /**
     * Post the result of a service call to the handler provided, or if null
     * then post to the TYIDManager's main handler.
     */
    private void postToHandler(Handler handler, final TYIDManagerCallback<Bundle> callback,
            final TYIDManagerFuture<Bundle> future) {
        // A null handler falls back to the main looper of the context the singleton was created
        // with.
        handler = (handler == null) ? mMainHandler : handler;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // callback is never null here because done() checks it before posting.
                callback.run(future);
            }
        });
    }

    /*
     * ----------------------------------------------new api for yunOS -----------------------------------------------
     */

    /**
     * 使用用户名密码注册云OS系统
     *
     * @param accountName can not be null
     * @param password    can not be null
     * @param code        checkCode
     * @param callback    callback
     * @param handler     callback running thread
     * @return TYIDManagerFuture future containing code
     * @see #yunosGetCheckCode
     * @see #yunosGetMobileCode
     */
    public TYIDManagerFuture<Bundle> yunosRegister(
            final String accountName,
            final String password, final String code, final TYIDManagerCallback<Bundle> callback,
            Handler handler) {
        // code is not checked and may be null.
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("accountName is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty");
        }
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosRegister(mResponse, accountName, password, code);
            }
        }.start();
    }

    /**
     * 采用账号进行登陆
     *
     * @param accountName accountName can not be null
     * @param loginType   login type
     * @param password    password can not be null
     * @param sessionId   can be null
     * @param code        can be null
     * @param callback    callback
     * @param handler     callback running thread
     * @return TYIDManagerFuture return code
     */
    public TYIDManagerFuture<Bundle> yunosLogin(
            final String accountName, final String loginType, final String password,
            final String sessionId, final String code,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {

        // loginType, sessionId and code are not checked and may be null.
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalArgumentException("accountName is empty");
        }

        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("password is empty");
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // loginType goes before password, in the same order as this method's parameters.
                mService.yunosLogin(mResponse, accountName, loginType, password, sessionId, code);
            }
        }.start();
    }

    /**
     * 获取token
     *
     * @param appKey   key
     * @param callback callback
     * @param handler  callback thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosGetToken(
            final String appKey, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey is empty");
        }
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetToken(mResponse, appKey);
            }
        }.start();
    }

    /**
     * get mobile code
     *
     * @param mobile      mobile
     * @param secrityCode secrity code
     * @param callback    callback
     * @param handler     callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosGetMobileCode(
            final String mobile, final String secrityCode,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        // There are no argument checks here, so null values reach the service as given. The same
        // holds for the other yunos calls below that have no checks.
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetMobileCode(mResponse, mobile, secrityCode);
            }
        }.start();
    }

    /**
     * check mobile code
     *
     * @param mobile   mobile
     * @param code     code
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosCheckMobileCode(
            final String mobile, final String code,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosCheckMobileCode(mResponse, mobile, code);
            }
        }.start();
    }

    /**
     * check if member exists or not for register
     *
     * @param mobile   mobile
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosCheckMobileForReg(
            final String mobile, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosCheckMobileForReg(mResponse, mobile);
            }
        }.start();
    }

    /**
     * check if member exists or not for login by mobile
     *
     * @param mobile   mobile
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosCheckMobileForLogin(
            final String mobile, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosCheckMobileForLogin(mResponse, mobile);
            }
        }.start();
    }

    /**
     * check if member exists or not for login by account
     *
     * @param account   account
     * @param loginType login type
     * @param callback  callback
     * @param handler   callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosCheckAccountForLogin(
            final String account, final String loginType,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // The service method is named yunosCheckIDForLogin.
                mService.yunosCheckIDForLogin(mResponse, account, loginType);
            }
        }.start();
    }

    /**
     * ask for a bar code to be scanned by another device of the same account
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosGetBarCode(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetBarCode(mResponse);
            }
        }.start();
    }

    /**
     * send barCode and token for the same account
     *
     * @param barCode  barCode
     * @param appToken token
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosSendBarCode(
            final String barCode, final String appToken,
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosSendBarCode(mResponse, barCode, appToken);
            }
        }.start();
    }

    /**
     * to get login result by barCode
     *
     * @param barCode  barCode
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosLoginByBarCode(
            final String barCode, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosLoginByBarCode(mResponse, barCode);
            }
        }.start();
    }

    /**
     * active account on this mobile
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosActiveAccount(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosActiveAccount(mResponse);
            }
        }.start();
    }

    /**
     * get check code
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosGetCheckCode(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetCheckCode(mResponse);
            }
        }.start();
    }

    /**
     * validate check code
     *
     * @param checkCode checkCode
     * @param callback  callback
     * @param handler   callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosValidateCheckCode(
            final String checkCode, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosValidateCheckCode(mResponse, checkCode);
            }
        }.start();
    }

    /**
     * refresh token, get new token
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     * @see #yunosGetToken
     */
    public TYIDManagerFuture<Bundle> yunosRefreshToken(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosRefreshToken(mResponse);
            }
        }.start();
    }

    /**
     * validate if token is expired
     *
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosValidateToken(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosValidateToken(mResponse);
            }
        }.start();
    }

    /**
     * validate if password is now login password
     *
     * @param passwd   password
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosValidatePassword(
            final String passwd, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosValidatePassword(mResponse, passwd);
            }
        }.start();
    }

    /**
     * validate if password is the account password
     *
     * @param account   account
     * @param loginType login type
     * @param passwd    password
     * @param callback  callback
     * @param handler   callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosValidateAccount(
            final String account, final String loginType,
            final String passwd, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                // The service takes the password before the login type, the reverse of this
                // method's parameter order.
                mService.yunosValidateAccount(mResponse, account, passwd, loginType);
            }
        }.start();
    }

    /**
     * find the old (non yunos) account
     *
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosFindOldAccount(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosFindOldAccount(mResponse);
            }
        }.start();
    }

    /**
     * check if old account can be move to yunos
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosCheckCanMove(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosCheckCanMove(mResponse);
            }
        }.start();
    }

    /**
     * check old account login
     *
     * @param account  account
     * @param pwd      pwd
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosCheckOldAccountLogin(
            final String account, final String pwd,
            final TYIDManagerCallback<Bundle> callback,
            Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosCheckOldAccountLogin(mResponse, account, pwd);
            }
        }.start();
    }

    /**
     * move NO YUNOS account to YUN OS
     *
     * @param ticket   ticket
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosKPMove(
            final String ticket, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosKPMove(mResponse, ticket);
            }
        }.start();
    }

    /**
     * move NO YUNOS account to YUN OS after fota
     *
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosKPMoveFota(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosKPMoveFota(mResponse);
            }
        }.start();
    }

    /**
     * get sms gateway
     *
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosGetSmsGateway(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetSmsGateway(mResponse);
            }
        }.start();
    }

    /**
     * get mobile number and code
     *
     * @param uuid     tag
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosGetMobileNumAndCode(
            final String uuid, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetMobileNumAndCode(mResponse, uuid);
            }
        }.start();
    }

    /**
     * get USER INFO
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosGetUserInfo(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetUserInfo(mResponse);
            }
        }.start();
    }

    /**
     * 注销Token
     *
     * @param callback callback
     * @param handler  callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosInvalidateToken(
            final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosInvalidateToken(mResponse);
            }
        }.start();
    }

    /**
     * get account info by mobile
     *
     * @param mobile   mobile
     * @param callback callback
     * @param handler  callback running thread
     */
    public TYIDManagerFuture<Bundle> yunosGetAccountsByMobile(
            final String mobile, final TYIDManagerCallback<Bundle> callback, Handler handler) {
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosGetAccountsByMobile(mResponse, mobile);
            }
        }.start();
    }

    /**
     * 通用接口
     *
     * @param callback  callback
     * @param apiParams api request params, include api and params
     * @param secret    generate signature's key
     * @param handler   callback running thread
     * @return TYIDManagerFuture
     */
    public TYIDManagerFuture<Bundle> yunosCommonApi(
            final TYIDManagerCallback<Bundle> callback, final HashMap<String, String> apiParams,
            final String secret, Handler handler) {

        // Only "api" is required, and it must be non-empty. A null map is rejected here too.
        if (apiParams == null || TextUtils.isEmpty(apiParams.get("api"))) {
            throw new IllegalArgumentException("api method is empty");
        }

        // Only non-empty names and values are sent
        final JSONObject obj = new JSONObject();
        // The JSON is built now, on the calling thread, so later changes to apiParams do not
        // affect the request. For example, {"api":"x","a":"","b":"2"} is sent as
        // {"api":"x","b":"2"}. secret goes to the service separately and is never added to the
        // JSON.
        Set<Map.Entry<String, String>> entries = apiParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                try {
                    obj.put(name, value);
                } catch (JSONException e) {
                    // ignore
                }
            }
        }

        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosCommonApi(mResponse, obj.toString(), secret);
            }
        }.start();
    }

    /**
     * sync get login state
     *
     * @return login state, 201 if the service call fails
     */
    public int yunosGetLoginState() {
        // The yunos synchronous calls use 201 as their failure value, unlike the -10 used by
        // getLoginState() and TYTask.
        int loginState = 201;

        try {
            loginState = mService.yunosGetLoginState();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }

        return loginState;
    }

    /**
     * sync get login id
     *
     * @return 登录账号，服务异常时返回null
     */
    public String yunosGetLoginId() {
        String loginId = null;

        try {
            // Stays null after a RemoteException; the service is looked up again for later calls.
            loginId = mService.yunosGetLoginId();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }

        return loginId;
    }

    /**
     * get kp
     *
     * @return kp
     */
    public String yunosGetKP() {
        String kp = null;

        try {
            kp = mService.yunosGetKP();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }
        return kp;
    }

    /**
     * get login site
     *
     * @return LoginSite, null if the service call fails
     */
    public String yunosGetLoginSite() {
        String loginSite = null;

        try {
            loginSite = mService.yunosGetLoginSite();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }

        return loginSite;
    }

    /**
     * clear login state
     *
     * @return int sync, 201 if the service call fails
     */
    public int yunosLogout() {
        // Returns 201 on failure; otherwise it returns whatever yunosClearIDAndToken gives back.
        int returnCode = 201;

        try {
            returnCode = mService.yunosClearIDAndToken();
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }

        return returnCode;
    }

    /**
     * @param appKey appKey
     * @return Bundle with the cached token, or a bundle with code 201 if the service call fails
     */
    public Bundle yunosPeekToken(final String appKey) {

        // Checked before the call, so an empty appKey throws and never yields the 201 bundle.
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey is empty");
        }

        try {
            return mService.yunosPeekToken(appKey);
        } catch (RemoteException e) {
            Log.d("tyid", "service dead. have catch RemoteException.");
            reGetService();
        }

        // Reached only after a RemoteException. A bundle is returned in both cases, so callers
        // tell failure apart by the "code" entry.
        Bundle errorBundle = new Bundle();
        errorBundle.putInt("code", 201);
        return errorBundle;
    }

    /**
     * get accessToken for yunOS
     */
    public TYIDManagerFuture<Bundle> yunosApplyMtopToken(final String ttid, final String appkey, final String from, final String deviceId,
                                                         final TYIDManagerCallback<Bundle> callback, Handler handler) {
        // None of the four strings is checked; all are passed on as given.
        return new TYTask(handler, callback) {
            @Override
            public void doWork() throws RemoteException {
                mService.yunosApplyMtopToken(mResponse, ttid, appkey, from, deviceId);
            }
        }.start();
    }


}
