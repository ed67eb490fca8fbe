/*
 * Tests ThirdSdkHelper's location calls against Robolectric shadows instead of real hardware. Each
 * test enables providers and places last-known fixes on ShadowLocationManager, grants permissions,
 * calls a static helper method, and checks both the returned string and the script sent to the
 * game through Game. The shadow Geocoder gives the same address for any coordinates, so the
 * expected address fields are fixed. The setup step clears the helper's mTencentLocation and
 * launches a new GameActivity before each test.
 */
package com.cocos.thirdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** isOpenGPS, getLastKnownLocation and listenLocation, with the device's fixes and Geocoder set by shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.ShadowTownGeocoder.class)
public class LocationTest {
    /** Every Geocoder knows one address. */
    @Implements(Geocoder.class)
    public static class ShadowTownGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns a one-element list, so every
         * lookup gives the same locality, country, province and street.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            address.setCountryName("中国");
            address.setAdminArea("浙江省");
            address.setThoroughfare("文一西路");
            address.setAddressLine(0, "浙江省杭州市文一西路");
            return Collections.singletonList(address);
        }
    }

    private GameActivity activity;
    private ShadowLocationManager locations;

    @Before
    public void launch() {
        // Clears the location held on the helper's shared instance, so a fix kept by an earlier
        // test cannot answer getLastKnownLocation in this one.
        ThirdSdkHelper.getInstance().mTencentLocation = null;
        activity = Game.launch();
        // Provider switches and last-known fixes set on this shadow are what the helper's
        // LocationManager calls see.
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Stamps the fix with the current wall-clock time and elapsed-realtime nanoseconds, so it
     * carries present-time timestamps rather than zero.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static void grant(String... permissions) {
        // Grants the permissions to the application, so permission checks against it pass for the
        // rest of this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void gpsIsOpenWhenEitherProviderIs() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With GPS off but network on, the answer is "1"; turning network off as well gives "0".
        assertEquals("1", ThirdSdkHelper.isOpenGPS(""));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("0", ThirdSdkHelper.isOpenGPS(""));
    }

    @Test
    public void gpsFixIsAnsweredWithItsAddress() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 30.25, 120.16));
        // A GPS provider fix plus fine permission gives a JSON answer at once, with the shadow
        // Geocoder's fields added to the coordinates.
        String answer = ThirdSdkHelper.getLastKnownLocation("");
        JSONObject json = new JSONObject(answer);
        assertEquals(30.25, json.getDouble("latitude"), 1e-9);
        assertEquals(120.16, json.getDouble("longitude"), 1e-9);
        assertEquals("杭州市", json.getString("locality"));
        assertEquals("中国", json.getString("countryname"));
        assertEquals("浙江省", json.getString("adminarea"));
        assertEquals("文一西路", json.getString("thoroughfare"));
        // The same string is also sent to the game under the getLastKnownLocation name.
        assertTrue(Game.sent("getLastKnownLocation", answer));
    }

    @Test
    public void withoutGpsFixTheNetworkFixComesLaterAndIsKept() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 31.5, 121.5));
        // Only a network fix exists, so the immediate answer is empty; the network fix is expected
        // to reach the game afterwards through the Tencent manager.
        assertEquals("", ThirdSdkHelper.getLastKnownLocation(""));
        String network = "{\"latitude\":31.5,\"longitude\":121.5,\"adminarea\":\"浙江省杭州市文一西路\"}";
        assertTrue(Game.sent("listenLocation", network));
        // Once delivered, the network fix is kept, and a later getLastKnownLocation returns it
        // unchanged.
        assertEquals(network, ThirdSdkHelper.getLastKnownLocation(""));
    }

    @Test
    public void coarsePermissionGivesTheNetworkFixAndNoneGivesNothing() throws Exception {
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.5, 114.0));
        // No permission is granted yet, so even an existing network fix gives an empty answer.
        assertEquals("", ThirdSdkHelper.getLastKnownLocation(""));
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone is enough for the network fix to be returned.
        assertEquals(22.5, new JSONObject(ThirdSdkHelper.getLastKnownLocation("")).getDouble("latitude"), 1e-9);
    }

    @Test
    public void listeningSendsEachGpsFix() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ThirdSdkHelper.listenLocation("");
        // Each fix pushed to the listening providers should produce a listenLocation script
        // carrying its JSON.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.0, 120.0));
        assertEquals(30.0, new JSONObject(lastListened()).getDouble("latitude"), 1e-9);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ThirdSdkHelper.listenLocation("");
        // Listening with the GPS provider off shows a toast instead.
        assertEquals("请开启设备GPS定位功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listeningAsksForPermissionThenListens() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ThirdSdkHelper.listenLocation("");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The helper asks with request code 100; Robolectric shows no dialog, so the test grants
        // the permission and calls onRequestPermissionsResult itself.
        assertEquals(100, request.requestCode);
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 29.0, 119.0));
        assertEquals(29.0, new JSONObject(lastListened()).getDouble("latitude"), 1e-9);
    }

    /**
     * Returns the payload of the last listenLocation script, or null if none was sent. The payload
     * runs from just after the prefix to the next backtick, so a script containing
     * (`listenLocation`, `{"latitude":29.0}`) yields {"latitude":29.0}.
     */
    private static String lastListened() {
        String last = null;
        for (String script : Game.scripts()) {
            int start = script.indexOf("(`listenLocation`, `");
            if (start >= 0) {
                start += "(`listenLocation`, `".length();
                last = script.substring(start, script.indexOf('`', start));
            }
        }
        return last;
    }
}
