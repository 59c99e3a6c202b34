package findphone.sharelocation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.aisdk.AISdkManager;
import com.vivo.findphone.sharelocation.data.GeoFenceData;
import com.vivo.findphone.sharelocation.data.GeoFenceOperationData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A geofence that the app adds reaches the awareness engine, which then lists it for the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoFenceAddTest {
    @Test
    public void addedFenceIsKeptByTheEngineAndListed() throws Exception {
        GeoFenceData data = new GeoFenceData();
        data.setGeoFenceId("fence-7");
        data.setGeoFenceLatitude(22.54);
        data.setGeoFenceLongitude(114.05);
        data.setGeoFenceRadius(300);

        GeoFenceOperationData result = GeoFenceAieUtil.addGeoFence(data);

        // Result code 200 is a successful add.
        assertEquals(200, result.getResultCode());
        JSONObject fence = AISdkManager.useAwareness().getFences().get("fence-7");
        // The engine keeps the shape as a JSON string inside the fence, so it is parsed again.
        JSONObject shape = new JSONObject(fence.getString("fenceShape"));
        assertEquals(300, shape.getInt("radius"));
        assertEquals(22.54, shape.getJSONObject("center").getDouble("latitude"), 1e-9);
        // The fence fires this action back to the app. The geofence command test sends the same
        // action to simulate arriving and leaving.
        assertEquals("com.vivo.findphone.action_GEO_FENCE",
                fence.getJSONObject("pendingIntent").getJSONArray("intents").getJSONObject(0).getString("action"));

        // The engine lists the new fence id back to the app.
        List ids = GeoFenceAieUtil.queryFenceIds();
        assertTrue(ids.contains("fence-7"));
    }
}
