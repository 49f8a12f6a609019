package com.elvavex.guilds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvavex.guilds.BroadcastReceiver.NetworkBroadCastReceiver;
import com.elvavex.guilds.Logics.Models.ConfigFileResponseModel;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.config.AppConfig;
import com.elvavex.guilds.data.AdvertisementCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 10: reconnect broadcast, app config and the ad rotation. */
public class ReconnectAndAdsTest extends AppTest {

    @Before
    public void resetAds() {
        ReflectionHelpers.setStaticField(AppConfig.class, "config", null);
        AppConfig.adState = -2;
        ReflectionHelpers.setStaticField(AdvertisementCache.class, "adIndex", 0);
    }

    private static Object ads() {
        return ReflectionHelpers.getStaticField(AdvertisementCache.class, "ads");
    }

    private static void broadcast(Context context, NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)));
    }

    @Test
    public void connectedBroadcastReloadsAdsAndRenewsToken() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0))
            receivers.add(r.activityInfo.name);
        assertTrue(receivers.toString(), receivers.contains(NetworkBroadCastReceiver.class.getName()));
        signIn();
        String old = ApiStatics.oauthModel.access_token;
        ApiStatics.oauthModel = null;

        broadcast(context, NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ads());
        assertNull(ApiStatics.oauthModel);

        broadcast(context, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        await(() -> ApiStatics.oauthModel != null && ApiStatics.oauthModel.access_token != null && AdvertisementCache.nextAd() != null);
        assertNotEquals(old, ApiStatics.oauthModel.access_token);
    }

    @Test
    public void configSwitchesAdsOffAndAdsRotate() {
        AdvertisementCache.loadAds();
        List<Integer> ids = new ArrayList<>();
        await(() -> !((List<?>) ads()).isEmpty());
        for (int i = 0; i < 4; i++)
            ids.add(AdvertisementCache.nextAd().id);
        assertEquals(Arrays.asList(1, 2, 3, 1), ids);

        ConfigFileResponseModel off = new ConfigFileResponseModel();
        AppConfig.setConfig(off);
        assertEquals(0, AppConfig.adState);
        assertSame(off, AppConfig.getConfig());
        ReflectionHelpers.setStaticField(AppConfig.class, "config", null);
        assertNotNull(AppConfig.getConfig());

        AdvertisementCache.loadAds();
        Object pending = ads();
        await(() -> ads() != pending);
        assertNull(AdvertisementCache.nextAd());
    }
}
