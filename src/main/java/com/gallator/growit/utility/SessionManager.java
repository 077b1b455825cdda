/*
 * Keeps the signed-in user's session and profile in one private SharedPreferences file, through
 * static getters and setters over its keys. createLoginSession stores the auth token that
 * isLoggedIn and the upload request read. setProfile copies a server profile into separate keys,
 * and getProfile rebuilds a GProfile from them. clearLoginParams and logout wipe session keys,
 * sign out of Facebook, clear the local database and return to the login screen. It also holds
 * one-time flags that are read and set in a single call, a camera rotation helper, a seed-planted
 * timestamp sent to the server, and a location-services prompt built on LocationFinder.
 */
package com.gallator.growit.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Surface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.F;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.login.LoginOrRegisterActivity;
import com.gallator.growit.model.GProfile;
import com.gallator.growit.model.GUser;
import com.gallator.growit.model.Location;
import com.gallator.growit.repository.GrowItDatabaseKt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import timber.log.Timber;

/**
 * Manages session preferences.
 */
public class SessionManager {

    /**
     * Name of the preferences file that every accessor here opens; changing it leaves all stored
     * session data unreachable.
     */
    public static final String PREF_NAME = "GrowIt";
    /**
     * Returned for missing string keys and written on logout; isLoggedIn treats it as meaning
     * there is no token.
     */
    public static final String DEFAULT_VALUE = "";
    public static final Set<String> DEFAULT_SET_VALUE = new HashSet<>();

    // Keys
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    /**
     * These key strings are the names stored on the device, so renaming one makes its existing
     * value unreadable.
     */
    private static final String KEY_EMAIL = "email_address";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_REALNAME = "userrealname";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_ID = "id";
    private static final String KEY_BIRTH_YEAR = "birth_year";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_GCM_REG_ID = "gcm_reg_id";
    private static final String KEY_GROWER_TYPE = "grower_type";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_FB_ID = "fb_id";
    private static final String KEY_ONBOARDING_SHOWN = "kOnBoardingShown";
    private static final String KEY_ICON_SYNC_RESET = "kResetIconSync";
    private static final String KEY_RATE_HELPER_OVERLAY_DISPLAYED = "kRateOverlayDisplayed";
    private static final String KEY_LAST_GROWARD_ICON_UPDATE = "kLastGrowardIKonUpDt";
    private static final String KEY_GROWER_TYPES = "grower_types";
    private static final String KEY_DEFAULT_LOCATION = "com.gallator.growit.default_location";
    private static final String KEY_RECEIVING_NOTIFICATIONS = "receiving_notifications";
    private static final String KEY_SEED_PLANTED_AT = "kSeedPlantedAt";
    private static final String KEY_AMBASSADOR_SHARE_URL = "kAmbassadorUrl";
    private static final String KEY_AMBASSADOR_SHARE_TEXT = "kAmbassadorText";
    private static final String KEY_FACEBOOK_APP_LINK = "kFacebookAppLink";

    public enum Gender {
        FEMALE, MALE
    }

    public enum GardenType {
        INDOOR, PATIO, YARD
    }

    /**
     * Stores the user's login information
     *
     * @param authToken The authentication token that allows network connections with the server
     */
    public static void createLoginSession(String authToken) {
        // Storing login value as TRUE
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The flag is stored, but isLoggedIn reads only the token, so a non-empty token alone
        // means logged in.
        editor.putBoolean(KEY_IS_LOGGED_IN, true);

        editor.putString(KEY_AUTH_TOKEN, authToken);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an isLoggedIn call right after this sees the token.
        editor.apply();
    }


    /**
     * Returns whether an auth token is stored.
     **/
    public static boolean isLoggedIn() {
        return !getAuthToken().equals(DEFAULT_VALUE);
    }

    /**
     * True when a numeric profile id above zero is stored. A stored non-numeric id, such as an
     * empty string, makes parseInt throw NumberFormatException.
     */
    public static boolean isFacebookProfileComplete() {
        String profileId = getSharedPreferences()
                .getString(KEY_ID, null);
        return profileId != null && Integer.parseInt(profileId) > 0;
    }

    public static boolean isFacebookUser() {
        String fbId = getSharedPreferences()
                .getString(KEY_FB_ID, DEFAULT_VALUE);

        // Any non-empty Facebook id counts. clearLoginParams resets it to empty, so this is false
        // after logout.
        return fbId != null && fbId.length() > 0;
    }

    /**
     * Resets the token, username, Facebook id, messaging id and cached share data to empty, and
     * the icon-sync and rate-overlay flags to false. The id, email, birth year, gender, grower
     * types and onboarding flag stay stored.
     */
    public static void clearLoginParams() {
        LocationPreferences.clearPreferredDefaultLocation();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Clearing login data from Shared Preferences
        editor.putString(KEY_AUTH_TOKEN, DEFAULT_VALUE);
        editor.putString(KEY_SEED_PLANTED_AT, DEFAULT_VALUE);
        editor.putString(KEY_LAST_GROWARD_ICON_UPDATE, DEFAULT_VALUE);
        editor.putString(KEY_AMBASSADOR_SHARE_TEXT, DEFAULT_VALUE);
        editor.putString(KEY_AMBASSADOR_SHARE_URL, DEFAULT_VALUE);
        editor.putString(KEY_FACEBOOK_APP_LINK, DEFAULT_VALUE);
        editor.putBoolean(KEY_IS_LOGGED_IN, false);
        editor.putString(KEY_USERNAME, DEFAULT_VALUE);
        editor.putString(KEY_GCM_REG_ID, DEFAULT_VALUE);
        editor.putString(KEY_FB_ID, DEFAULT_VALUE);
        editor.putBoolean(KEY_ICON_SYNC_RESET, false);
        // Facebook logout runs while these edits are still pending; nothing is written until the
        // commit below.
        LoginManager.getInstance().logOut();
        editor.putBoolean(KEY_RATE_HELPER_OVERLAY_DISPLAYED, false);
        // commit writes synchronously, so the cleared token is on disk before logout moves on to
        // the login screen.
        editor.commit();

    }

    public static String getEmail(){
        return getSharedPreferences().getString(KEY_EMAIL,DEFAULT_VALUE);
    }

    public static String getUserName () {
        String username = getSharedPreferences().getString(KEY_USERNAME,DEFAULT_VALUE);

        return username;
    }

    public static String getAuthToken(){
        return getSharedPreferences().getString(KEY_AUTH_TOKEN,DEFAULT_VALUE);
    }

    public static String[] getGrowerTypes(){
        // Grower types are stored as a string set, so duplicates are dropped and the array follows
        // the set's iteration order. When nothing is stored, the result is an empty array.
        Set<String> setValue = getSharedPreferences().getStringSet(KEY_GROWER_TYPES, DEFAULT_SET_VALUE);
        return Arrays.copyOf(setValue.toArray(),setValue.size(),String[].class);
    }

    public static Location getDefaultLocation() {
        Gson gson = new Gson();
        // Gson returns null for a null string, so this is null when no default location has been
        // saved.
        return gson.fromJson(getSharedPreferences().getString(KEY_DEFAULT_LOCATION, null), Location.class);
    }

    /**
     * Opened from the application context on each call; Android hands back the same cached
     * instance for a given name, so all accessors share one store.
     */
    private static SharedPreferences getSharedPreferences() {
        return GrowItApplication.Companion.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setDefaultLocation(Location location) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_DEFAULT_LOCATION, gson.toJson(location));
        editor.commit();
    }

    public static int getStoredAppVersion(){
        // Integer.MIN_VALUE means no version has been stored, so it compares lower than any stored
        // value.
        return getSharedPreferences().getInt(KEY_APP_VERSION,Integer.MIN_VALUE);
    }

    public static void setStoredAppVersion(){
        // Stores this fixed constant rather than a value read from the installed package.
        int appVersion = 442;
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_APP_VERSION,appVersion);
        editor.commit();
    }

    public static String getId(){
        return getSharedPreferences().getString(KEY_ID,DEFAULT_VALUE);
    }

    public static GProfile getProfile() {
        GProfile profile = new GProfile();
        Gson gson = new Gson();
        // A missing id defaults to "0", giving id 0; an empty or non-numeric stored id throws
        // NumberFormatException.
        profile.setId(Integer.parseInt(Objects.requireNonNull(getSharedPreferences().getString(KEY_ID, "0"))));
        profile.setFbID(getSharedPreferences().getString(KEY_FB_ID, DEFAULT_VALUE));
        profile.setUsername(getSharedPreferences().getString(KEY_USERNAME, DEFAULT_VALUE));
        profile.setEmail(getSharedPreferences().getString(KEY_EMAIL, DEFAULT_VALUE));
        profile.setBirthYear(getSharedPreferences().getString(KEY_BIRTH_YEAR, DEFAULT_VALUE));
        profile.setGender(getSharedPreferences().getString(KEY_GENDER, DEFAULT_VALUE));
        profile.setGrowerType(getSharedPreferences().getString(KEY_GROWER_TYPE, DEFAULT_VALUE));
        // Notifications are stored as the string "true" or "false". Here a missing value means
        // false, while isReceivingNotifications treats a missing value as true.
        profile.setReceivingNotifications(Boolean.parseBoolean(getSharedPreferences()
                .getString(KEY_RECEIVING_NOTIFICATIONS, "false")));
        // An empty or missing value makes Gson return null, so the profile then has no default
        // location.
        profile.setDefaultLocation(gson.fromJson(getSharedPreferences().getString(KEY_DEFAULT_LOCATION, DEFAULT_VALUE),
                Location.class));
        profile.setSeedPlantedAt(getSharedPreferences().getString(KEY_SEED_PLANTED_AT, DEFAULT_VALUE));
        profile.setAdjustUrl(getSharedPreferences().getString(KEY_AMBASSADOR_SHARE_URL, DEFAULT_VALUE));
        profile.setShareInviteText(getSharedPreferences().getString(KEY_AMBASSADOR_SHARE_TEXT, DEFAULT_VALUE));
        profile.setFacebookAppLink(getSharedPreferences().getString(KEY_FACEBOOK_APP_LINK, DEFAULT_VALUE));
        return profile;
    }

    /**
     * Parses a server user JSON into GUser, takes its profile and persists it. Returns that
     * profile, or null when the JSON has no profile or any step throws; an exception is only
     * logged.
     */
    public static GProfile setProfile(JsonObject object) {
        Gson gson = new Gson();
        GProfile profile = null;
        try {
            GUser user = gson.fromJson(object, GUser.class);
            profile = user.getProfile();
            if (profile != null) {
                // Set default location if it isn't set and there is a default set on the backend
                if (profile.getDefaultLocation() != null && LocationPreferences.getPreferredDefaultLocation() == null) {
                    // A location the user has already chosen locally is not replaced by the server
                    // value.
                    LocationPreferences.setPreferredDefaultLocation(profile.getDefaultLocation());
                }

                setProfile(profile);
            }
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        return profile;
    }

    /**
     * Writes every profile field in one commit, overwriting the keys that getProfile reads. A null
     * default location is stored as the JSON text null, which reads back as null.
     */
    static public void setProfile(GProfile profile) {
        String id = String.valueOf(profile.getId());
        Set<String> growerTypes = new HashSet<>(Arrays.asList(profile.getGrowerTypes()));
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        Gson gson = new Gson();
        editor.putString(KEY_ID,id);
        editor.putString(KEY_FB_ID,profile.getFbID());
        editor.putString(KEY_USERNAME,profile.getUsername());
        editor.putString(KEY_EMAIL,profile.getEmail());

        editor.putString(KEY_BIRTH_YEAR, profile.getBirthYear());
        editor.putString(KEY_GENDER, profile.getGender());
        editor.putString(KEY_GROWER_TYPE, profile.getGrowerType());
        editor.putStringSet(KEY_GROWER_TYPES, growerTypes);
        editor.putString(KEY_RECEIVING_NOTIFICATIONS, String.valueOf(profile.isReceivingNotifications()));
        editor.putString(KEY_DEFAULT_LOCATION, gson.toJson(profile.getDefaultLocation()));
        editor.putString(KEY_SEED_PLANTED_AT, profile.getSeedPlantedAt());
        editor.putString(KEY_AMBASSADOR_SHARE_URL, profile.getAdjustUrl());
        editor.putString(KEY_AMBASSADOR_SHARE_TEXT, profile.getShareInviteText());
        editor.putString(KEY_FACEBOOK_APP_LINK, profile.getFacebookAppLink());
        editor.commit();
    }

    static public boolean isProfileComplete() {
        String id = getSharedPreferences().getString(KEY_ID,DEFAULT_VALUE);
        String email = getSharedPreferences().getString(KEY_EMAIL,DEFAULT_VALUE);
        // Complete when an id is stored and it differs from the stored email; an empty id, as on a
        // fresh install, counts as incomplete.
        return !id.equals(email) && !id.equals("");
    }

    /**
     * Order matters here. Preferences are cleared first, then the local database built from the
     * application context. Only after that is the login screen started and the calling activity
     * finished.
     */
    static public void logout(final Activity activity) {
        clearLoginParams();

        // CLEAR_TOP removes activities stacked above an existing login screen in the task, and
        // NEW_TASK lets it start as a task root.
        Intent intent = new Intent(activity, LoginOrRegisterActivity.class);
        // Closing all the Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        GrowItDatabaseKt.clearDatabase(
                GrowItDatabaseKt.buildDatabase(activity.getApplicationContext())
        );
        // Starting Login Activity
        activity.startActivity(intent);
        activity.finish();
    }

    public static String getGcmRegId() {
        return getSharedPreferences().getString(KEY_GCM_REG_ID, DEFAULT_VALUE);
    }

    public static void setKeyGcmRegId(String regId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_GCM_REG_ID, regId);
        editor.commit();
    }

    /**
     * Test-and-set. The first call returns true and records the flag; later calls return false
     * until setKeyOnboardingShown(false). clearLoginParams does not reset this flag.
     */
    public static boolean shouldShowOnBoarding() {
        SharedPreferences sharedPreferences = SessionManager.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean shown = sharedPreferences.getBoolean(KEY_ONBOARDING_SHOWN, false);
        if (!shown) {
            editor.putBoolean(KEY_ONBOARDING_SHOWN, true);
            editor.commit();
        }
        return !shown;
    }

    public static void netError() {
    }

    public static void setKeyOnboardingShown(boolean shown) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_ONBOARDING_SHOWN, shown);
        editor.commit();
    }

    /**
     * Same test-and-set as onboarding, but clearLoginParams resets this flag, so the overlay can
     * show once more after each logout.
     */
    public static boolean shouldShowRateHelperOverlay() {
        SharedPreferences sharedPreferences = SessionManager.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean shown = sharedPreferences.getBoolean(KEY_RATE_HELPER_OVERLAY_DISPLAYED, false);
        if (!shown) {
            editor.putBoolean(KEY_RATE_HELPER_OVERLAY_DISPLAYED, true);
            editor.commit();
        }
        return !shown;
    }

    public static String getLastGrowardIconUpdate() {
        return getSharedPreferences().getString(KEY_LAST_GROWARD_ICON_UPDATE, DEFAULT_VALUE);
    }

    public static boolean isReceivingNotifications() {
        // A missing value counts as true, so a user with no stored profile is treated as receiving
        // notifications.
        return getSharedPreferences().getString(KEY_RECEIVING_NOTIFICATIONS, "true").equals("true");
    }

    /**
     * Returns the preview rotation in degrees for the given camera and the current display
     * rotation. For example, a front camera mounted at 270 with the display at 90 gives
     * (270+90)%360 = 0, then (360-0)%360 = 0. A back camera at 90 with the display at 0 gives
     * (90-0+360)%360 = 90.
     */
    public static int degreesForCameraDisplayOrientation(final Activity activity, final int cameraId){
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId,cameraInfo);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // An unrecognised rotation value leaves degrees at 0.
            default:
                break;
        }

        int result;
        if(cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT){
            result = (cameraInfo.orientation + degrees) % 360;
            // Negating modulo 360 compensates for the mirrored front-camera preview; the extra %
            // keeps a result of 0 from becoming 360.
            result = (360 - result) % 360;
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static void setSeedPlantedAt (Context context) {
        // The US locale keeps the digits and format stable across device languages; Z appends the
        // numeric time-zone offset, such as +0100.
        String seedPlantedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date());
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_SEED_PLANTED_AT, seedPlantedAt);
        // Stored locally before the request is built, so the local value stays even if the upload
        // fails.
        editor.commit();

        // The upload body is a user wrapping a fresh profile; only the seed time and the current
        // notifications setting are set on it.
        GUser user = new GUser();
        GProfile tempProfile = new GProfile();
        tempProfile.setSeedPlantedAt(seedPlantedAt);
        tempProfile.setReceivingNotifications(isReceivingNotifications());

        user.setgProfile(tempProfile);

        JsonParser jsonParser = new JsonParser();
        Gson gson = new Gson();


        // Serializing to a JSON string and parsing it back produces the JsonObject that Ion takes
        // as a body.
        JsonObject jsonUser = jsonParser.parse(gson.toJson(user)).getAsJsonObject();

        com.koushikdutta.ion.builder.LoadBuilder<com.koushikdutta.ion.builder.Builders.Any.B> request =
                Ion.with(context);
        // Sent as a PATCH with the stored auth token in the User-Token header. Calling as starts
        // the request, and this method returns without waiting for the response.
        request.load("PATCH", "https://profiles.app.example/api/v18/users.json");
        ((F) ((com.koushikdutta.ion.builder.Builders.Any.B) ((com.koushikdutta.ion.builder.Builders.Any.B) request).setHeader("User-Token", getAuthToken())).setJsonObjectBody(jsonUser)).as(new TypeToken<GProfile>() {
        });

    }

    public static String getAmbassadorShareText () {
        return getSharedPreferences().getString(KEY_AMBASSADOR_SHARE_TEXT, DEFAULT_VALUE);
    }

    public static String getAmbassadorShareUrl () {
        return getSharedPreferences().getString(KEY_AMBASSADOR_SHARE_URL, DEFAULT_VALUE);
    }

    /**
     * Prompts when either LocationFinder check fails; on API 23 and above, that means the
     * fine-location permission is missing or location mode is off. The Settings button opens the
     * system location settings, while Ignore or a cancel just dismisses the dialog.
     */
    public static void checkLocationServicesEnabled(Context context){
        if(!LocationFinder.isLocationEnabled(context) || !LocationFinder.isLocationModeEnabled(context)) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context,R.style.DialogTheme);
            dialogBuilder.setTitle(context.getString(R.string.location_off_message_title));
            dialogBuilder.setMessage(context.getString(R.string.location_off_message));
            dialogBuilder.setPositiveButton(R.string.settings,(dialog, which) -> {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            });
            dialogBuilder.setCancelable(true);
            dialogBuilder.setNegativeButton(R.string.ignore,null);
            dialogBuilder.create().show();
        }
    }
}
