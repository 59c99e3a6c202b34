package com.vivo.findphone.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.findphone.NoHealthApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * Another process reads and writes the app's tables through the provider that the manifest
 * declares under authority "com.vivo.findphone", and is told of each change.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderCrudTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
    }

    @Test
    public void insertQueryUpdateDeleteOnBothTablesNotify() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ShadowContentResolver shadowResolver = shadowOf(resolver);
        Uri sim = Uri.parse("content://com.vivo.findphone/insertSimInfo");
        Uri pref = Uri.parse("content://com.vivo.findphone/preference");
        resolver.registerContentObserver(sim, true, new ContentObserver(null) { });

        ContentValues simValues = new ContentValues();
        simValues.put("simId", "89860012");
        simValues.put("imsi", "460001234");
        simValues.put("slot", 1);
        Uri simRow = resolver.insert(sim, simValues);
        assertEquals(sim.buildUpon().appendPath(String.valueOf(ContentUris.parseId(simRow))).build(), simRow);
        assertTrue(ContentUris.parseId(simRow) > 0);

        ContentValues prefValues = new ContentValues();
        prefValues.put("key", "switch");
        prefValues.put("value", "1");
        Uri prefRow = resolver.insert(pref, prefValues);
        assertTrue(ContentUris.parseId(prefRow) > 0);

        try (Cursor c = resolver.query(sim, new String[]{"imsi"}, "simId=?", new String[]{"89860012"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("460001234", c.getString(0));
        }

        ContentValues newValue = new ContentValues();
        newValue.put("value", "0");
        // The update count is the number of matched rows, and exactly one preference row has key
        // "switch".
        assertEquals(1, resolver.update(pref, newValue, "key=?", new String[]{"switch"}));
        try (Cursor c = resolver.query(pref, new String[]{"value"}, "key=?", new String[]{"switch"}, null)) {
            c.moveToFirst();
            assertEquals("0", c.getString(0));
        }

        assertEquals(1, resolver.delete(sim, "simId=?", new String[]{"89860012"}));
        // A null selection deletes every preference row; the count is 1 because only one row was
        // inserted.
        assertEquals(1, resolver.delete(pref, null, null));
        try (Cursor c = resolver.query(sim, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        // Each write notifies once and queries never do, so two inserts, one update and two
        // deletes give five. Inserts notify the new row's URI, updates and deletes notify the
        // table URI, in the order the calls were made.
        List<ShadowContentResolver.NotifiedUri> notified = shadowResolver.getNotifiedUris();
        assertEquals(5, notified.size());
        assertEquals(simRow, notified.get(0).uri);
        assertEquals(prefRow, notified.get(1).uri);
        assertEquals(pref, notified.get(2).uri);
        assertEquals(sim, notified.get(3).uri);
        assertEquals(pref, notified.get(4).uri);
    }
}
