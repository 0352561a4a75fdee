/*
 * Robolectric tests for Utility and PhoneInfoManager. Each test sets Android system services
 * through Robolectric shadows (active network, signal strength, mobile network info, device id,
 * Wi-Fi scan results) and then checks what the code under test reads back. One test checks the
 * device record's key order and fixed values; another maps mobile subtypes to generation names;
 * and one runs a shell command through SysExecuteCmd.
 */
package com.aliyun.ams.ic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final Context cx = RuntimeEnvironment.getApplication();

    /**
     * Replaces the connectivity service's active network with a connected NetworkInfo of this type
     * and subtype. Only a mobile type makes the subtype matter; the Wi-Fi test passes 0.
     */
    private void activeNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void systemInfoIsThePhoneRecordWithEveryFieldInOrder() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0);
        ICInfo info = Utility.getSystemInfo(cx);
        // Comparing a List of keySet checks order too, so ICInfo must keep its fields in insertion
        // order, not only hold the right 18 keys.
        assertEquals(List.of("TYPE", "ACTION", "DEVICE_ID", "MODEL", "OS_VERSION", "FIRM_VERSION",
                "INTERNAL_VERSION", "BASEBAND_VERSION", "CPU", "MEMORY", "ROM", "VENDOR", "CLOUD_ID", "IP_ADDR",
                "IMSI", "NETWORK_ID", "PHONE_NUMBER", "UUID"), new ArrayList<>(info.keySet()));
        assertEquals("phone", info.get("TYPE"));
        assertEquals("add", info.get("ACTION"));
        assertEquals(Build.MODEL, info.get("MODEL"));
        // A Wi-Fi network is reported as "WIFI" whatever its subtype.
        assertEquals("WIFI", info.get("NETWORK_ID"));
    }

    @Test
    public void mobileNetworkIsNamedByItsClass() {
        // Each subtype selects a generation: HSPA gives "3G", LTE gives "4G" and EDGE gives "2G".
        // The active network is replaced before each read.
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("3G", Utility.SysInfo.getNetworkInfo(cx));
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", Utility.SysInfo.getNetworkInfo(cx));
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", Utility.SysInfo.getNetworkInfo(cx));
    }

    @Test
    public void phoneInfoFollowsTheReportedSignal() {
        // PhoneInfoManager is a shared singleton, so init is called again here with this test's
        // context before any getter.
        PhoneInfoManager.getInstance().init(cx);
        SignalStrength signal = new SignalStrength();
        shadowOf((TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(signal);
        // The expected values come from the same default SignalStrength, so the test checks only
        // that the manager passes the reported values through, not any fixed number.
        assertEquals(signal.getGsmSignalStrength(), PhoneInfoManager.getInstance().getCellStrength());
        assertEquals(signal.getCdmaDbm(), PhoneInfoManager.getInstance().getCDMAStrength());
    }

    @Test
    public void phoneInfoWithoutMobileDataDeviceIdOrNeighbourWifi() {
        PhoneInfoManager info = PhoneInfoManager.getInstance();
        info.init(cx);
        shadowOf((ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(info.hasGprsOpened());
        shadowOf((TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        // With no device id, the 16-byte IMEI comes back as 16 zero bytes, not null.
        assertArrayEquals(new byte[16], info.getByte16IMEI());
        shadowOf((WifiManager) cx.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // An empty scan list counts as zero neighbouring networks.
        assertEquals(0, info.getNeighWifiNum());
    }

    @Test
    public void executeCmdGivesTheCommandsOutput() throws Exception {
        // With "/" as the working directory, the output keeps echo's trailing newline. With a null
        // directory, run gives the empty string.
        assertEquals("ic\n", new Utility.SysExecuteCmd().run(new String[] {"echo", "ic"}, "/"));
        assertEquals("", new Utility.SysExecuteCmd().run(new String[] {"echo", "ic"}, null));
    }
}
