/*
 * Reports network facts as short strings: the connection type, a "1" to "4" signal level for
 * registered cells, and the SIM operator id or a name for it. getSignalStrength walks the
 * registered cells and turns each signal's dBm into a level with a per-technology threshold
 * method. When two levels are collected, it uses the default data subscription to choose between
 * them. Most lookup failures fall back to placeholder strings such as "unknown" or
 * "strength_unknown" instead of throwing.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.FindPhoneLog;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkUtils {
    private static final String TAG = "NetworkUtilities";


    public static String getNetworkType(Context ctx) {
        return getNetworkTypeOrDefault(ctx, "unknown");
    }

    /**
     * opt is returned for a null context and for a mobile type the switch does not list. The
     * literal "unknown" is returned when there is no active network info or no telephony service,
     * whatever opt is.
     */
    public static String getNetworkTypeOrDefault(Context ctx, String opt) {
        int mobileNetworkType;

        if (ctx == null) {
            return opt;
        }

        ConnectivityManager connectivityManager = null;
        NetworkInfo networkinfo = null;
        connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");

        // An exception here is logged and leaves networkinfo null, which leads to "unknown" below.
        try {
            networkinfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            FindPhoneLog.logWarn(TAG, e.getMessage());
        }

        if (connectivityManager == null || networkinfo == null) {
            return "unknown";
        } else if (networkinfo.isConnectedOrConnecting() && networkinfo.getType() == 1) {
            FindPhoneLog.logInfo(TAG, "is wifi network!");
            return "wifi";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService("phone");
            if (telephonyManager == null) {
                return "unknown";
            }
            mobileNetworkType = telephonyManager.getNetworkType();
            FindPhoneLog.logInfo(TAG, "mobileNetworkType: " + mobileNetworkType);
            // Mobile types are grouped by generation: NETWORK_TYPE_LTE gives "4g", NETWORK_TYPE_NR
            // gives "5g", and a type not listed, such as NETWORK_TYPE_UNKNOWN, gives opt.
            switch (mobileNetworkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return opt;
            }
        }
    }

    /**
     * Returns 0 when the subscription service is unavailable; otherwise returns the system's
     * default data subscription id.
     */
    public static int getDefaultDataSubscriptionId(Context ctx) {
        int subId = 0;

        if ((SubscriptionManager) ctx.getSystemService("telephony_subscription_service") != null) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        }

        return subId;
    }

    /**
     * Returns "strength_unknown" in these cases: the telephony service, subscription service or
     * active subscription list is missing; a SecurityException is thrown; or the number of
     * collected levels is neither 1 nor 2.
     */
    public static String getSignalStrength(Context context) {
        String signalStrength = "strength_unknown";

        try {
            List<SubscriptionInfo> activeSubscriptionInfoList;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            } else {
                activeSubscriptionInfoList = null;
            }
            if (telephonyManager != null && activeSubscriptionInfoList != null) {
                List<String> strengthList = new ArrayList<>();
                // A null cell list leaves strengthList empty, so the method ends with
                // "strength_unknown".
                List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                String result = "";
                if (cellInfoList != null) {
                    for (int index = 0; index < cellInfoList.size(); index++) {
                        CellInfo cellInfo = cellInfoList.get(index);
                        // Only cells the device is registered on contribute a level.
                        if (cellInfo.isRegistered()) {
                            if (cellInfo instanceof CellInfoWcdma) {
                                FindPhoneLog.logInfo(TAG, "cellInfo: CellInfoWcdma");
                                result = getWcdmaSignalLevel(((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm());
                            } else if (cellInfo instanceof CellInfoGsm) {
                                FindPhoneLog.logInfo(TAG, "cellInfo: CellInfoGsm");
                                result = getGsmSignalLevel(((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm());
                            } else if (cellInfo instanceof CellInfoLte) {
                                FindPhoneLog.logInfo(TAG, "cellInfo: CellInfoLte");
                                result = getLteSignalLevel(((CellInfoLte) cellInfo).getCellSignalStrength().getDbm());
                            } else if (cellInfo instanceof CellInfoCdma) {
                                FindPhoneLog.logInfo(TAG, "cellInfo: CellInfoCdma");
                                result = getCdmaSignalLevel(((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm());
                            } else if (Build.VERSION.SDK_INT >= 29) {
                                if (cellInfo instanceof CellInfoTdscdma) {
                                    FindPhoneLog.logInfo(TAG, "cellInfo: CellInfoTdscdma");
                                    result = getTdscdmaSignalLevel(((CellInfoTdscdma) cellInfo).getCellSignalStrength().getDbm());
                                } else if (cellInfo instanceof CellInfoNr) {
                                    FindPhoneLog.logInfo(TAG, "cellInfo: CellInfoNr");
                                    result = getNrSignalLevel(((CellInfoNr) cellInfo).getCellSignalStrength().getDbm());
                                } else {
                                    FindPhoneLog.logInfo(TAG, "high ard version, CellInfo is not valid!");
                                    result = "strength_unknown";
                                }
                            } else {
                                FindPhoneLog.logInfo(TAG, "low ard version, CellInfo is not valid!");
                                result = "strength_unknown";
                            }
                            // "strength_unknown" is not empty, so an unrecognised registered cell
                            // still adds an entry and counts toward the size checked below. One
                            // LTE cell at -112 plus one such cell gives two entries.
                            if (!TextUtils.isEmpty(result)) {
                                strengthList.add(result);
                                FindPhoneLog.logInfo(TAG, "signalStrength: " + result);
                            }
                        }
                    }
                }
                if (strengthList.size() == 1) {
                    FindPhoneLog.logInfo(TAG, "strengthList.size() = 1");
                    return strengthList.get(0);
                } else if (strengthList.size() == 2) {
                    FindPhoneLog.logInfo(TAG, "strengthList.size() = 2");
                    int defaultDataSubId = getDefaultDataSubscriptionId(context);
                    int subIndex = 0;
                    while (true) {
                        if (subIndex >= activeSubscriptionInfoList.size()) {
                            break;
                        }
                        FindPhoneLog.logInfo(TAG, "activeSubscriptionInfoList " + subIndex + " id:" + activeSubscriptionInfoList.get(subIndex).getSubscriptionId());
                        if (defaultDataSubId == activeSubscriptionInfoList.get(subIndex).getSubscriptionId()) {
                            return strengthList.get(subIndex);
                        }
                        subIndex++;
                    }
                }
                FindPhoneLog.logInfo(TAG, "strengthList.size() = " + strengthList.size());
            }
        } catch (SecurityException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        return signalStrength;
    }

    /**
     * Returns an empty string for a null context; otherwise returns the SIM operator string the
     * telephony service reports.
     */
    public static String getSimOperatorId(Context context) {
        if (context == null) {
            return "";
        }
        String operatorString = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        FindPhoneLog.logInfo(TAG, "operator id: " + operatorString);
        return operatorString;
    }

    /**
     * Returns "unknown" for a null context, an empty operator string, or an id outside the three
     * lists below. Each list maps several id strings to one name.
     */
    public static String getOperatorName(Context context) {
        String operatorName = "unknown";
        if (context == null) {
            return operatorName;
        }
        String operatorString = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        FindPhoneLog.logInfo(TAG, "operatorString: " + operatorString);

        if (TextUtils.isEmpty(operatorString)) {
            return operatorName;
        }

        if ("46000".equalsIgnoreCase(operatorString) || "46002".equalsIgnoreCase(operatorString) || "46004".equalsIgnoreCase(operatorString) || "46007".equalsIgnoreCase(operatorString) || "46008".equalsIgnoreCase(operatorString)) {
            // 中国移动
            operatorName = "移动";
        } else if ("46001".equalsIgnoreCase(operatorString) || "46006".equalsIgnoreCase(operatorString) || "46009".equalsIgnoreCase(operatorString)) {
            // 中国联通
            operatorName = "联通";
        } else if ("46003".equalsIgnoreCase(operatorString) || "46005".equalsIgnoreCase(operatorString) || "46011".equalsIgnoreCase(operatorString)) {
            // 中国电信
            operatorName = "电信";
        }

        return operatorName;
    }

    /**
     * CDMA levels run from "1" at the lowest dBm to "4". -106 and below gives "1", -105 to -100
     * gives "2", -99 to -90 gives "3", and -89 and above gives "4", so -95 gives "3".
     */
    public static String getCdmaSignalLevel(int dbm) {
        String signalLevel;
        FindPhoneLog.logInfo(TAG, "cdma signal strength: " + dbm);
        if (dbm <= -106) {
            signalLevel = "1";
        } else if (dbm >= -106 && dbm < -99) {
            signalLevel = "2";
        } else if (dbm < -99 || dbm >= -89) {
            signalLevel = "4";
        } else {
            signalLevel = "3";
        }
        return signalLevel;
    }

    /**
     * GSM: -103 and below gives "1", -102 to -98 gives "2", -97 to -92 gives "3", and -91 and
     * above gives "4", so -100 gives "2".
     */
    public static String getGsmSignalLevel(int dbm) {
        String signalLevel;
        FindPhoneLog.logInfo(TAG, "gsm signal strength: " + dbm);
        if (dbm <= -103) {
            signalLevel = "1";
        } else if (dbm >= -103 && dbm < -97) {
            signalLevel = "2";
        } else if (dbm < -97 || dbm >= -91) {
            signalLevel = "4";
        } else {
            signalLevel = "3";
        }
        return signalLevel;
    }

    /**
     * LTE: -120 and below gives "1", -119 to -116 gives "2", -115 to -111 gives "3", and -110 and
     * above gives "4", so -112 gives "3".
     */
    public static String getLteSignalLevel(int dbm) {
        String signalLevel;
        FindPhoneLog.logInfo(TAG, "lte signal strength: " + dbm);
        if (dbm <= -120) {
            signalLevel = "1";
        } else if (dbm >= -120 && dbm < -115) {
            signalLevel = "2";
        } else if (dbm < -115 || dbm >= -110) {
            signalLevel = "4";
        } else {
            signalLevel = "3";
        }
        return signalLevel;
    }

    /**
     * TD-SCDMA uses the same bands as WCDMA: -105 and below gives "1", -104 to -99 gives "2", -98
     * to -92 gives "3", and -91 and above gives "4".
     */
    public static String getTdscdmaSignalLevel(int dbm) {
        String signalLevel;
        FindPhoneLog.logInfo(TAG, "td-scdma signal strength: " + dbm);
        if (dbm <= -105) {
            signalLevel = "1";
        } else if (dbm >= -105 && dbm < -98) {
            signalLevel = "2";
        } else if (dbm < -98 || dbm >= -91) {
            signalLevel = "4";
        } else {
            signalLevel = "3";
        }
        return signalLevel;
    }

    /**
     * Same bands as TD-SCDMA, so -91 gives "4" while -92 gives "3".
     */
    public static String getWcdmaSignalLevel(int dbm) {
        String signalLevel;
        FindPhoneLog.logInfo(TAG, "wcdma signal strength: " + dbm);
        if (dbm <= -105) {
            signalLevel = "1";
        } else if (dbm >= -105 && dbm < -98) {
            signalLevel = "2";
        } else if (dbm < -98 || dbm >= -91) {
            signalLevel = "4";
        } else {
            signalLevel = "3";
        }
        return signalLevel;
    }

    /**
     * NR: -120 and below gives "1", -119 to -116 gives "2", -115 to -106 gives "3", and -105 and
     * above gives "4". So -107 gives "3" here but "4" for LTE.
     */
    public static String getNrSignalLevel(int dbm) {
        String signalLevel;
        FindPhoneLog.logInfo(TAG, "nr signal strength: " + dbm);
        if (dbm <= -120) {
            signalLevel = "1";
        } else if (dbm >= -120 && dbm < -115) {
            signalLevel = "2";
        } else if (dbm < -115 || dbm >= -105) {
            signalLevel = "4";
        } else {
            signalLevel = "3";
        }
        return signalLevel;
    }
}
