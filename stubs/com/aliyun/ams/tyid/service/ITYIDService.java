/*
 * Every method declares RemoteException, but the nested Stub gives no transaction dispatch and no
 * remote proxy, as an AIDL-generated Stub does. Calls reach an ITYIDService only when the object
 * is local to the caller's process.
 */
package com.aliyun.ams.tyid.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.aliyun.ams.tyid.ITYIDManagerResponse;

/**
 * Stand-in for the interface of the system's account service "TyidService" (sign-in can't be had
 * here): the calls TYIDManager makes on it. Each asynchronous call answers through the response.
 */
public interface ITYIDService extends IInterface {
    void login(ITYIDManagerResponse response, String account, String password, String sessionId, String checkCode) throws RemoteException;

    void validateAccount(ITYIDManagerResponse response, String account, String password, String sessionId, String checkCode) throws RemoteException;

    void registerForYunOS(ITYIDManagerResponse response, String accountName, String password, String mobile) throws RemoteException;

    void loginAlipay(ITYIDManagerResponse response, String alipayUserId, String alipayToken, String mobile, boolean oneKey) throws RemoteException;

    void getAlipayID(ITYIDManagerResponse response) throws RemoteException;

    void getCookie(ITYIDManagerResponse response) throws RemoteException;

    void getAlipayPartnerInfo(ITYIDManagerResponse response) throws RemoteException;

    void logout(ITYIDManagerResponse response) throws RemoteException;

    void getAccountInfo(ITYIDManagerResponse response) throws RemoteException;

    void queryFastRegister(ITYIDManagerResponse response) throws RemoteException;

    void changePasswdandQuestion(ITYIDManagerResponse response, String password, String questionCode, String questionAnswer, String question) throws RemoteException;

    void changeAliyunID(ITYIDManagerResponse response, String newAliyunID) throws RemoteException;

    void bindAlipay(ITYIDManagerResponse response, String alipayUserID) throws RemoteException;

    void getAliServiceList(ITYIDManagerResponse response) throws RemoteException;

    void getBoundServiceList(ITYIDManagerResponse response) throws RemoteException;

    void getServiceAccount(ITYIDManagerResponse response, String serviceId) throws RemoteException;

    void getServiceToken(ITYIDManagerResponse response, String serviceId, String appKey) throws RemoteException;

    void getServiceToken_Deprecated(ITYIDManagerResponse response, String serviceId) throws RemoteException;

    void getTrustedURL(ITYIDManagerResponse response, String serviceId, String srcUrl) throws RemoteException;

    void bindTaobao(ITYIDManagerResponse response, String account, String passwd) throws RemoteException;

    void getTaobaoID(ITYIDManagerResponse response) throws RemoteException;

    void bindAccount(ITYIDManagerResponse response, String serviceId, String account, String token, int tokenFlag) throws RemoteException;

    void unbindAccount(ITYIDManagerResponse response, String serviceId, String account) throws RemoteException;

    void reset(ITYIDManagerResponse response) throws RemoteException;

    void clear(ITYIDManagerResponse response) throws RemoteException;

    void queryTYID(ITYIDManagerResponse response, String[] mobiles) throws RemoteException;

    void changePassword(ITYIDManagerResponse response, String oldPasswd, String newPasswd) throws RemoteException;

    void validateUID(ITYIDManagerResponse response, String tyid) throws RemoteException;

    void getCheckImageAndSessionId(ITYIDManagerResponse response) throws RemoteException;

    void registerTyid(ITYIDManagerResponse response, String loginId, String password, String sessionId, String checkCode) throws RemoteException;

    void getProfile(ITYIDManagerResponse response) throws RemoteException;

    void updateProfile(ITYIDManagerResponse response, String profile) throws RemoteException;

    void getMobileBound(ITYIDManagerResponse response) throws RemoteException;

    void validateCaptcha(ITYIDManagerResponse response, String sessionId, String checkCode) throws RemoteException;

    void getCheckSMS(ITYIDManagerResponse response, String mobile) throws RemoteException;

    void getSmsSession(ITYIDManagerResponse response) throws RemoteException;

    void getQuestions(ITYIDManagerResponse response) throws RemoteException;

    void unbindMobile(ITYIDManagerResponse response) throws RemoteException;

    void yunosRegister(ITYIDManagerResponse response, String accountName, String password, String code) throws RemoteException;

    void yunosLogin(ITYIDManagerResponse response, String accountName, String loginType, String password, String sessionId, String code) throws RemoteException;

    void yunosGetToken(ITYIDManagerResponse response, String appKey) throws RemoteException;

    void yunosGetMobileCode(ITYIDManagerResponse response, String mobile, String securityCode) throws RemoteException;

    void yunosCheckMobileCode(ITYIDManagerResponse response, String mobile, String code) throws RemoteException;

    void yunosCheckMobileForReg(ITYIDManagerResponse response, String mobile) throws RemoteException;

    void yunosCheckMobileForLogin(ITYIDManagerResponse response, String mobile) throws RemoteException;

    void yunosCheckIDForLogin(ITYIDManagerResponse response, String account, String loginType) throws RemoteException;

    void yunosGetBarCode(ITYIDManagerResponse response) throws RemoteException;

    void yunosSendBarCode(ITYIDManagerResponse response, String barCode, String appToken) throws RemoteException;

    void yunosLoginByBarCode(ITYIDManagerResponse response, String barCode) throws RemoteException;

    void yunosActiveAccount(ITYIDManagerResponse response) throws RemoteException;

    void yunosGetCheckCode(ITYIDManagerResponse response) throws RemoteException;

    void yunosValidateCheckCode(ITYIDManagerResponse response, String checkCode) throws RemoteException;

    void yunosRefreshToken(ITYIDManagerResponse response) throws RemoteException;

    void yunosValidateToken(ITYIDManagerResponse response) throws RemoteException;

    void yunosValidatePassword(ITYIDManagerResponse response, String passwd) throws RemoteException;

    void yunosValidateAccount(ITYIDManagerResponse response, String account, String passwd, String loginType) throws RemoteException;

    void yunosFindOldAccount(ITYIDManagerResponse response) throws RemoteException;

    void yunosCheckCanMove(ITYIDManagerResponse response) throws RemoteException;

    void yunosCheckOldAccountLogin(ITYIDManagerResponse response, String account, String pwd) throws RemoteException;

    void yunosKPMove(ITYIDManagerResponse response, String ticket) throws RemoteException;

    void yunosKPMoveFota(ITYIDManagerResponse response) throws RemoteException;

    void yunosGetSmsGateway(ITYIDManagerResponse response) throws RemoteException;

    void yunosGetMobileNumAndCode(ITYIDManagerResponse response, String uuid) throws RemoteException;

    void yunosGetUserInfo(ITYIDManagerResponse response) throws RemoteException;

    void yunosInvalidateToken(ITYIDManagerResponse response) throws RemoteException;

    void yunosGetAccountsByMobile(ITYIDManagerResponse response, String mobile) throws RemoteException;

    void yunosCommonApi(ITYIDManagerResponse response, String apiParams, String secret) throws RemoteException;

    void yunosApplyMtopToken(ITYIDManagerResponse response, String ttid, String appKey, String from, String deviceId) throws RemoteException;

    void setAccountInfo(Bundle accountInfo) throws RemoteException;

    int getLoginState() throws RemoteException;

    String getSignedUrl(String url) throws RemoteException;

    String getTYID() throws RemoteException;

    String getAliyunID() throws RemoteException;

    String getNickName() throws RemoteException;

    Bundle peekServiceToken(String serviceId, String appKey) throws RemoteException;

    String peekServiceToken_Deprecated(String serviceId) throws RemoteException;

    String peekMobile() throws RemoteException;

    int yunosGetLoginState() throws RemoteException;

    String yunosGetLoginId() throws RemoteException;

    String yunosGetKP() throws RemoteException;

    String yunosGetLoginSite() throws RemoteException;

    int yunosClearIDAndToken() throws RemoteException;

    Bundle yunosPeekToken(String appKey) throws RemoteException;

    abstract class Stub extends Binder implements ITYIDService {
        static final String DESCRIPTOR = "com.aliyun.ams.tyid.service.ITYIDService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The binder's local interface, or null when it has none. */
        public static ITYIDService asInterface(IBinder binder) {
            // Unlike an AIDL-generated Stub, this one does not wrap a binder that lacks a local
            // interface in a transacting Proxy. It also does not check the local interface's type
            // before the cast, so a mismatched owner throws ClassCastException.
            return binder == null ? null : (ITYIDService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
