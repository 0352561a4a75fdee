/*
 * Holds one WiFi entry: a 16-byte address buffer and a signal strength.
 */
package com.aliyun.ams.ic;

class WifiInfo {
	byte[] addr;//Wifi地址
	short signalStrength;//Wifi信号强度
	
	WifiInfo() {
		addr = new byte[16];
	}
}
