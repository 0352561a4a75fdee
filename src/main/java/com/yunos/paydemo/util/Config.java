package com.yunos.paydemo.util;

/**
 * 支付配置: the merchant's own private key and partner id go here.
 */
public class Config {
	private static final String PRIKEY = "MERCHANT_PRIVATE_KEY";
	private static final String PARTNER = "MERCHANT_PARTNER_ID";
	private static final String NOTIFY_URL = "http://i.iptvapp.example/";

	public static String getPrikey() {
		return PRIKEY;
	}

	public static String getPartner() {
		return PARTNER;
	}

	public static String getPartnerNotifyUrl() {
		return NOTIFY_URL;
	}
}
