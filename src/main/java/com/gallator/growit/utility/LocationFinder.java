/*
 * Finds the device's position, turns it into request parameters, and reports whether location
 * services and permission are available. getLocation reads a cached last-known fix from the system
 * LocationManager held in a static field and does not request new updates. getLocationParamMap
 * prefers the user's stored default location from LocationPreferences and calls getLocation only
 * when none is stored. The two isLocation checks branch on the Android API level, and callers such
 * as the location-settings prompt in SessionManager combine them.
 */
package com.gallator.growit.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.gallator.growit.GrowItApplication;
import com.gallator.growit.LocationPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LocationFinder {
    private static final String TAG = LocationFinder.class.getSimpleName();
    /**
     * Created when the class loads, from the application context, so GrowItApplication must
     * already have a context the first time this class is used. Every method here shares it.
     */
    public static LocationManager locationManager = (LocationManager) GrowItApplication.getContext().
            getSystemService(Context.LOCATION_SERVICE);

    // 1 Kilometer
    private static int METERS_TRAVERSED = 1000;

    // 1 Hour
    private static int MILLISECS_ELAPSED = 1000 * 60 * 60;

    private static Boolean isGPSEnabled = false;

    static private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }
    };

    /**
     * All members are static; the private constructor stops instances from being made.
     */
    private LocationFinder() {
    }

    public static Location getLocation() {
        // These locals shadow the static isGPSEnabled field, which this method leaves untouched.
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Get network status
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Fine accuracy asks for the most precise provider. Because enabledOnly is false,
        // getBestProvider can name a provider that is switched off, and its last known fix may
        // then be null.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        String bestProvider = locationManager.getBestProvider(criteria, false);
        Location lastKnownLocation = null;

        try {
            // A non-null provider is used directly. Only when no provider matches does the
            // fallback run: network first, then GPS, then passive, so the passive cache is still
            // queried when both are off.
            if (bestProvider != null) {
                lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
            } else {
                if (isNetworkEnabled || isGPSEnabled || (!isNetworkEnabled && !isGPSEnabled)) {
                    if (isNetworkEnabled) {
                        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } else if (isGPSEnabled) {
                        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } else {
                        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    }

                }
            }
        }catch(SecurityException e){
            // Without location permission, getLastKnownLocation throws SecurityException. It is
            // logged here and the method returns null instead of failing.
            Timber.e(e.getMessage(),e);

        }


        // Null when no fix is cached or permission is missing, so callers must handle null.
        return lastKnownLocation;

    }

    /**
     * Builds parameters keyed latitude and longitude, plus radius_in_miles for a stored location,
     * each mapped to a one-element list holding the number as a string. For example, a stored
     * location at 40.5, -73.25 with radius 10 gives latitude ["40.5"], longitude ["-73.25"] and
     * radius_in_miles ["10.0"].
     */
    public static Map<String, List<String>> getLocationParamMap() {
        Map<String,List<String>> requestParams;
        com.gallator.growit.model.Location locationToUse = LocationPreferences.getPreferredDefaultLocation();
        double latitude, longitude;
        float radiusInMiles;
        // With no preferred location, the device fix is used without a radius. If that fix is also
        // null, the map is returned empty, not null.
        if (locationToUse == null) {
            Location gpsLocation = null;

            gpsLocation = getLocation();
            requestParams = new HashMap<>();
            if (gpsLocation != null) {
                List<String> latitude_list = new ArrayList<>();
                latitude_list.add(Double.toString(gpsLocation.getLatitude()));

                List<String> longitude_list = new ArrayList<>();
                longitude_list.add(Double.toString(gpsLocation.getLongitude()));

                requestParams.put("latitude", latitude_list);
                requestParams.put("longitude", longitude_list);
            }
        }
        else{
            latitude = locationToUse.getLatitude();
            longitude = locationToUse.getLongitude();
            radiusInMiles = locationToUse.getRadiusInMiles();

            List<String> latitude_list = new ArrayList<>();
            latitude_list.add(String.valueOf(latitude));

            List<String> longitude_list = new ArrayList<>();
            longitude_list.add(String.valueOf(longitude));

            List<String> radius_list = new ArrayList<>();
            radius_list.add(String.valueOf(radiusInMiles));

            requestParams = new HashMap<>();
            requestParams.put("latitude", latitude_list);
            requestParams.put("longitude", longitude_list);
            requestParams.put("radius_in_miles",radius_list);
        }
        return requestParams;
    }

    /**
     * What counts as enabled depends on the API level. On 19 to 22 the system location mode must
     * allow network positioning. On 23 and above only the fine-location permission is checked.
     * Below 19, any allowed provider counts.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // KitKat through Lollipop
            try {
                // If the setting is missing, the exception is printed and locationMode stays 0,
                // which equals LOCATION_MODE_OFF, so the result is false.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Sensors-only mode, GPS without network positioning, counts as disabled here.
            isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF
                    && locationMode != Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This branch does not check whether location is switched on; isLocationModeEnabled
            // covers that on these API levels.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                isEnabled = true;
            }
        }
        else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list; an empty or null
            // value means no provider is allowed.
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }

        return isEnabled;
    }

    /**
     * Adds the system location-mode check that isLocationEnabled skips on API 23 and above. Below
     * 23 it always returns true.
     */
    public static boolean isLocationModeEnabled(Context context) {
        int locationMode = 0;
        boolean isEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // A missing setting leaves locationMode at 0, which is LOCATION_MODE_OFF, so the
                // result is false.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        return isEnabled;
    }
}
