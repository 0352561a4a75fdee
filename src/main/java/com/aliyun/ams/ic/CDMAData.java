/*
 * Plain CDMA reading record: four package-private fields, no behaviour.
 */
package com.aliyun.ams.ic;

class CDMAData {
    int BSID;
    short NID;
    short SID;
    byte RSSI;
}
