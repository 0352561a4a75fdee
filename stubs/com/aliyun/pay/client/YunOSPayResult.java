package com.aliyun.pay.client;

/**
 * Stand-in for the payment SDK's result: paid or not, with the service's feedback text.
 */
public class YunOSPayResult {
    private final boolean paid;
    private final String feedback;

    YunOSPayResult(boolean paid, String feedback) {
        this.paid = paid;
        this.feedback = feedback;
    }

    public boolean getPayResult() {
        return paid;
    }

    public String getPayFeedback() {
        return feedback;
    }
}
