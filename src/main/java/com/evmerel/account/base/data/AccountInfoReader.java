package com.evmerel.account.base.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.CryptoUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountInfoReader {

	public Context context;

	public AccountInfoReader(Context context) {
		this.context = context;
	}

	/**
	 * Collects account fields into a Bundle from one of two providers. Every failure is logged and
	 * returns whatever was gathered so far. The result may be empty but is never null.
	 */
	public Bundle getAccountInfo(String param) {
		if (AccountUtils.isAccountExtrasSupported()) {
			AccountExtrasOperator extrasOperator = new AccountExtrasOperator(context);
			LogUtils2.debug("AccountExtrasOperator", "------ getAccountInfo ------");
			Bundle bundle = new Bundle();
			Cursor cursor = null;
			try {
				// The query runs only when the provider reports this exact MIME type. Otherwise an
				// empty Bundle comes back.
				if (!"vnd.android.cursor.dir/vnd.account.entries"
						.equals(extrasOperator.context.getContentResolver().getType(AccountExtrasOperator.TYPE_URI))) {
					return bundle;
				}
				cursor = extrasOperator.context.getContentResolver().query(AccountExtrasOperator.QUERY_URI, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// Each row is one key/value pair. If a key repeats, the later row's value
						// wins.
						bundle.putString(cursor.getString(cursor.getColumnIndex("key")),
								cursor.getString(cursor.getColumnIndex("value")));
					} while (cursor.moveToNext());
				}
			}
			catch (Exception e) {
				LogUtils2.error("AccountExtrasOperator", "", e);
			}
			finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bundle;
		}
		else {
			AccountInfoOperator infoOperator = new AccountInfoOperator(context);
			LogUtils2.debug("AccountInfoOperator", "------ getAccountInfo ------");
			Bundle bundle = new Bundle();
			ContentResolver contentResolver = infoOperator.context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(AccountInfoOperator.QUERY_URI, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int columnCount = cursor.getColumnCount();
						for (int i = 0; i < columnCount; i++) {
							String columnName = cursor.getColumnName(i);
							String value = cursor.getString(i);
							// Values that are null or of length zero or one are skipped and never
							// stored.
							if (value != null && value.length() > 1) {
								if (!TextUtils.isEmpty(value)) {
									// values are stored Base64 encoded and encrypted
									try {
										String encrypted = new String(Base64.decode(value, 0));
										// The decryption key is built at runtime from fixed parts.
										// Changing any part, or their order, means stored values
										// no longer decrypt.
										StringBuilder keyBuilder = new StringBuilder();
										for (int digit = 3; digit < 8; digit++) {
											keyBuilder.append(digit);
										}
										keyBuilder.append("BKOnLineS");
										for (int digit = 1; digit < 10; digit++) {
											keyBuilder.append(digit);
										}
										value = CryptoUtils.decrypt(keyBuilder.append("ABBCDE").append("rvi").toString(), encrypted);
									}
									catch (IllegalArgumentException e) {
										// Malformed Base64 is stored as an empty string, so the
										// column still appears in the result.
										LogUtils2.debug("AccountHelpers", "decryptAccountInfo error, e = " + e);
										value = "";
									}
								}
								else {
									value = "";
								}
								bundle.putString(columnName, value);
							}
						}
					} while (cursor.moveToNext());
				}
			}
			catch (Exception e) {
				LogUtils2.error("AccountInfoOperator", "", e);
			}
			finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bundle;
		}
	}
}
