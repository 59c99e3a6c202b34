package app.iot.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.cowork.callback.IVResultCallback;
import com.vivo.cowork.pool.VdfsServiceStandIn;
import com.vivo.cowork.servicemanager.BindDevice;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.proxy.bean.conn.DdsConnInfo;
import com.vivo.proxy.data.DdsDataManager;
import com.vivo.proxy.device.DdsDeviceManager;
import com.vivo.proxy.service.DdsServiceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A paired iPhone asks the phone, through the nearby-device service, to ring it: the request reaches
 * the app's connect-center ring handler, which sends the ring to the iPhone and hands the iPhone's
 * answer back to the service; a request to ring this phone's AirPods that aren't connected is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyDeviceRingRequestTest {
    private static final String IPHONE = "iphone-01";
    private static final String AIRPODS = "F0:B3:EC:44:55:88";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        if (AppUtils2.getInstance().getApplication() == null) {
            AppUtils2.getInstance().application = app;
            AppUtils2.getInstance().context = app;
        }
        ShadowSystemProperties.override("ro.vivo.support.mdc.ios", "1");
        PackageInfo vdfs = new PackageInfo();
        vdfs.packageName = "com.vivo.vdfs";
        vdfs.applicationInfo = new ApplicationInfo();
        vdfs.applicationInfo.packageName = "com.vivo.vdfs";
        vdfs.applicationInfo.metaData = new Bundle();
        vdfs.applicationInfo.metaData.putInt("vivo.vdfs.service.version", 15);
        shadowOf(app.getPackageManager()).installPackage(vdfs);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.vivo.vdfs", "com.vivo.vdfs.service.VDFSService"), new VdfsServiceStandIn());

        DdsServiceManager.getInstance().addBindDevice(new BindDevice(IPHONE, "IPHONE", "iPhone 15", "Tom's iPhone"));
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(33554432, DdsDeviceManager.STATE_CONNECTED));
    }

    @Test
    public void ringRequestOfThePairedIphoneIsSentAndAnswered() throws Exception {
        DdsHelper.getInstance().initDds();
        listenOnce();
        int before = DdsDataManager.getInstance().getSentData().size();
        AtomicInteger resultCode = request("key_start_ring");

        List<DdsDataManager.SentData> sent = DdsDataManager.getInstance().getSentData();
        assertEquals(before + 1, sent.size());
        assertEquals(IPHONE, sent.get(before).deviceId);
        JSONObject ring = new JSONObject(new String(sent.get(before).data.getByteArray("data")));
        assertEquals("key_start_ring", ring.getString("type"));
        assertEquals("1", ring.getString("ring"));

        answer("startRing", "key_start_ring");
        assertEquals(0, resultCode.get());
        assertTrue(DdsHelper.getInstance().isBleConnected(IPHONE));

        // a nearby device asks to ring this phone's AirPods, which aren't connected: 50004 comes back
        RingForConnectCenter.startEarphoneRingListener();
        final AtomicInteger earphoneCode = new AtomicInteger(Integer.MIN_VALUE);
        final JSONObject earphoneRequest = new JSONObject()
                .put("deviceId", AIRPODS).put("option", "key_start_ring").put("serviceId", "vdfs_find_earphone");
        DdsServiceManager.getInstance().dispatchService(earphoneRequest.toString(), new IVResultCallback.Stub() {
            @Override
            public void onResult(int code, String message) {
                earphoneCode.set(code);
            }
        });
        for (int i = 0; i < 100 && earphoneCode.get() == Integer.MIN_VALUE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(50004, earphoneCode.get());
    }

    @Test
    public void startOverALateBleLinkThatGetsNoAnswerTimesOut() throws Exception {
        // the iPhone is linked by HFP only: the ring asks for the BLE link, which comes up later
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(33554432, 0));
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(268435456, DdsDeviceManager.STATE_CONNECTED));
        DdsHelper.getInstance().initDds();
        listenOnce();
        AtomicInteger start = request("key_start_ring");
        int sent = DdsDataManager.getInstance().getSentData().size();
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(8, DdsDeviceManager.STATE_CONNECTED));
        assertEquals(sent + 1, DdsDataManager.getInstance().getSentData().size());

        // the iPhone never answers: after 16 s the request ends with 50005
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(50005, start.get());
    }

    @Test
    public void stopRequestGetsItsResultAndEndsTheRingsListeners() throws Exception {
        DdsHelper.getInstance().initDds();
        listenOnce();
        AtomicInteger start = request("key_start_ring");
        answer("startRing", "key_start_ring");
        assertEquals(0, start.get());

        // a stop is asked for; a late start result comes in, the stop's own answer never does
        AtomicInteger stop = request("key_stop_ring");
        answer("startRing", "key_start_ring");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(50005, stop.get());

        // stopped again, the iPhone answers: nothing is left waiting for a user stop of the ring
        AtomicInteger again = request("key_stop_ring");
        answer("stopRing", "key_stop_ring");
        assertEquals(0, again.get());
        assertTrue(DdsHelper.getInstance().getInsDataListener().listeners.isEmpty());
    }

    /** The connect-center ring handler, registered once for the class's cases. */
    private static void listenOnce() {
        for (Object registration : DdsHelper.getInstance().getServiceManagerListener().listeners) {
            if ("vdfs_link_ring".equals(((ServiceRegistration) registration).getServiceId())) {
                return;
            }
        }
        RingForConnectCenter.startIphoneRingListener();
    }

    /** The service's request for the iPhone, handed over on its own thread; the app waits there for its link. */
    private static AtomicInteger request(String option) throws Exception {
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        final IVResultCallback callback = new IVResultCallback.Stub() {
            @Override
            public void onResult(int resultCode, String message) {
                code.set(resultCode);
            }
        };
        final String request = new JSONObject()
                .put("deviceId", IPHONE).put("option", option).put("serviceId", "vdfs_link_ring").toString();
        Thread service = new Thread(() -> DdsServiceManager.getInstance().dispatchService(request, callback));
        service.start();
        while (service.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            service.join(20);
        }
        return code;
    }

    /** The iPhone's answer of the given kind, state 0. */
    private static void answer(String callBackType, String type) throws Exception {
        Bundle answer = new Bundle();
        answer.putByteArray("data", new JSONObject().put("ringCallBackType", callBackType)
                .put("type", type).put("state", 0).toString().getBytes());
        DdsDataManager.getInstance().receiveData(IPHONE, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
