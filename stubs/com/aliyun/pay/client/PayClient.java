package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the payment client (billing can't be had here): there is no payment service, so
 * every order answers unpaid. In place of the payment screen it prints the order it was handed.
 */
public class PayClient {
    public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
        System.out.println("pay: order " + order + ", sign " + sign + ": answered unpaid");
        return new YunOSPayResult(false, "no payment service: " + bundle.getString("provider") + " order not paid");
    }
}
