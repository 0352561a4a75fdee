/*
 * Fields-only cell record, used by GTWData for its serving cell and its neighbours.
 */
package com.aliyun.ams.ic;

class CellInfo {
    int lac;
    int cid;
    byte rssi;
}
