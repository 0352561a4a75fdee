package com.aliyun.pay.order;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the payment SDK's order builder (billing can't be had here). The order is the
 * fields as key="value" pairs joined with &amp;; the sign is the SHA-1 hex of the order and the key.
 */
public class YunOSOrderManager {
    private String order;
    private String sign;

    public void GenerateOrder(String prikey, String partner, String tradeNo, String subject, String price,
            String notifyUrl, String body) {
        order = "partner=\"" + partner + "\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"&body=\"" + body + "\"";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest((order + prikey).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            sign = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrder() {
        return order;
    }

    public String getSign() {
        return sign;
    }
}
