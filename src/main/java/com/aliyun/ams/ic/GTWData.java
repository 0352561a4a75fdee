package com.aliyun.ams.ic;

import java.util.ArrayList;

/**
 * GSM/TD/WCDMA record: serving cell and the neighbours with a known LAC and CID.
 */
class GTWData {
    byte rssi;
    short mcc;
    short mnc;
    byte ta;
    CellInfo cell;
    byte neighbourNum;
    ArrayList<CellInfo> vNeighbours;

    GTWData() {
        vNeighbours = new ArrayList<>();
    }
}
