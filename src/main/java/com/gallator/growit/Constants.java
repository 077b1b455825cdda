/*
 * Holds the app's fixed values (preference names, bundle and intent keys, request parameter names,
 * permission and result codes, regex patterns) and turns the server's endpoint paths into full
 * request URLs. Relative paths under /api/v18 are joined to URL_BASE, either in static composites
 * or in static builder methods that append ids, path segments and query strings by plain string
 * concatenation. Apart from getGrowardIconsAPI, which reads SessionManager, and the Common check
 * on source, each builder depends only on its arguments and these constants. getColorMap hands out
 * one shared map from color names to color resource ids.
 */
package com.gallator.growit;

import com.gallator.growit.util.Common;
import com.gallator.growit.utility.SessionManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each static final String here that is initialised from literals or from other such constants,
 * composites like API_FEATURED_FEEDS included, is a compile-time constant that javac copies into
 * the classes reading it. After changing one, recompile those callers or they keep the old text.
 */
public class Constants {

    public static final String NO_ERROR = "no error";
    public static final String PREF_NAME = "GrowIt";
    public static final String PREF_USER_FIRST_TIME = "FirstTime";
    /**
     * Being a constant false, code guarded by if (Constants.LOG) can be left out by the compiler;
     * set true and rebuild to turn that output on.
     */
    public static final boolean LOG = false;
    public static final String PROFILE_REF_KEY = "kProfileRefKey";

    public static final String USER_TOKEN_HEADER = "User-Token";
    // bundle key
    public static final String USERNAME_KEY = "username";
    public static final String USER_ID_KEY = "user_id";
    public static final String REALNAME_KEY = "real_name";
    public static final String USER_ID = "userId";

    public static final String PHOTO_DELETED_KEY = "com.gallator.growit.photo_details.deleted";
    public static final String PHOTO_EDITED_KEY = "com.gallator.growit.photo_details.edited";
    public static final String PHOTO_PATH = "photo_path";
    public static final String PHOTO_PATH_ABSOLUTE = "photo_path_absolute";

    // api — Constants.PARAM_
    public static final String PARAM_PAGINATE_START = "start";
    public static final String PARAM_PAGINATE_LIMIT = "limit";
    /**
     * Equals the last path segment of URL_NEARBY_FEED; passed as source to getProjectDetailAPI it
     * yields a URL ending in ?source=nearby_feed.
     */
    public static final String PARAM_DEFAULT_SOURCE = "nearby_feed";

    public static final String PARAM_QUESTION_CATEGORY = "category";
    public static final String PARAM_QUESTION_ANSWERED = "show_answered";
    public static final String PARAM_QUESTION_GROWER_ID = "grower_id";

    /**
     * Bare segments with no slashes; getFollowersAPI and getFollowingsAPI add the separating slash
     * themselves.
     */
    public static final String FOLLOWERS_PATH = "followers";
    public static final String FOLLOWINGS_PATH = "followings";

    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LONGITUDE = "longitude";
    public static final String PARAM_RADIUS = "radius_in_miles";


    // attribute name for photo data
    public static final String GPHOTO_KEY = "com.gallator.growit.photo_details.gphoto";
    public static final String GVIDEO_KEY = "com.gallator.growit.photo_details.gvideo";
    /**
     * Private, so these two labels are reachable only through getMediaType.
     */
    private static final String MEDIA_TYPE_PHOTO_ATTRIBUTE = "Photo";
    private static final String MEDIA_TYPE_VIDEO_ATTRIBUTE = "Video";
    public static final String FEATURED_TYPE_KEY = "featuredType";
    public static final String FRAGMENT_TYPE_KEY = "fragment";
    public static final String DETAIL_SOURCE_PARAM = "source";
    public static final String AT_MENTION_PATTERN = "\\{\\{@(.+?)\\}\\}";
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String NOTIFICATIONS_SET = "notifications_set";
    public static final String FOLLOWERS_LIST_MODE_KEY = "list_mode_followers";
    public static final String MEDIA_TYPE_ATTRIBUTE_NAME = "media_type";
    public static final String PARENT = "parent";
    /**
     * These three are combined only in getAppLinksAPI, giving the same scheme and host as URL_BASE
     * plus the /growers path.
     */
    public static final String URL_PROTOCOL = "https";
    public static final String URL_DOMAIN_PROFILE = "profiles.gallator.com";
    public static final String URL_APP_LINKS_PROFILE = "/growers";

    // permissions
    public static final int PERMISSIONS_REQUEST_CAMERA = 2;
    public static final int PERMISSIONS_REQUEST_FINE_LOCATION = 2;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 5;

    // activity for result
    public static final int RESULT_CODE_DELETED = 3000;
    public static final int PHOTO_EDIT_RESULT_CODE = 10002;
    public static final String MEDIA_FILE_ATTRIBUTE_NAME = "MEDIA_FILE";
    public static final String VIDEO_KEY_ATTRIBUTE_NAME = "VIDEO_KEY";
    public static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public static final String URL_USERS = "/api/v18/users.json";
    public static final String URL_PASSWORD = "/api/v18/users/password.json";
    /**
     * Root prefixed to almost every API_ composite and builder below. URL_BASE_PROFILE holds the
     * same text and in this class feeds only API_PLANT_CARDS.
     */
    public static final String URL_BASE = "https://profiles.gallator.com";
    public static final String URL_USERS_BASE = "/api/v18/users";
    public static final String URL_BASE_PROFILE = "https://profiles.gallator.com";


    public static final String URL_SIGN_OUT = "/api/v18/users/sign_out";
    public static final String URL_SIGN_IN = "/api/v18/users/sign_in.json";
    /**
     * Ends in an open ?datetime= query, so a caller must append the timestamp value directly after
     * it.
     */
    public static final String URL_PLANT_TYPES = "/api/v18/sync_plant_types?datetime=";
    public static final String URL_GROWARD_ICONS = "/api/v18/growards/icons";
    public static final String URL_AUTOCOMPLETE_PLANTTYPES = "/api/v18/plant_types";
    public static final String URL_PROFILE = "/api/v18/profile";
    public static final String URL_PHOTOS = "/api/v18/photos";
    public static final String URL_PLANT_CARDS = "/plant_cards";
    public static final String URL_PLANT_TYPE_SUGGESTIONS = "/api/v18/plant_type_suggestions";
    public static final String URL_PROJECTS = "/api/v18/projects";
    public static final String URL_PROJECTS_WITHPHOTODI = "/api/v18/projects/if_contains_photo";
    public static final String URL_PROJECTS_WITH_MEDIA_ID = "/api/v18/projects_contain_media";
    public static final String URL_SEARCH_BASE = "/api/v18/search";
    public static final String URL_SEARCH_COMMENTS = "/comments";
    public static final String URL_SEARCH_PROJECTS = "/projects";
    public static final String URL_SEARCH_QUESTIONS = "/questions";
    public static final String URL_SEARCH_MENTIONS = "/mentions";
    public static final String URL_SEARCH_PLANTTYPES = "/plant_types";
    public static final String URL_SEARCH_USERS = "/users";
    public static final String URL_SEARCH_DATA_TRACKING = "/api/v18/data_tracking/search";
    public static final String URL_SEARCH_NEARBY_PLANT_TYPES = "/api/v18/plant_types";
    public static final String URL_SEARCH_SHOPS = "/api/v18/businesses";
    public static final String URL_COMMENTS = "/api/v18/comments";

    public static final String URL_ACTIVITIES = "/api/v18/activities";
    /**
     * These carry a filter query already, so any extra parameter must be added with & rather than
     * ?.
     */
    public static final String URL_ACTIVITIES_FOLLOWING = "/api/v18/activities?filter=following";
    public static final String URL_ACTIVITIES_YOUR = "/api/v18/activities?filter=you";
    public static final String URL_UNRATED_FEED = "/api/v18/unrated_feed";
    public static final String URL_RATED_FEED = "/api/v18/rated_feed";
    public static final String URL_GROWER_FEED = "/api/v18/grower_feed";
    public static final String URL_FOLLOWING_FEED = "/api/v18/following_feed";
    public static final String URL_HELP_ID_FEED = "/api/v18/help_me_identify";
    public static final String URL_NEARBY_FEED = "/api/v18/nearby_feed";
    /**
     * The object_type query is already present here and in the API_NEARBY_FEED_ composites, so
     * further parameters such as PARAM_LATITUDE need a leading &.
     */
    public static final String URL_NEARBY_PROJECTS = "/api/v18/nearby_feed?object_type=projects";
    public static final String URL_NEARBY_Q_A = "/api/v18/nearby_feed?object_type=questions";
    public static final String URL_NEARBY_BUSINESSES = "/api/v18/nearby_feed?object_type=businesses";
    public static final String URL_NEARBY_PHOTOS = "/api/v18/nearby_feed?object_type=photos";
    public static final String URL_FEATURED_PROJECTS_TRENDING = "/api/v18/projects/trending";
    public static final String URL_FEATURED_POPULAR_QUESTIONS = "/api/v18/questions/popular";
    public static final String URL_FEATURED_HAPPENIN_HASHTAGS = "/api/v18/happening_hashtags";
    public static final String URL_FEATURED_GROWARD_TOP_EARNERS = "/api/v18/growards/top_earners";
    public static final String URL_FEATURED_STAFF_PICKS = "/api/v18/staff_picks";
    public static final String URL_FOLLOW_PROJECT = "/api/v18/project_following";
    public static final String URL_COUNTS = "/api/v18/counts";
    public static final String URL_FOLLOWED_PROJECTS = "/api/v18/projects/followed_projects";
    public static final String URL_QUESTIONS = "/api/v18/questions";
    public static final String URL_QUESTIONS_BY_CATEGORY = "/api/v18/questions/by_category";
    public static final String URL_FOLLOW_QUESTION = "/api/v18/question_following";
    public static final String URL_FOLLOWED_QUESTIONS = "/api/v18/questions/followed_questions";
    public static final String URL_PUBLIC_PROJECTS = "/api/v18/public_projects";
    private static final String URL_PROJECT_MEDIA = "/api/v18/project_media";
    public static final String URL_PROJECT_UPDATE = "/api/v18/updates";
    public static final String URL_FEATURED_FEEDS = "/api/v18/featured_searches";
    public static final String API_FEATURED_FEEDS = URL_BASE + URL_FEATURED_FEEDS;
    public static final String URL_FEATURED_HASHTAG = "/api/v18/featured_hashtag";
    private static final String URL_FEATURED_PLANT_MARKETPLACE = "/api/v18/plant_marketplace";
    public static final String URL_FLAGS = "/api/v18/flags";
    /**
     * Relative segment without a slash; getPhotoRatingAPI writes the same segment inline with its
     * own slash, as getVideoRatingAPI does for URL_VIDEO_RATINGS.
     */
    public static final String URL_PHOTO_RATINGS = "photo_ratings";
    public static final String URL_SHOP_RECOMMENDATION = "/api/v18/business_recommendations";
    public static final String URL_VIDEOS_CARDS = "/api/v18/video_cards";
    public static final String URL_VIDEO_RATINGS = "video_card_ratings";
    public static final String URL_ANSWER_UPVOTE = "/api/v18/upvotes";
    private static final String URL_UNBLOCK_USER = "/api/v18/unblock_user";
    private static final String URL_BLOCK_USER = "/api/v18/block_user";
    public static final String URL_ACTIVITY_INDICATORS = "/api/v18/activity_indicators";
    public static final String URL_AMBASSADOR_INVITE = "/api/v18/ambassador_invitations";
    private static final String URL_ZONE_LOOKUP = "/api/v18/zone_lookup";
    public static final String URL_GROWARD_SHARE = "/api/v18/growards/share";
    private static final String URL_SHARES = "/api/v18/shares";
    public static final String URL_DEVICE_TOKENS = "/api/v18/device_tokens";
    public static final String URL_USER_SUGGESTIONS = "/api/v18/user_suggestions";
    private static final String URL_USERS_USERNAME_SEARCH = "/api/v18/users/username_search";
    /**
     * Ends with a slash, unlike the other URL_ paths.
     */
    public static final String URL_FOLLOWING = "/api/v18/following/";
    private static final String URL_FACEBOOK_SIGN_IN = "/api/v18/facebook_sign_in.json";
    private static final String URL_VIDEOS = "/api/v18/videos";
    private static final String URL_FIREBASE_PREFS_LOOKUP = "/api/v18/firebase_profile";

    /**
     * Changing this alters getApiVersion and the composites that splice it in, such as
     * API_SEARCH_SHOPS and getUrlPlantTypes; the URL_ paths and getGrowardIconsAPI spell v18 in
     * their own literals.
     */
    public static final String API_VERSION = "v18";
    /**
     * Same text as URL_BASE + URL_AUTOCOMPLETE_PLANTTYPES, and also the same as
     * API_SEARCH_NEARBY_PLANT_TYPES, because both relative paths are /api/v18/plant_types.
     */
    public static final String API_AUTOCOMPLETE_PLANTTYPES = URL_BASE + "/api/" + API_VERSION + "/plant_types";
    public static final String API_PLANT_CARDS = URL_BASE_PROFILE + URL_PLANT_CARDS;
    public static final String API_PLANT_DETAIL = URL_BASE + URL_PHOTOS;
    public static final String API_PLANT_DETAIL_VIDEO = URL_BASE + URL_VIDEOS_CARDS;

    public static final String API_PROJECTS = URL_BASE + URL_PROJECTS;
    public static final String API_PROJECTS_WITH_PHOTOID = URL_BASE + URL_PROJECTS_WITHPHOTODI;
    public static final String API_PROJECTS_WITH_MEDIA_ID = URL_BASE + URL_PROJECTS_WITH_MEDIA_ID;
    public static final String API_SEARCH_NEARBY_PLANT_TYPES = URL_BASE + URL_SEARCH_NEARBY_PLANT_TYPES;
    public static final String API_SEARCH_SHOPS = URL_BASE + "/api/" + API_VERSION + "/businesses";
    public static final String API_SEARCH_PLANTYPES = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_PLANTTYPES;
    public static final String API_SEARCH_TRACKING = URL_BASE + URL_SEARCH_DATA_TRACKING;
    public static final String API_SEARCH_COMMENTS = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_COMMENTS;
    public static final String API_SEARCH_HASHTAGS = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_COMMENTS;
    public static final String API_SEARCH_QUESTIONS = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_QUESTIONS;
    public static final String API_UPDATE_COMMENT = URL_BASE + URL_COMMENTS;
    public static final String API_SEARCH_USERS = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_USERS;
    private static final String API_USERNAME_SEARCH = URL_BASE + URL_USERS_USERNAME_SEARCH;

    public static final String API_SEARCH_PROJECTS = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_PROJECTS;
    public static final String API_SEARCH_MENTIONS = URL_BASE + URL_SEARCH_BASE + URL_SEARCH_MENTIONS;

    /**
     * Same value as API_PLANT_DETAIL, and API_VIDEO_COMMENT matches API_PLANT_DETAIL_VIDEO; the
     * comment builders add /{id}/comments to them.
     */
    public static final String API_PHOTO_COMMENT = URL_BASE + URL_PHOTOS;
    public static final String API_VIDEO_COMMENT = URL_BASE + URL_VIDEOS_CARDS;
    public static final String API_FEATURED_PLANT_MARKETPLACE = URL_BASE + URL_FEATURED_PLANT_MARKETPLACE;
    public static final String API_PROJECT_UPDATE = URL_BASE + URL_PROJECT_UPDATE;

    public static final String API_FEATURED_PROJECTS_TRENDING = URL_BASE + URL_FEATURED_PROJECTS_TRENDING;
    public static final String API_FEATURED_GROWARD_TOP_EARNERS = URL_BASE + URL_FEATURED_GROWARD_TOP_EARNERS;
    public static final String API_FEATURED_POPULAR_QUESTIONS = URL_BASE + URL_FEATURED_POPULAR_QUESTIONS;
    public static final String API_FEATURED_STAFF_PICKS = URL_BASE + "/api/" + API_VERSION + "/staff_picks";
    public static final String API_FEATURED_HAPPENIN_HASHTAGS = URL_BASE + "/api/" + API_VERSION + "/happening_hashtags";
    public static final String API_FEATURED_HASHTAG = URL_BASE + "/api/" + API_VERSION + "/featured_hashtag";
    public static final String API_FLAGS = URL_BASE + URL_FLAGS;
    public static final String API_SHOP_RECOMMENDATION = URL_BASE + URL_SHOP_RECOMMENDATION;
    public static final String API_ANSWER_UPVOTE = URL_BASE + "/api/" + API_VERSION + "/upvotes";
    public static final String API_RATED_FEED = URL_BASE + "/api/" + API_VERSION + "/rated_feed";
    public static final String API_HELP_ID_FEED = URL_BASE + "/api/" + API_VERSION + "/help_me_identify";
    public static final String API_NEARBY_FEED = URL_BASE + "/api/" + API_VERSION + "/nearby_feed";
    public static final String API_NEARBY_FEED_PROJECTS = URL_BASE + "/api/" + API_VERSION + "/nearby_feed?object_type=projects";
    public static final String API_NEARBY_FEED_Q_A = URL_BASE + "/api/" + API_VERSION + "/nearby_feed?object_type=questions";
    public static final String API_NEARBY_FEED_BUSINESSES = URL_BASE + "/api/" + API_VERSION + "/nearby_feed?object_type=businesses";
    public static final String API_NEARBY_FEED_PHOTOS = URL_BASE + "/api/" + API_VERSION + "/nearby_feed?object_type=photos";
    public static final String API_FOLLOW_PROJECT = URL_BASE + URL_FOLLOW_PROJECT;
    public static final String API_FOLLOW_QUESTION = URL_BASE + URL_FOLLOW_QUESTION;
    public static final String API_FOLLOWED_PROJECTS = URL_BASE + URL_FOLLOWED_PROJECTS;
    public static final String API_FOLLOWED_QUESTIONS = URL_BASE + URL_FOLLOWED_QUESTIONS;
    public static final String API_QUESTIONS = URL_BASE + URL_QUESTIONS;
    public static final String API_QUESTIONS_BY_CATEGORY = URL_BASE + URL_QUESTIONS_BY_CATEGORY;
    /**
     * Private, like API_UNBLOCK_USER, API_BLOCK_USER and API_FACEBOOK_SIGN_IN; each is reachable
     * only through its getter below.
     */
    private static final String API_PROJECT_MEDIA = URL_BASE + URL_PROJECT_MEDIA;
    public static final String API_ACTIVITY_INDICATORS = URL_BASE + URL_ACTIVITY_INDICATORS;
    public static final String API_PUBLIC_PROJECTS = URL_BASE + URL_PUBLIC_PROJECTS;
    public static final String API_VIDEOS = URL_BASE + URL_VIDEOS;
    private static final String API_UNBLOCK_USER = URL_BASE + URL_UNBLOCK_USER;
    private static final String API_BLOCK_USER = URL_BASE + URL_BLOCK_USER;
    public static final String API_AMBASSADOR_INVITE = URL_BASE + URL_AMBASSADOR_INVITE;
    public static final String API_GROWARD_SHARE = URL_BASE + URL_GROWARD_SHARE;
    public static final String API_SHARES = URL_BASE + URL_SHARES;
    public static final String API_DEVICE_TOKENS = URL_BASE + URL_DEVICE_TOKENS;
    private static final String API_FACEBOOK_SIGN_IN = URL_BASE + URL_FACEBOOK_SIGN_IN;
    public static final String API_FIREBASE_PREFS_LOOKUP = URL_BASE + URL_FIREBASE_PREFS_LOOKUP;

    public static final String RETAILER_PORTAL_URL = "https://retailers.gallator.com/sign_in";

    /**
     * Double-brace initialisation: an anonymous HashMap subclass fills itself once when Constants
     * is loaded. Keys are case-sensitive, plum2 is an alias sharing R.color.plum, and get returns
     * null for any name not listed.
     */
    private static final Map<String, Integer> colorMap = new HashMap<String, Integer>() {
        {
            put("moss", R.color.moss);
            put("white", R.color.white);

            put("plum", R.color.plum);
            put("plum2", R.color.plum);

            put("medium_blue", R.color.medium_blue);
            put("lime", R.color.lime);
            put("honeydew", R.color.honeydew);
            put("lemon", R.color.lemon);
            put("cantaloupe", R.color.cantaloupe);
            put("maraschino", R.color.maraschino);
            put("strawberry", R.color.strawberry);
            put("tangerine", R.color.tangerine);
            put("fern", R.color.fern);
            put("brown", R.color.brown);
            put("lavender", R.color.lavender);
            put("eggplant", R.color.eggplant);
            put("carnation", R.color.carnation);
            put("salmon", R.color.salmon);
            put("maroon", R.color.maroon);
            put("sky", R.color.sky);
            put("magenta", R.color.magenta);
            put("black", R.color.black);
            put("cayenne", R.color.cayenne);
            put("light_pink", R.color.light_pink);
            put("gray", R.color.gray);
        }
    };

    /**
     * Yields the fixed string API-v18.
     */
    public static String getApiVersion() {
        return "API-" + API_VERSION;
    }

    /**
     * Returns the one static map itself, not a copy, so any put or remove through the result is
     * seen by every later caller.
     */
    public static Map<String, Integer> getColorMap() {
        return colorMap;
    }

    public static String getAppLinksAPI(String username) {
        String appLinksUrl = null;
        try {
            appLinksUrl = new URI(URL_PROTOCOL, URL_DOMAIN_PROFILE, URL_APP_LINKS_PROFILE + "/" + username, null).toString();
        } catch (URISyntaxException e) {
            // Fallback builds the same URL by plain concatenation, so the username is inserted
            // without quoting.
            appLinksUrl = URL_BASE + URL_APP_LINKS_PROFILE + "/" + username;
        }
        return appLinksUrl;
    }

    public static String getProjectDetailAPI(int mediaId, String source) {
        if (Common.Companion.isNotNullOrEmpty(source)) {
            return API_PROJECTS + "/" + mediaId + "?source=" + source;
        }
        return API_PROJECTS + "/" + mediaId;
    }

    public static String getPlantDetailAPI(int mediaId, String source) {
        if (Common.Companion.isNotNullOrEmpty(source)) {
            return API_PLANT_DETAIL + "/" + mediaId + "?source=" + source;
        } else {
            return API_PLANT_DETAIL + "/" + mediaId;
        }
    }

    /**
     * profileRef is appended as given, so callers pass either a name or an id as text.
     */
    public static String getProfileAPI(String profileRef) {
        return URL_BASE + URL_PROFILE + "/" + profileRef;
    }

    public static String getPlantCardAPI(int plantCardId) {
        return API_PLANT_CARDS + "/" + plantCardId;
    }

    /**
     * Produces the same URL as getProjectDetailAPI with no source.
     */
    public static String getProjectPhotoAPI(int projectId) {
        return API_PROJECTS + "/" + projectId;
    }

    public static String getProjectPhotoRemoveAPI(int projectId) {
        return API_PROJECTS + "/" + projectId + "/remove_photo";
    }

    public static String getPlantDetailVideoAPI(int mediaId) {
        return API_PLANT_DETAIL_VIDEO + "/" + mediaId;
    }

    /**
     * Same URL as getPlantDetailAPI without a source, but takes the id as a String.
     */
    public static String getPhotoAPI(String photoId) {
        return URL_BASE + URL_PHOTOS + "/" + photoId;
    }

    public static String getPhotoCommmentAPI(String photoId) {
        return API_PHOTO_COMMENT + "/" + photoId + "/comments";
    }

    public static String getVideoCommmentAPI(String videoId) {
        return API_VIDEO_COMMENT + "/" + videoId + "/comments";
    }

    public static String getPhotoRatingAPI(String photoId) {
        return URL_BASE + URL_PHOTOS + "/" + photoId + "/photo_ratings";
    }

    public static String getVideoRatingAPI(String videoId) {
        return URL_BASE + URL_VIDEOS_CARDS + "/" + videoId + "/video_card_ratings";
    }

    public static String getFollowProjectAPI(int projectId) {
        return API_FOLLOW_PROJECT + "/" + projectId;
    }

    public static String getFollowQuestionAPI(int questionId) {
        return API_FOLLOW_QUESTION + "/" + questionId;
    }

    public static String getGrowardsAPI(String username) {
        return URL_BASE + URL_PROFILE + "/" + username + "/growards";
    }

    public static String getGrowardsAPI(int userId) {
        return URL_BASE + URL_PROFILE + "/" + userId + "/growards";
    }

    public static String getFollowingsAPI(String username) {
        return URL_BASE + URL_USERS_BASE + "/" + username + "/" + FOLLOWINGS_PATH;
    }

    public static String getFollowersAPI(String username) {
        return URL_BASE + URL_USERS_BASE + "/" + username + "/" + FOLLOWERS_PATH;
    }

    public static String getProjectUpdateAPI(int projectUpdateId) {
        return URL_BASE + URL_PROJECT_UPDATE + "/" + projectUpdateId;
    }

    public static String getProjectUpdateAddCommentAPI(int projectUpdateId) {
        return URL_BASE + URL_PROJECT_UPDATE + "/" + projectUpdateId + "/comments";
    }

    /**
     * Follows the same source rule as getProjectDetailAPI, over the questions path.
     */
    public static String getQuestionAPI(int mediaId, String source) {
        if (Common.Companion.isNotNullOrEmpty(source)) {
            return API_QUESTIONS + "/" + mediaId + "?source=" + source;
        }
        return API_QUESTIONS + "/" + mediaId;
    }

    /**
     * sortedBy becomes a path segment under questions, not a query parameter.
     */
    public static String getQuestionListAPI(String sortedBy) {
        return URL_BASE + URL_QUESTIONS + "/" + sortedBy;
    }

    public static String getUrlPlantTypes(String id) {
        return URL_BASE + "/api/" + API_VERSION + "/plant_types/" + id + "/plant_cards";
    }

    public static String getProjectListAPI(int mediaId, String mediaType) {
        return API_PROJECTS_WITH_MEDIA_ID + "?media_id=" + mediaId + "&media_type=" + mediaType;
    }

    public static String getProjectMediaAPI(int mediaId) {
        return API_PROJECT_MEDIA + "/" + mediaId;
    }

    public static String getPublicProjectAPI(String projectId) {
        return API_PUBLIC_PROJECTS + "/" + projectId;
    }

    public static String getBlockUserAPI(int userId) {
        return API_BLOCK_USER + "/" + userId;
    }

    public static String getUnblockUserAPI(int userId) {
        return API_UNBLOCK_USER + "/" + userId;
    }

    public static String getUpdateCommentAPI(String commentId) {
        return API_UPDATE_COMMENT + "/" + commentId;
    }

    /**
     * The suggestions are keyed by a project id placed as the last path segment.
     */
    public static String getUrlUserSuggestionsAPI(String projectId) {
        return URL_BASE + URL_USER_SUGGESTIONS + "/" + projectId;
    }

    public static String getUpvoteDeletionAPI(int upvoteId) {
        return API_ANSWER_UPVOTE + "/" + upvoteId;
    }

    public static String getAddAnswerAPI(int questionId) {
        return API_QUESTIONS + "/" + questionId + "/answers";
    }

    public static String getDeleteBusinessRecommendationAPI(int businessRecommendationId) {
        return API_SHOP_RECOMMENDATION + "/" + businessRecommendationId;
    }

    public static String getGrowerFollowingAPI(String profileRef) {
        return URL_BASE + URL_FOLLOWING + "/" + profileRef;
    }

    /**
     * A null Integer concatenates as the text null rather than throwing.
     */
    public static String getGrowerFollowingAPI(Integer profileRef) {
        return URL_BASE + URL_FOLLOWING + "/" + profileRef;
    }

    /**
     * The username goes into the query string as given, with no encoding applied here.
     */
    public static String getUsernameAPI(String user) {
        return API_USERNAME_SEARCH + "?username=" + user;
    }

    public static String getAcceptSuggestionAPI(String questionId) {
        return URL_BASE + URL_PLANT_TYPE_SUGGESTIONS + "/accept/" + questionId;
    }

    public static String getGrowerFeedAPI(String username) {
        return URL_BASE + URL_GROWER_FEED + "/" + username;
    }

    /**
     * true selects Video and false selects Photo, the values expected for media_type in
     * getProjectListAPI.
     */
    public static String getMediaType(boolean isVideoBoolean) {
        return isVideoBoolean ? MEDIA_TYPE_VIDEO_ATTRIBUTE : MEDIA_TYPE_PHOTO_ATTRIBUTE;
    }

    /**
     * String.format inserts each value verbatim in order city, state, zip, country; a null
     * argument becomes the text null.
     */
    public static String getZoneLookUp(String city, String state, String zipCode, String country) {
        return URL_BASE + URL_ZONE_LOOKUP + String.format("?city=%s&state=%s&zip=%s&country=%s", city, state, zipCode, country);
    }

    /**
     * When SessionManager reports an empty last-update value the plain icons URL is returned;
     * otherwise that value is appended as ?datetime=, and it is read a second time to build the
     * string.
     */
    public static String getGrowardIconsAPI() {
        if(SessionManager.getLastGrowardIconUpdate().equals("")) {
            return URL_BASE + "/api/v18/growards/icons";
        } else {
            return URL_BASE + "/api/v18/growards/icons?datetime=" + SessionManager.getLastGrowardIconUpdate();
        }
    }

    public static String getApiFacebookSignIn() {
        return API_FACEBOOK_SIGN_IN;
    }
}
