/*
 * Each asynchronous method calls response.onResult on the caller's thread before it returns, so a
 * future is complete as soon as the call ends. setAccountInfo ignores its Bundle, and every getter
 * returns a fixed value: NOT_SIGNED_IN, a fresh Bundle holding that code, or null.
 */
package com.aliyun.ams.tyid.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.aliyun.ams.tyid.ITYIDManagerResponse;

import java.util.Arrays;

/**
 * Stand-in for the system's account service "TyidService" (sign-in can't be had here): nobody is
 * signed in. Each asynchronous call answers at once with a Bundle holding "code", NOT_SIGNED_IN, and
 * "call", the method's name and its arguments; the synchronous getters give null ids and NOT_SIGNED_IN.
 */
public class TyidService extends ITYIDService.Stub {
    public static final int NOT_SIGNED_IN = 1;

    private static Bundle notSignedIn() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", NOT_SIGNED_IN);
        return bundle;
    }

    private static void answer(ITYIDManagerResponse response, String method, Object... args) throws RemoteException {
        Bundle bundle = notSignedIn();
        String list = Arrays.deepToString(args);
        bundle.putString("call", method + "(" + list.substring(1, list.length() - 1) + ")");
        response.onResult(bundle);
    }

    @Override
    public void login(ITYIDManagerResponse response, String account, String password, String sessionId, String checkCode) throws RemoteException {
        answer(response, "login", account, password, sessionId, checkCode);
    }

    @Override
    public void validateAccount(ITYIDManagerResponse response, String account, String password, String sessionId, String checkCode) throws RemoteException {
        answer(response, "validateAccount", account, password, sessionId, checkCode);
    }

    @Override
    public void registerForYunOS(ITYIDManagerResponse response, String accountName, String password, String mobile) throws RemoteException {
        answer(response, "registerForYunOS", accountName, password, mobile);
    }

    @Override
    public void loginAlipay(ITYIDManagerResponse response, String alipayUserId, String alipayToken, String mobile, boolean oneKey) throws RemoteException {
        answer(response, "loginAlipay", alipayUserId, alipayToken, mobile, oneKey);
    }

    @Override
    public void getAlipayID(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAlipayID");
    }

    @Override
    public void getCookie(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getCookie");
    }

    @Override
    public void getAlipayPartnerInfo(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAlipayPartnerInfo");
    }

    @Override
    public void logout(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "logout");
    }

    @Override
    public void getAccountInfo(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAccountInfo");
    }

    @Override
    public void queryFastRegister(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "queryFastRegister");
    }

    @Override
    public void changePasswdandQuestion(ITYIDManagerResponse response, String password, String questionCode, String questionAnswer, String question) throws RemoteException {
        answer(response, "changePasswdandQuestion", password, questionCode, questionAnswer, question);
    }

    @Override
    public void changeAliyunID(ITYIDManagerResponse response, String newAliyunID) throws RemoteException {
        answer(response, "changeAliyunID", newAliyunID);
    }

    @Override
    public void bindAlipay(ITYIDManagerResponse response, String alipayUserID) throws RemoteException {
        answer(response, "bindAlipay", alipayUserID);
    }

    @Override
    public void getAliServiceList(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getAliServiceList");
    }

    @Override
    public void getBoundServiceList(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getBoundServiceList");
    }

    @Override
    public void getServiceAccount(ITYIDManagerResponse response, String serviceId) throws RemoteException {
        answer(response, "getServiceAccount", serviceId);
    }

    @Override
    public void getServiceToken(ITYIDManagerResponse response, String serviceId, String appKey) throws RemoteException {
        answer(response, "getServiceToken", serviceId, appKey);
    }

    @Override
    public void getServiceToken_Deprecated(ITYIDManagerResponse response, String serviceId) throws RemoteException {
        answer(response, "getServiceToken_Deprecated", serviceId);
    }

    @Override
    public void getTrustedURL(ITYIDManagerResponse response, String serviceId, String srcUrl) throws RemoteException {
        answer(response, "getTrustedURL", serviceId, srcUrl);
    }

    @Override
    public void bindTaobao(ITYIDManagerResponse response, String account, String passwd) throws RemoteException {
        answer(response, "bindTaobao", account, passwd);
    }

    @Override
    public void getTaobaoID(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getTaobaoID");
    }

    @Override
    public void bindAccount(ITYIDManagerResponse response, String serviceId, String account, String token, int tokenFlag) throws RemoteException {
        answer(response, "bindAccount", serviceId, account, token, tokenFlag);
    }

    @Override
    public void unbindAccount(ITYIDManagerResponse response, String serviceId, String account) throws RemoteException {
        answer(response, "unbindAccount", serviceId, account);
    }

    @Override
    public void reset(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "reset");
    }

    @Override
    public void clear(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "clear");
    }

    @Override
    public void queryTYID(ITYIDManagerResponse response, String[] mobiles) throws RemoteException {
        answer(response, "queryTYID", mobiles);
    }

    @Override
    public void changePassword(ITYIDManagerResponse response, String oldPasswd, String newPasswd) throws RemoteException {
        answer(response, "changePassword", oldPasswd, newPasswd);
    }

    @Override
    public void validateUID(ITYIDManagerResponse response, String tyid) throws RemoteException {
        answer(response, "validateUID", tyid);
    }

    @Override
    public void getCheckImageAndSessionId(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getCheckImageAndSessionId");
    }

    @Override
    public void registerTyid(ITYIDManagerResponse response, String loginId, String password, String sessionId, String checkCode) throws RemoteException {
        answer(response, "registerTyid", loginId, password, sessionId, checkCode);
    }

    @Override
    public void getProfile(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getProfile");
    }

    @Override
    public void updateProfile(ITYIDManagerResponse response, String profile) throws RemoteException {
        answer(response, "updateProfile", profile);
    }

    @Override
    public void getMobileBound(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getMobileBound");
    }

    @Override
    public void validateCaptcha(ITYIDManagerResponse response, String sessionId, String checkCode) throws RemoteException {
        answer(response, "validateCaptcha", sessionId, checkCode);
    }

    @Override
    public void getCheckSMS(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "getCheckSMS", mobile);
    }

    @Override
    public void getSmsSession(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getSmsSession");
    }

    @Override
    public void getQuestions(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "getQuestions");
    }

    @Override
    public void unbindMobile(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "unbindMobile");
    }

    @Override
    public void yunosRegister(ITYIDManagerResponse response, String accountName, String password, String code) throws RemoteException {
        answer(response, "yunosRegister", accountName, password, code);
    }

    @Override
    public void yunosLogin(ITYIDManagerResponse response, String accountName, String loginType, String password, String sessionId, String code) throws RemoteException {
        answer(response, "yunosLogin", accountName, loginType, password, sessionId, code);
    }

    @Override
    public void yunosGetToken(ITYIDManagerResponse response, String appKey) throws RemoteException {
        answer(response, "yunosGetToken", appKey);
    }

    @Override
    public void yunosGetMobileCode(ITYIDManagerResponse response, String mobile, String securityCode) throws RemoteException {
        answer(response, "yunosGetMobileCode", mobile, securityCode);
    }

    @Override
    public void yunosCheckMobileCode(ITYIDManagerResponse response, String mobile, String code) throws RemoteException {
        answer(response, "yunosCheckMobileCode", mobile, code);
    }

    @Override
    public void yunosCheckMobileForReg(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "yunosCheckMobileForReg", mobile);
    }

    @Override
    public void yunosCheckMobileForLogin(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "yunosCheckMobileForLogin", mobile);
    }

    @Override
    public void yunosCheckIDForLogin(ITYIDManagerResponse response, String account, String loginType) throws RemoteException {
        answer(response, "yunosCheckIDForLogin", account, loginType);
    }

    @Override
    public void yunosGetBarCode(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetBarCode");
    }

    @Override
    public void yunosSendBarCode(ITYIDManagerResponse response, String barCode, String appToken) throws RemoteException {
        answer(response, "yunosSendBarCode", barCode, appToken);
    }

    @Override
    public void yunosLoginByBarCode(ITYIDManagerResponse response, String barCode) throws RemoteException {
        answer(response, "yunosLoginByBarCode", barCode);
    }

    @Override
    public void yunosActiveAccount(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosActiveAccount");
    }

    @Override
    public void yunosGetCheckCode(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetCheckCode");
    }

    @Override
    public void yunosValidateCheckCode(ITYIDManagerResponse response, String checkCode) throws RemoteException {
        answer(response, "yunosValidateCheckCode", checkCode);
    }

    @Override
    public void yunosRefreshToken(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosRefreshToken");
    }

    @Override
    public void yunosValidateToken(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosValidateToken");
    }

    @Override
    public void yunosValidatePassword(ITYIDManagerResponse response, String passwd) throws RemoteException {
        answer(response, "yunosValidatePassword", passwd);
    }

    @Override
    public void yunosValidateAccount(ITYIDManagerResponse response, String account, String passwd, String loginType) throws RemoteException {
        answer(response, "yunosValidateAccount", account, passwd, loginType);
    }

    @Override
    public void yunosFindOldAccount(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosFindOldAccount");
    }

    @Override
    public void yunosCheckCanMove(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosCheckCanMove");
    }

    @Override
    public void yunosCheckOldAccountLogin(ITYIDManagerResponse response, String account, String pwd) throws RemoteException {
        answer(response, "yunosCheckOldAccountLogin", account, pwd);
    }

    @Override
    public void yunosKPMove(ITYIDManagerResponse response, String ticket) throws RemoteException {
        answer(response, "yunosKPMove", ticket);
    }

    @Override
    public void yunosKPMoveFota(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosKPMoveFota");
    }

    @Override
    public void yunosGetSmsGateway(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetSmsGateway");
    }

    @Override
    public void yunosGetMobileNumAndCode(ITYIDManagerResponse response, String uuid) throws RemoteException {
        answer(response, "yunosGetMobileNumAndCode", uuid);
    }

    @Override
    public void yunosGetUserInfo(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosGetUserInfo");
    }

    @Override
    public void yunosInvalidateToken(ITYIDManagerResponse response) throws RemoteException {
        answer(response, "yunosInvalidateToken");
    }

    @Override
    public void yunosGetAccountsByMobile(ITYIDManagerResponse response, String mobile) throws RemoteException {
        answer(response, "yunosGetAccountsByMobile", mobile);
    }

    @Override
    public void yunosCommonApi(ITYIDManagerResponse response, String apiParams, String secret) throws RemoteException {
        answer(response, "yunosCommonApi", apiParams, secret);
    }

    @Override
    public void yunosApplyMtopToken(ITYIDManagerResponse response, String ttid, String appKey, String from, String deviceId) throws RemoteException {
        answer(response, "yunosApplyMtopToken", ttid, appKey, from, deviceId);
    }

    @Override
    public void setAccountInfo(Bundle accountInfo) {
    }

    @Override
    public int getLoginState() {
        return NOT_SIGNED_IN;
    }

    @Override
    public String getSignedUrl(String url) {
        return null;
    }

    @Override
    public String getTYID() {
        return null;
    }

    @Override
    public String getAliyunID() {
        return null;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public Bundle peekServiceToken(String serviceId, String appKey) {
        return notSignedIn();
    }

    @Override
    public String peekServiceToken_Deprecated(String serviceId) {
        return null;
    }

    @Override
    public String peekMobile() {
        return null;
    }

    @Override
    public int yunosGetLoginState() {
        return NOT_SIGNED_IN;
    }

    @Override
    public String yunosGetLoginId() {
        return null;
    }

    @Override
    public String yunosGetKP() {
        return null;
    }

    @Override
    public String yunosGetLoginSite() {
        return null;
    }

    @Override
    public int yunosClearIDAndToken() {
        return NOT_SIGNED_IN;
    }

    @Override
    public Bundle yunosPeekToken(String appKey) {
        return notSignedIn();
    }
}
