/*
 * Reads and writes rows of the account provider's extras table for the first row of its accounts
 * table. The identifier list is stored as positional keys account_eid_key_0, _1 and so on, and the
 * find-network switch as key findNetWorkSwitchState with value "1" or "0". queryHostAccount
 * returns nothing outside the host user, and getAccountId and the queries built on it depend on
 * it; getAccountId returns -1 in that case. updateEidInfo, queryAccountInfoExtras and
 * isFindNetWorkEnabled also need CommonUtils.isAccountRecoveryEnabled, but setFindNetWorkSwitch
 * does not check it. queryAccountRowId decides between insert and update for each key.
 */
package app.device;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.UserIdUtil;
import app.command.CommonUtils;
import app.log.FindPhoneLog;
import provider.account.AccountUris;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 账号恢复工具类
 */
public class FindNetWorkRecoveryOperator {
    private static final String FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR =
            "FindNetWork|FindNetWorkRecoveryOperator";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile FindNetWorkRecoveryOperator instance;
    public ContentResolver resolver;
    public Context context;

    public FindNetWorkRecoveryOperator() {
        context = AppUtils2.getInstance().getApplication();
        // The context and resolver are taken from the application once and kept for the
        // singleton's whole life.
        resolver = context.getContentResolver();
    }
    /**
     * 获取单例
     *
     * @return 单例
     */
    public static FindNetWorkRecoveryOperator getInstance() {
        if (instance == null) {
            synchronized (FindNetWorkRecoveryOperator.class) {
                if (instance == null) {
                    instance = new FindNetWorkRecoveryOperator();
                }
            }
        }
        return instance;
    }
    /**
     * 更新账号表的E2EE数据
     *
     * @param idList idList
     * @return 更新结果
     */
    public int updateEidInfo(List idList) {
        FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "updateEidInfo");
        // Return codes are -1 for an empty list, 10 for a non-host user, 11 with recovery
        // disabled, 12 with no account, 13 for an empty element, 14 when the batch fails and 0 on
        // success.
        if (idList == null || idList.isEmpty()) {
            FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "eidList is empty");
            return -1;
        }

        if (!UserIdUtil.isHostUser()) {
            FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "current user not host");
            return 10;
        }

        if (!CommonUtils.isAccountRecoveryEnabled(context)) {
            FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "not support new recovery");
            return 11;
        }

        long accountId = getAccountId();
        if (isInvalidAccountId(accountId)) {
            return 12;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Keys are positional ("account_eid_key_0", "_1", ...). Older higher-index rows left by a
        // longer list are deleted in the same batch.
        StringBuilder keepKeys = new StringBuilder();
        // The order of the arguments must match the delete selection: account id, the LIKE
        // pattern, then one argument per kept key.
        List<String> deleteArgs = new ArrayList<>();
        deleteArgs.add(String.valueOf(accountId));
        deleteArgs.add("account_eid_key_%");
        for (int index = 0; index < idList.size(); index++) {
            String key = "account_eid_key_" + index;
            // Builds one placeholder per index, e.g. three items give "?,?,?" for the NOT IN
            // clause.
            keepKeys.append(index == 0 ? "?" : ",?");
            deleteArgs.add(key);
            // Elements must be Strings; any other type makes this cast throw out of the method
            // uncaught.
            String value = (String) idList.get(index);
            // Operations are only collected at this point, so an empty value returns 13 before any
            // row is written.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return 13;
            }
            // 判断是不是已经存在key
            long id = queryAccountRowId(accountId, key);
            if (isInvalidAccountId(id)) {
                // 不存在，增加
                ContentValues values = new ContentValues();
                values.put("account_id", accountId);
                values.put("account_key", key);
                values.put("account_value", value);
                operations.add(ContentProviderOperation.newInsert(AccountUris.EXTRAS_URI)
                        .withValues(values).build());
            } else {
                // 已经存在，更新
                ContentValues values = new ContentValues();
                values.put("account_value", value);
                operations.add(ContentProviderOperation.newUpdate(AccountUris.EXTRAS_URI)
                        .withValues(values).withSelection("account_id=? and account_key=?",
                                new String[]{String.valueOf(accountId), key}).build());
            }
        }
        // Removes leftover keys from a longer earlier list: going from five items to three deletes
        // _3 and _4.
        operations.add(ContentProviderOperation.newDelete(AccountUris.EXTRAS_URI)
                .withSelection("account_id=? and account_key Like ? and account_key NOT IN ("
                        + keepKeys + ")", deleteArgs.toArray(new String[0])).build());
        // 批量插入
        try {
            // All operations go in one applyBatch call to the provider authority, with the upserts
            // first and the delete last; any exception gives 14.
            resolver.applyBatch("com.vivo.daemonService.bbkaccount", operations);
        } catch (Exception e) {
            FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, e.getMessage());
            return 14;
        }
        return 0;
    }
    /**
     * 将账号附加信息中的值转成列表
     */
    public final List convertToEidList(Bundle accountExtra) {
        FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "convertToEidList");
        // Null or empty extras give null rather than an empty list.
        if (accountExtra == null || accountExtra.isEmpty()) {
            return null;
        }
        List eidList = new ArrayList();
        try {
            Set<String> keys = accountExtra.keySet();
            // Values are collected in the Bundle's key iteration order; the numeric suffix of the
            // key is never read.
            for (String key : keys) {
                // Empty values are skipped, so the list can be shorter than the number of keys.
                if (!TextUtils.isEmpty(accountExtra.getString(key))) {
                    eidList.add(accountExtra.getString(key));
                }
            }
            return eidList;
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "convertToEidList throw Exception : ", e);
            return null;
        }
    }
    /**
     * 获取主空间账号信息
     */
    public final Bundle queryAccountInfoExtras() {
        // Returns null when the user is not the host, recovery is disabled, there is no account,
        // no eid rows match or the query throws.
        if (!UserIdUtil.isHostUser()) {
            FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "current user not host");
            return null;
        }

        if (!CommonUtils.isAccountRecoveryEnabled(context)) {
            return null;
        }

        FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "getAccountInfoExtras");
        // 获取账号id
        Bundle account = queryHostAccount();
        if (account == null) {
            FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "getAccountInfoExtras account is null then remove account");
            return null;
        }
        // A Bundle without "_id" gives -1, which skips the query.
        long accountId = account.getLong("_id", -1);
        // 查询信息
        if (accountId != -1) {
            Cursor c = null;
            try {
                c = resolver.query(AccountUris.EXTRAS_URI, new String[]{"account_key",
                                "account_value"}, "account_id=? " + "AND account_key Like ?",
                        new String[]{String.valueOf(accountId),
                                "account_eid_key_%"}, null);
                if (c != null && c.moveToFirst()) {
                    Bundle param = new Bundle();
                    // do-while is used because moveToFirst has already placed the cursor on the
                    // first row.
                    do {
                        String key = c.getString(0);
                        String value = c.getString(1);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            param.putString(key, value);
                        }
                    } while (c.moveToNext());
                    // Returning inside try still runs finally, so the cursor is closed on every
                    // path.
                    return param;
                } else {
                    return null;
                }
            } catch (Exception e) {
                FindPhoneLog.logErrorWithThrowable(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "",
                        e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return null;
    }
    /**
     * 从返回的Map中解析出E2EE数据
     *
     * @return List
     */
    public List getRestoreEidList() {
        FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                "getRestoreEidListFromRecovery");
        // 获取信息
        Bundle accountExtra = queryAccountInfoExtras();
        // 转成List,然后返回
        return convertToEidList(accountExtra);
    }
    /**
     * 获取查找网络开关是否打开
     */
    public boolean isFindNetWorkEnabled() {
        // Only a stored value of exactly "1" gives true; a missing row, any other value or an
        // error gives false.
        if (!UserIdUtil.isHostUser()) {
            FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "current user not host");
            return false;
        }

        if (!CommonUtils.isAccountRecoveryEnabled(context)) {
            return false;
        }

        FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "getAccountInfoExtras");
        // 获取账号id
        Bundle account = queryHostAccount();
        if (account == null) {
            FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "getAccountInfoExtras account is null then remove account");
            return false;
        }

        long accountId = account.getLong("_id", -1);
        if (accountId == -1) {
            return false;
        }
        // 查询信息
        Cursor c = null;
        try {
            c = resolver.query(AccountUris.EXTRAS_URI, new String[]{"account_key", "account_value"},
                    "account_id=? AND account_key=?", new String[]{String.valueOf(accountId),
                            "findNetWorkSwitchState"}, null);
            // Only the first matching row is read, even if the key appears more than once.
            if (c != null && c.moveToFirst()) {
                String key = c.getString(0);
                String value = c.getString(1);
                if (!TextUtils.isEmpty(key) && key.equals("findNetWorkSwitchState") &&
                        !TextUtils.isEmpty(value)) {
                    return String.valueOf(1).equals(value);
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return false;
    }
    /**
     * 设置查找网络开关状态
     */
    public void setFindNetWorkSwitch(boolean enable) {
        // Host and account checks come through getAccountId; recovery being enabled is not checked
        // here.
        long accountId = getAccountId();
        if (isInvalidAccountId(accountId)) {
            return;
        }

        String state;
        if (enable) {
            state = String.valueOf(1);
        } else {
            state = String.valueOf(0);
        }
        // 判断是不是已经存在findNetWorkSwitchState
        long id = queryAccountRowId(accountId, "findNetWorkSwitchState");
        // A missing row is inserted and an existing one updated, each with its own call; failures
        // are only logged, and the caller is not told.
        if (isInvalidAccountId(id)) {
            // 不存在，增加
            ContentValues values = new ContentValues();
            values.put("account_id", accountId);
            values.put("account_key", "findNetWorkSwitchState");
            values.put("account_value", state);
            try {
                resolver.insert(AccountUris.EXTRAS_URI, values);
            } catch (Exception e) {
                FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, e.getMessage());
            }
        } else {
            // 已经存在，更新
            ContentValues values = new ContentValues();
            values.put("account_value", state);
            try {
                resolver.update(AccountUris.EXTRAS_URI, values,
                        "account_id=? and account_key=?", new String[]{String.valueOf(accountId),
                                "findNetWorkSwitchState"});

            } catch (Exception e) {
                FindPhoneLog.logError(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, e.getMessage());
            }
        }
    }
    /**
     * 查询主空间ID
     */
    public Bundle queryHostAccount() {
        if (!UserIdUtil.isHostUser()) {
            FindPhoneLog.logInfo(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR,
                    "current user not host");
            return null;
        }

        Cursor c = null;
        // 取账号表中的第一条账号数据
        try {
            // No selection or sort order is given, so this takes whatever row the provider returns
            // first.
            c = resolver.query(AccountUris.ACCOUNTS_URI, new String[]{"_id", "openid"}, null,
                    null, null);
            if (c != null && c.moveToFirst()) {
                long accountId = c.getLong(0);
                String openId = c.getString(1);
                // An id of -1 or less, or an empty openid, makes the account count as absent.
                if (isInvalidAccountId(accountId) || TextUtils.isEmpty(openId)) {
                    return null;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("_id", accountId);
                bundle.putString("openid", openId);
                return bundle;
            } else {
                return null;
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return null;
    }
    public final long getAccountId() {
        Bundle account = queryHostAccount();
        if (account == null) {
            return -1;
        } else {
            // The key is always present here because queryHostAccount only returns Bundles built
            // with "_id".
            return account.getLong("_id");
        }
    }
    /**
     * Returns the _id of the first row matching account and key, or -1 on bad input, no match or
     * error; callers read -1 as "insert".
     */
    public final long queryAccountRowId(long accountId, String key) {
        if (isInvalidAccountId(accountId) || TextUtils.isEmpty(key)) {
            return -1L;
        }
        Cursor c = null;
        try {
            c = resolver.query(AccountUris.EXTRAS_URI, new String[]{"_id", "account_value"},
                    "account_id=? and account_key=?", new String[]{String.valueOf(accountId), key},
                    null);
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            } else {
                return -1L;
            }

        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable(FIND_NETWORK_FINDNETWORKRECOVERYOPERATOR, "", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return -1L;
    }
    public final boolean isInvalidAccountId(long accountId) {
        // Only negative ids are invalid, so 0 is accepted as a real row or account id.
        return accountId <= -1L;
    }
}
