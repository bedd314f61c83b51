/*
 * Checks what the application does at start. It fetches the config from the backend and stores it,
 * with the class server address, through SP. A failed fetch leaves the stored values alone. A
 * destroyed activity must no longer be the current one.
 */
package com.lorvenor.beidou_android.base;

import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.bean.response.ConfigInfo;
import com.lorvenor.beidou_android.bean.response.RtmGateWayDataIpModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    /**
     * The config is stored asynchronously after start, so the looper runs until it appears, for up
     * to ten seconds.
     */
    private static ConfigInfo storedConfig() throws InterruptedException {
        StandIns.idleUntil(() -> SP.INSTANCE.getConfigInfo() != null, 10000);
        return SP.INSTANCE.getConfigInfo();
    }

    @Test
    public void startStoresTheConfigThatTheBackendServes() throws Exception {
        ConfigInfo config = storedConfig();
        assertNotNull(config);
        assertEquals(StandIns.backend().baseUrl() + "h5/url", config.getUrl());
        // the request carried the app's version code
        assertEquals("3", config.getHeader().getVersion());
        RtmGateWayDataIpModel rtm = SP.INSTANCE.getRtm();
        // The backend hands out the class server's address, which is stored as the RTM host and
        // port.
        assertEquals("127.0.0.1", rtm.getHost());
        assertEquals(StandIns.classPort(), rtm.getPort());
    }

    @Test
    public void startKeepsTheStoredConfigWhenTheRequestFails() throws Exception {
        // Waiting first keeps a late answer from the first start from overwriting the values set
        // below.
        storedConfig();
        ConfigInfo earlier = new ConfigInfo();
        earlier.setUrl("http://127.0.0.1:1/earlier");
        SP.INSTANCE.setConfigInfo(earlier);
        SP.INSTANCE.setRtm(new RtmGateWayDataIpModel(1234, "127.0.0.2"));
        // With the backend stopped, onCreate runs again so its request fails. The finally block
        // restarts the backend on the same port for later tests.
        StandIns.stopBackend();
        try {
            RuntimeEnvironment.getApplication().onCreate();
            StandIns.idleUntil(() -> false, 1500);
        } finally {
            StandIns.backend();
        }
        assertEquals("http://127.0.0.1:1/earlier", SP.INSTANCE.getConfigInfo().getUrl());
        assertEquals(1234, SP.INSTANCE.getRtm().getPort());
    }

    @Test
    public void aClosedScreenLeavesTheActivityStack() {
        com.lorvenor.fuxi.FXLoginActivity login = Robolectric.buildActivity(com.lorvenor.fuxi.FXLoginActivity.class).setup().destroy().get();
        assertNotSame(login, BaseApp.getInstance().getCurrentActivity());
    }
}
