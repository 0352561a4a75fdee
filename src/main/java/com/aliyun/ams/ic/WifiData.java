/*
 * Holds a count byte and a list of WifiInfo entries, with the type byte set at construction.
 */
package com.aliyun.ams.ic;

import java.util.ArrayList;

class WifiData {
    private byte type; //0x08表示wifi类型
    byte wifiNum;//wifi数量
    ArrayList<WifiInfo> vWifi;

    WifiData() {
        type = 0x08;
        vWifi = new ArrayList<>();
    }
}
