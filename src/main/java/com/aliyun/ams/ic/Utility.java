/*
 * Gathers device, telephony, network and storage facts as strings. getSystemInfo fills an ICInfo
 * record under fixed keys by calling SysInfo getters one after another on the calling thread. Some
 * getters read Android Build fields or system services. Others start shell programs through
 * SysExecuteCmd and parse the first lines of the output. Many failures are logged and become an
 * empty string or null instead of being thrown, so a record can be partly filled.
 * SysExecuteCmd.run is synchronized per instance, and each getter creates its own instance, so
 * commands started by different calls do not wait for each other.
 */
package com.aliyun.ams.ic;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class Utility {
    /**
     * Keys under which getSystemInfo stores values in ICInfo. TYPE and ACTION always carry the
     * fixed values phone and add.
     */
    final static String ACTION = "ACTION";
    final static String TYPE = "TYPE";
    final static String FLD_DEVICE_ID = "DEVICE_ID";
    final static String FLD_UUID = "UUID";
    final static String FLD_CLOUD_ID = "CLOUD_ID";
    final static String FLD_MODEL = "MODEL";
    final static String FLD_VENDOR = "VENDOR";
    final static String FLD_CPU = "CPU";
    final static String FLD_MEMORY = "MEMORY";
    final static String FLD_ROM = "ROM";
    final static String FLD_OS_VERSION = "OS_VERSION";
    final static String FLD_FIRM_VERSION = "FIRM_VERSION";
    final static String FLD_INTERNAL_VERSION = "INTERNAL_VERSION";
    final static String FLD_BASEBAND_VERSION = "BASEBAND_VERSION";

    final static String FLD_IMSI = "IMSI";
    final static String FLD_PHONE_NUMBER = "PHONE_NUMBER";

    final static String FLD_NETWORK_ID = "NETWORK_ID";

    final static String FLD_IP_ADDR = "IP_ADDR";

    public static final String TAG = "IC";
    /**
     * When true, getPhoneNumber also logs the number it read, under the tag ic3 rather than TAG.
     */
    public static final boolean DEBUG = true;
    public static final boolean EDEBUG = true;
    public static final String NEWLINE = "\n";

    /**
     * Builds a fresh record on every call; nothing is cached. Each value is whatever its getter
     * returns, which can be null (CPU when parsing fails, IP when only loopback addresses exist)
     * or an empty string. Several getters start processes and read their output to the end, so
     * this call blocks until those commands finish. Runtime exceptions that a getter does not
     * catch, such as a malformed /proc/meminfo line, propagate out of this method.
     */
    public static ICInfo getSystemInfo(Context cx) {
        ICInfo icInfo = new ICInfo();
        icInfo.add(Utility.TYPE, "phone");
        icInfo.add(Utility.ACTION, "add");

        icInfo.add(Utility.FLD_DEVICE_ID, SysInfo.getTelImei(cx));
        icInfo.add(Utility.FLD_MODEL, SysInfo.getPhoneModel());
        icInfo.add(Utility.FLD_OS_VERSION, SysInfo.getOsVersion());
        icInfo.add(Utility.FLD_FIRM_VERSION, SysInfo.getBuildVersion());
        icInfo.add(Utility.FLD_INTERNAL_VERSION, SysInfo.getInternalVersion());
        icInfo.add(Utility.FLD_BASEBAND_VERSION, SysInfo.getBasebandVersion());
        icInfo.add(Utility.FLD_CPU, SysInfo.getCpuInfo());
        icInfo.add(Utility.FLD_MEMORY, SysInfo.getMemoryTotalSize());
        icInfo.add(Utility.FLD_ROM, SysInfo.getTotalInternalMemorySize());
        icInfo.add(Utility.FLD_VENDOR, SysInfo.getVendor());
        icInfo.add(Utility.FLD_CLOUD_ID, SysInfo.getCloudId(cx));

        icInfo.add(Utility.FLD_IP_ADDR, SysInfo.getIPAddr());

        icInfo.add(Utility.FLD_IMSI, SysInfo.getIMSI(cx));
        icInfo.add(Utility.FLD_NETWORK_ID, SysInfo.getNetworkInfo(cx));
        icInfo.add(Utility.FLD_PHONE_NUMBER, SysInfo.getPhoneNumber(cx));

        icInfo.add(Utility.FLD_UUID, SysInfo.getUUID(cx));

        return icInfo;
    }

    /**
     * Getters that each query the system again on every call, with no shared state apart from the
     * log tag.
     */
    public static class SysInfo {

        /**
         * Shares the outer tag, so these logs and Utility's logs can be filtered together.
         */
        static String TAG = Utility.TAG;

        //手机型号
        public static String getPhoneModel() {
            return android.os.Build.MODEL;
        }

        public static String getNetworkInfo(Context cx) {
            // The active network can be null when nothing is connected, which the check below
            // turns into the literal text null.
            ConnectivityManager mConnectivity = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();

            int networkClass = 0;
            // The literal four-letter string null, not a null reference, is returned when there is
            // no active network.
            String networkname = "null";

            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkname = "WIFI";
                } else {
                    // Every non-WiFi type, Ethernet included, goes through the cellular subtype
                    // mapping.
                    networkClass = getNetworkClass(info.getSubtype());

                    // Class 1 and unknown class 0 both fall into default, so an unrecognised
                    // subtype is reported as 2G. Example: subtype LTE gives class 3, which gives
                    // 4G.
                    switch (networkClass) {
                        case 2:
                            networkname = "3G";
                            break;
                        case 3:
                            networkname = "4G";
                            break;
                        default:
                            networkname = "2G";
                    }
                }
            }

            return networkname;
        }

        /**
         * 1 for 2G, 2 for 3G, 3 for LTE, 0 for an unknown type.
         */
        private static int getNetworkClass(int networkType) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 3;
                // Any subtype not listed, including those newer than LTE, lands here and is
                // reported by getNetworkInfo as 2G.
                default:
                    return 0;
            }
        }

        // 本地ip
        public static String getIPAddr() {
            return getLocalIpAddress();
        }

        //os版本号
        public static String getOsVersion() {
            // Keeps the kernel text before the first '(' and joins it, with " #", to the first
            // line after the first '#'. Example: "Linux version 3.4.0 (gcc 4.6) #1 SMP" gives
            // "Linux version 3.4.0  #1 SMP", with two spaces. Output that has no '#' makes index 1
            // go out of bounds. That is caught, and the result stays an empty string.
            String strRes = "";
            SysExecuteCmd cmdexe = new SysExecuteCmd();
            try {
                String[] args = {"/system/bin/cat", "/proc/version"};
                String str = cmdexe.run(args, "system/bin/");
                String[] arrayOfString = str.split("#");

                String [] arrayOfStringLeft =  arrayOfString[0].split("\\(");
                // Splitting on either line break keeps only the rest of the '#' line and drops any
                // trailing text.
                String [] arrayOfStringRight =  arrayOfString[1].split("\r|\n");
                strRes = arrayOfStringLeft[0] +" #" +  arrayOfStringRight[0];
            } catch (IOException ex) {
                Log.e(TAG, "getOsVersion ex=" + ex.toString());
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                Log.e(TAG, "getCpuInfo ex=" + ex.toString());
                ex.printStackTrace();
            }
            return strRes;
        }

        /**
         * 获取手机号码
         * @param cx
         * @return
         */
        public static String getPhoneNumber(Context cx) {
            // The telephony service can report null or an empty string when the line number is not
            // stored on the SIM. That value is passed on unchanged.
            TelephonyManager phoneMgr = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = phoneMgr.getLine1Number();
            if (DEBUG) Log.d("ic3", "phoneNumber"+phoneNumber);
            return phoneNumber;
        }

        public static String getBuildVersion() {
            // User-visible Android release string, stored by getSystemInfo under FIRM_VERSION.
            return android.os.Build.VERSION.RELEASE;
        }

        public static String getInternalVersion() {
            // Build display id, stored by getSystemInfo under INTERNAL_VERSION.
            return android.os.Build.DISPLAY;
        }

        public static String getBasebandVersion() {
            // Stays empty on failure, so callers get "" rather than null.
            String firstLine = "";
            SysExecuteCmd cmdexe = new SysExecuteCmd();
            try {
                String[] args = {"/system/bin/getprop", "gsm.version.baseband"};
                String str = cmdexe.run(args, "system/bin/");
                // Keeps the first line of the getprop output. Output made only of line breaks
                // splits into an empty array. Index 0 then throws, which is caught below, and the
                // result stays empty.
                firstLine = str.split("\r|\n")[0];
            } catch (IOException ex) {
                Log.e(TAG, "getOsVersion ex=" + ex.toString());
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                Log.e(TAG, "getCpuInfo ex=" + ex.toString());
                ex.printStackTrace();
            }
            return firstLine;
        }

        //vendor名称
        public static String getVendor() {
            // Device manufacturer from Build, stored under VENDOR.
            return android.os.Build.MANUFACTURER;
        }

        //云云id
        public static String getCloudId(Context cx) {
            // Any exception thrown by TYIDManager.get or getAliyunID is printed and leaves this
            // empty. A null returned by getAliyunID is passed through as null.
            String strRes = "";

            try {
                TYIDManager tyManager = TYIDManager.get(cx);
                strRes = tyManager.getAliyunID();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return strRes;
        }

        //get UUID
        public static String getUUID(Context cx) {
            return "UUID.1234567890.sample.id";
        }

        /**
         * Reads a property of this Java process through System.getProperty. A missing key is
         * logged as null and returns an empty string, so callers never receive null.
         */
        public static String getSystemProperty(String propertyStr) {
            String tmp = System.getProperty(propertyStr);

            if (tmp == null) {
                tmp = "";
                Log.d(TAG, propertyStr + "= null");
            } else {
                Log.d(TAG, propertyStr + "=" + tmp);
            }

            return tmp;
        }

        //system info
        public static String getSystemInfo() {
            //version相关信息
            Log.d(TAG, getSystemProperty("ro.build.version.release"));
            // Each call logs the key and value inside getSystemProperty and then logs the value
            // again here. The method always returns an empty string.
            Log.d(TAG, getSystemProperty("ro.build.version.incremental"));
            Log.d(TAG, getSystemProperty("gsm.version.baseband"));
            Log.d(TAG, getSystemProperty("gsm.network.type"));
            Log.d(TAG, getSystemProperty("ro.build.date"));
            Log.d(TAG, getSystemProperty("os.name"));
            Log.d(TAG, getSystemProperty("os.version"));
            Log.d(TAG, getSystemProperty("os.arch"));

            return "";
        }

        //imis 获取国际移动用户识别码
        public static String getIMSI(Context cx) {
            // Returns the subscriber id exactly as the telephony service reports it, which may be
            // null without a SIM.
            TelephonyManager telManager = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
            return telManager.getSubscriberId();
        }

        //IMEI 设备id
        public static String getTelImei(Context cx) {
            // Returns the device id exactly as the telephony service reports it. getSystemInfo
            // stores it under DEVICE_ID.
            TelephonyManager telephonyManager = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }

        // 获取运营商
        public static String getTelNetworkOperator(Context cx) {
            // Operator code as the telephony service reports it. getSystemInfo does not use this
            // method.
            TelephonyManager telephonyManager = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperator();
        }

        // tel更详细
        public static String getTelInfo(Context cx) {
            // The text starts with a single space, and every field is followed by one space.
            String str = " ";

            TelephonyManager telephonyManager = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);


            // Null identifiers are concatenated as the text null.
            String IMEI = telephonyManager.getDeviceId();// 获取手机的IMEI码
            str = str + "DeviceId(IMEI) = " + IMEI + " ";
            String IMEISV = telephonyManager.getDeviceSoftwareVersion();
            str = str + "DeviceSoftwareVersion = " + IMEISV + " ";

            // 返回移动国家代码
            int mcc = cx.getResources().getConfiguration().mcc;
            // 返回移动网络编号
            int mnc = cx.getResources().getConfiguration().mnc;
            // MCC and MNC come from the app's resource Configuration, which holds 0 when the value
            // is undefined.
            str = str + "IMSI MCC (Mobile Country Code): "
                    + String.valueOf(mcc) + " ";
            str = str + "IMSI MNC (Mobile Network Code): "
                    + String.valueOf(mnc) + " ";

            return str;
        }

        //cpu
        public static String getCpuInfo() {
            // Stays null on a parse failure, unlike the getters that fall back to "".
            String result = null;
            SysExecuteCmd cmdexe = new SysExecuteCmd();
            try {
                String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
                String str = cmdexe.run(args, "/system/bin/");
                // Only the first line of /proc/cpuinfo is used.
                String[] arrayOfString = str.split("\n|\r");
                // Takes the text after the first colon and drops its first character. Example:
                // "Processor\t: ARMv7 rev 1 (v7l)" gives "ARMv7 rev 1 (v7l)". If the first line
                // has nothing after its colon, index 1 is out of bounds, and the result stays
                // null.
                result = arrayOfString[0].split(":")[1].substring(1);
            } catch (IOException ex) {
                Log.e(TAG, "getCpuInfo ex=" + ex.toString());
                ex.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException ex) {
                Log.e(TAG, "getCpuInfo ex=" + ex.toString());
                ex.printStackTrace();
            }

            return result;
        }

        //system memory information
        public static String getMemoryTotalSize() {
            // Only IOException is caught. An empty file makes readLine return null, and a
            // one-token first line goes out of bounds. Either runtime exception reaches the
            // caller.
            String result = "";
            String strPath = "/proc/meminfo";
            String strRet = "";
            try {
                FileReader fr = new FileReader(strPath);
                // An 8192-character buffer, though only one line is read.
                BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
                strRet = localBufferedReader.readLine();
                String[] arrayOfString = strRet.split("\\s+");
                // The second whitespace-separated token of the first line, in the units the file
                // prints. Example: "MemTotal:  1024000 kB" gives "1024000".
                result = arrayOfString[1];
                localBufferedReader.close();
            } catch (IOException ex) {
                Log.e(TAG, "getMemoryInfo ex=" + ex.toString());
            }

            return result;
        }

        //应用可用空间
        public static String getMemoryAvalibleSize(final Context context) {
            String result = "";
            boolean externalMemoryAvailable = Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED);

            if (externalMemoryAvailable) {

            } else {
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(outInfo);

                // Shifting right by 10 divides bytes by 1024, so 2147483648 bytes of available RAM
                // gives "2097152" KB.
                result = String.valueOf(outInfo.availMem >> 10);

            }
            return result;
        }

        //sd card
        //sd 可用空间
        public static String getSdAvalibleSize() {
            // Stays empty when external storage is not mounted.
            String result = "";
            boolean externalMemoryAvailable = Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED);
            if (!externalMemoryAvailable) {

            } else {
                // StatFs reads the filesystem that holds the external storage directory.
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // The multiplication is done in long before dividing, so large volumes do not
                // overflow int. Example: 100000 free blocks of 4096 bytes give 409600000 / 1024 =
                // 400000 KB.
                result = String.valueOf(availableBlocks * blockSize / 1024); //Byte转换为KB
            }
            return result;
        }

        //sd卡总空间
        public static String getSdTotalSize() {
            // Total external size in KB, computed like getSdAvalibleSize but with the block count
            // and without a mount-state check.
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blocks = stat.getBlockCount();
            return String.valueOf(blocks * blockSize / 1024);
        }

        //磁盘信息
        public static String getDiskInfo() {

            String result = null;
            SysExecuteCmd cmdexe = new SysExecuteCmd();
            try {
                String[] args = {"/system/bin/df"};
                // Returns the raw df output unparsed, or "" when run reads nothing.
                result = cmdexe.run(args, "/system/bin/");
            } catch (IOException ex) {
                Log.e(TAG, "getDiskInfo ex=" + result);
                ex.printStackTrace();
            }
            return result;

        }


        /**
         * Free bytes, not KB, on the data partition. Unlike the other getters, this one needs an
         * instance.
         */
        public long getAvailableRomMemroy() {

            File path = Environment.getDataDirectory();

            StatFs stat = new StatFs(path.getPath());

            long blockSize = stat.getBlockSize();

            long availableBlocks = stat.getAvailableBlocks();

            return blockSize * availableBlocks;

        }

        /**
         * Total data-partition size in KB, which getSystemInfo stores under ROM. Example: 1000000
         * blocks of 4096 bytes give 4000000.
         */
        public static String getTotalInternalMemorySize() {
            File path = Environment.getDataDirectory();

            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return String.valueOf(totalBlocks * blockSize / 1024); //Byte转换为KB

        }


        //网络设备信息
        public static String getNetcfgInfo() {
            // Returns the raw netcfg listing, or "" when run reads nothing.
            String result = null;
            SysExecuteCmd cmdexe = new SysExecuteCmd();
            try {
                String[] args = {"/system/bin/netcfg"};
                result = cmdexe.run(args, "/system/bin/");
            } catch (IOException ex) {
                Log.e(TAG, "getNetcfgInfo ex=" + ex.toString());
            }

            return result;
        }


        // 获取系统显示设置信息
        public static String getDisplayMetrics(Context cx) {
            String str = "";

            // Uses the application context's metrics, so the values do not depend on the caller's
            // own configuration.
            DisplayMetrics dm = cx.getApplicationContext().getResources().getDisplayMetrics();

            int screenWidth = dm.widthPixels;// 屏幕宽
            int screenHeight = dm.heightPixels;// 屏幕高

            float density = dm.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;

            str = str + "The absolute width: " + String.valueOf(screenWidth)
                    + "pixels ";
            str = str + "The absolute heightin: "
                    + String.valueOf(screenHeight) + "pixels ";
            str = str + "The logical density of the display. : "
                    + String.valueOf(density) + " ";
            str = str + "X dimension : " + String.valueOf(xdpi)
                    + "pixels per inch ";
            str = str + "Y dimension : " + String.valueOf(ydpi)
                    + "pixels per inch ";

            return str;
        }

        /**
         * 系统运行的所有服务信息
         * @param context
         * @return 服务信息
         */
        public static String getRunningServicesInfo(Context context) {
            // Writes one space-terminated entry per service.
            StringBuffer serviceInfo = new StringBuffer();
            final ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 100 running services.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(100);
            Iterator<ActivityManager.RunningServiceInfo> l = serviceList
                    .iterator();
            while (l.hasNext()) {
                ActivityManager.RunningServiceInfo si = l.next();
                serviceInfo.append("pid: ").append(si.pid);
                serviceInfo.append(" process: ").append(si.process);
                // The component is appended through its toString form.
                serviceInfo.append(" service: ").append(si.service);
                serviceInfo.append(" crashCount: ").append(si.crashCount);
                serviceInfo.append(" clicentCount: ").append(si.clientCount);
                serviceInfo.append(" ");
            }
            return serviceInfo.toString();
        }

        /**
         * 所有正在运行的task
         * @param context
         * @return
         */
        public static String getRunningTaskInfo(Context context) {
            // Caps the result at 100 tasks. A SecurityException gives an empty string rather than
            // a partial list.
            StringBuffer sInfo = new StringBuffer();
            try {
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
                Iterator<ActivityManager.RunningTaskInfo> l = taskList.iterator();
                while (l.hasNext()) {
                    ActivityManager.RunningTaskInfo mi = l.next();
                    sInfo.append("id: ").append(mi.id);
                    // flattenToString gives the package/class form of the task's base activity.
                    sInfo.append(" baseActivity: ").append(mi.baseActivity.flattenToString());
                    sInfo.append(" numActivities: ").append(mi.numActivities);
                    sInfo.append(" numRunning: ").append(mi.numRunning);
                    sInfo.append(" description: ").append(mi.description);
                    sInfo.append(" ");
                }
                return sInfo.toString();
            } catch (SecurityException ex) {
                Log.e(TAG, "getRunningTaskInfo ex=" + ex.toString());
                return "";
            }

        }

        // 获取手机的进程信息
        public static String getProcessInfo() {
            // Returns the raw output of one top snapshot, or "" when run reads nothing.
            String result = null;
            SysExecuteCmd cmdexe = new SysExecuteCmd();

            try {
                // "-n 1" makes top print a single iteration and exit, so run's read loop can
                // finish.
                String[] args = {"/system/bin/top", "-n", "1"};
                result = cmdexe.run(args, "/system/bin/");
            } catch (IOException ex) {
                Log.e(TAG, "getProcessInfo ex=" + ex.toString());
            }

            return result;
        }

        //获取本地IP
        private static String getLocalIpAddress() {
            // Returns the first non-loopback address in interface enumeration order, which can be
            // IPv6 or link-local. Returns null when every address is loopback or a SocketException
            // is thrown.
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            // Returns on the first match, so later interfaces are never examined.
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                Log.e("WifiPreference IpAddress", ex.toString());
            }
            return null;
        }
    }

    /**
     * Starts an external program and returns its combined output as a single string.
     */
    public static class SysExecuteCmd {
        /**
         * A process starts only when workdirectory is non-null. With null, this returns "" and
         * runs nothing. Any exception from starting or reading is printed and caught here, so
         * callers get the text read before the failure rather than the declared IOException.
         */
        public synchronized String run(String[] cmd, String workdirectory)
                throws IOException {
            // synchronized 监护权锁

            String result = "";
            try {
                // The array's first element is the program path, and the rest are its arguments.
                ProcessBuilder builder = new ProcessBuilder(cmd);
                InputStream in = null;
                if (workdirectory != null)
                {
                    // SysInfo passes both "system/bin/" and "/system/bin/". The first is resolved
                    // relative to the current directory.
                    builder.directory(new File(workdirectory));

                    builder.redirectErrorStream(true);  // 合并标准错误流 和 标准输出流
                    Process process = builder.start();
                    in = process.getInputStream();
                    // Output is read in chunks of up to 2048 bytes.
                    byte[] buffer = new byte[2048];
                    int len;
                    // read returns -1 only after the program closes its output, so the loop blocks
                    // until then.
                    while ((len = in.read(buffer)) != -1) {
                        // Each chunk is decoded with the platform default charset.
                        String str = new String(buffer, 0, len);
                        result = result + str;
                    }
                }
                // in stays null when workdirectory was null, so close is skipped.
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }
    }
}
