/*
 * Shows one of several screens inside a single host activity, picking which fragment to place in
 * the main content area from a type stored in the launch intent. The static starters put a
 * FragmentType under the "fragment" key, plus any per-type values, into a bundle that rides in the
 * intent. onCreate reads that bundle back, or falls back to a deep-link path when there is none,
 * and hands the type to loadFragment. loadFragment sets the drawer, back button and title, then
 * builds the fragment and its arguments and replaces the content with it. The plant-card callbacks
 * route share, delete, edit and report actions through the shared PlantCardOptionsHelper, which
 * onResume points at this activity.
 */
package com.gallator.growit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.fragments.FeaturedSearchFragment;
import com.gallator.growit.fragments.InvitePagerFragment;
import com.gallator.growit.fragments.NearbyFragment;
import com.gallator.growit.fragments.PlantDetailReportDialogFragment;
import com.gallator.growit.fragments.PlantFragment;
import com.gallator.growit.fragments.ProfileFollowingFragment;
import com.gallator.growit.fragments.ProfilePagerFragment;
import com.gallator.growit.fragments.ProfilePagerFragmentArgs;
import com.gallator.growit.fragments.SearchPagerFragment;
import com.gallator.growit.fragments.UserPlantListFragment;
import com.gallator.growit.fragments.UserProjectListFragment;
import com.gallator.growit.interfaces.ActionListener;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.qa.QuestionListByCategoryFragment;
import com.gallator.growit.util.PlantCardOptionsHelper;

import java.security.InvalidParameterException;

/**
 * This activity is general to show different fragments in different context
 */
public class GenericActivity extends BaseSessionActivity
    implements PlantFragment.OnPlantFragmentInteraction, ActionListener, PlantDetailReportDialogFragment.ActionListener,
    PlantCardOptionsHelper.HelperActionListener {

    /**
     * Intent extra that carries the whole fragment bundle; onCreate reads the FragmentType from
     * that bundle under "fragment", and without it the screen stays empty.
     */
    public final static String ARG_FRAGMENT_BUNDLE = "fragment_bundle";

    /**
     * Kept after onCreate so a granted contacts permission can rebuild the same screen.
     */
    private FragmentType mFragmentType;
    /**
     * Null when the activity is opened from a deep link, which only ever yields PLANT_MARKETPLACE,
     * and that case never reads this bundle.
     */
    private Bundle mFragmentBundle;

    private FeaturedSearchFragment.FeaturedType mFeaturedType;

    /**
     * True only while onCreate runs on a recreated activity: loadFragment still sets up the
     * toolbar but commits no transaction, so the fragment the manager restored is not replaced and
     * the search event is not logged twice.
     */
    private boolean mRestoring;


    /**
     * Serialized into the bundle under "fragment"; STAFF_PICKS has no case in loadFragment and so
     * shows nothing.
     */
    public enum FragmentType{
        PROFILE,
        FOLLOWLIST,
        PROJECTLIST,
        PLANTLIST,
        SEARCH,
        QUESTIONLIST,
        STAFF_PICKS,
        FEATURED_SEARCH,
        INVITE,
        PLANT_MARKETPLACE,
        GROWARDS
    }

    public GenericActivity() {
        timber.log.Timber.tag(GenericActivity.class.getSimpleName());

    }

    /**
     * Callers must already have put a FragmentType under "fragment" in args, or onCreate gets a
     * null type and loads nothing.
     */
    public static Intent newIntent(Context context, Bundle args){
        Intent intent = new Intent(context, GenericActivity.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE, args);

        return intent;
    }

    /**
     * Suits types that need no other values, such as SEARCH or INVITE; types like FOLLOWLIST would
     * pass null user ids to their fragments.
     */
    public static void performIntentWithFragmentType(Context context, FragmentType fragmentType) {
        Bundle args = new Bundle();
        args.putSerializable("fragment", fragmentType);
        context.startActivity(GenericActivity.newIntent(context, args));
    }

    /**
     * The profile arguments are built with the generated args class so that loadFragment can read
     * them back with ProfilePagerFragmentArgs.fromBundle.
     */
    public static void startProfileActivity(Context context, int userId, String username){
        Bundle args = new ProfilePagerFragmentArgs.Builder()
            .setUsername(username)
            .setUserId(userId)
            .build()
            .toBundle();
        args.putSerializable("fragment", FragmentType.PROFILE);

        context.startActivity(GenericActivity.newIntent(context, args));
    }

    public static void performFeaturedIntent(Context context, FeaturedSearchFragment.FeaturedType type){
        Bundle args = new Bundle();
        args.putSerializable("fragment", FragmentType.FEATURED_SEARCH);
        // The featured type travels as its string value and is turned back into the enum in
        // onCreate.
        args.putString("featuredType", type.getValue());
        context.startActivity(GenericActivity.newIntent(context, args));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAddToProject(PlantCard card) {
        PlantCardOptionsHelper.Companion.addToProject(card);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragmentBundle = getIntent().getBundleExtra(ARG_FRAGMENT_BUNDLE);

        if (mFragmentBundle != null) {
            String featuredType = mFragmentBundle.getString("featuredType");
            // This is read for every bundle, not just FEATURED_SEARCH, but only that case uses it.
            mFeaturedType = FeaturedSearchFragment.FeaturedType.valueFor(featuredType);
            mFragmentType = (FragmentType) mFragmentBundle.getSerializable("fragment");

        } else {
            // No bundle means a deep link, so the type comes from the intent's data path.
            mFragmentType = assignFromIntent(getIntent());
        }

        // A null type loads nothing and leaves the content area empty. This runs on every
        // creation; on recreation it only sets up the screen and keeps the restored fragment.
        mRestoring = savedInstanceState != null;
        if (mFragmentType != null) loadFragment(mFragmentType);
        mRestoring = false;
    }

    private static FragmentType assignFromIntent(Intent intent){

        String uriString = intent.getDataString();

        // Only a VIEW intent with non-empty data is checked; for example, data whose first path
        // segment is "plant_marketplace" gives PLANT_MARKETPLACE.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && uriString != null && !uriString.isEmpty()) {
            Uri uri = Uri.parse(uriString);
            if (!uri.getPathSegments().isEmpty()) {
                String path = uri.getPathSegments().get(0);
                if (path.equals("plant_marketplace")){
                    return FragmentType.PLANT_MARKETPLACE;
                }
            }
        }

        // Any other path, or a missing one, is logged as an error and gives null, which onCreate
        // skips.
        timber.log.Timber.e(new InvalidParameterException(), "incorrect path parameter sent in in-app");
        return null;
    }


    /**
     * Most cases fill argBundle and break to the shared replace at the end, while SEARCH,
     * FEATURED_SEARCH, INVITE and PLANT_MARKETPLACE commit their own transaction and return.
     * replace, not add, lets a second call swap the current fragment.
     */
    private void loadFragment(FragmentType type) {
        Fragment fragment;
        Bundle argBundle = null;
        switch (type) {
            case PROFILE:
                setNavigationDrawerEnabled();
                setBackButtonEnabled(false);
                // falls through
            case GROWARDS:
                fragment = new ProfilePagerFragment();
                // The profile arguments are copied out of the intent bundle, so PROFILE and
                // GROWARDS both need a bundle built with those args.
                argBundle = ProfilePagerFragmentArgs.fromBundle(mFragmentBundle).toBundle();
                // The type and a push's badge go along: they open the GroWards page.
                argBundle.putSerializable("fragment", type);
                argBundle.putString(Constants.PROFILE_REF_KEY, mFragmentBundle.getString(Constants.PROFILE_REF_KEY));
                break;
            case FOLLOWLIST:
                fragment = new ProfileFollowingFragment();
                argBundle = new Bundle();
                // The follower list mode is passed on as a serializable value, as it was stored.
                argBundle.putString("user_id", mFragmentBundle.getString("user_id"));
                argBundle.putSerializable("list_mode_followers",
                    mFragmentBundle.getSerializable("list_mode_followers"));
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                break;
            case PROJECTLIST:
                fragment = new UserProjectListFragment();
                argBundle = new Bundle();
                argBundle.putString("user_id", mFragmentBundle.getString("user_id"));
                argBundle.putString("username", mFragmentBundle.getString("username"));
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                break;
            case PLANTLIST:
                fragment = new UserPlantListFragment();
                argBundle = new Bundle();
                argBundle.putString("user_id", mFragmentBundle.getString("user_id"));
                argBundle.putString("username", mFragmentBundle.getString("username"));
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                break;
            case SEARCH:
                // The search event is logged only on first creation, not on recreation.
                if (!mRestoring) Analytics.Companion.logEvent(getString(R.string.localytics_search_button), null);
                setNavigationDrawerEnabled();
                setBackButtonEnabled(false);
                fragment = new SearchPagerFragment();
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.replace(R.id.content_main, fragment);
                if (!mRestoring) transaction1.commit();
                return;
            case QUESTIONLIST:
                fragment = new QuestionListByCategoryFragment();
                argBundle = new Bundle();
                argBundle.putString("category", mFragmentBundle.getString("category"));
                argBundle.putString("user_id", mFragmentBundle.getString("user_id"));
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                break;
            case FEATURED_SEARCH:
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                // Without a featured type, the header is set but no fragment is shown.
                if (mFeaturedType != null){
                    fragment = FeaturedSearchFragment.newInstance(mFeaturedType);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_main, fragment);
                    if (!mRestoring) transaction.commit();
                    return;
                }
                return;
            case INVITE:
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                fragment = new InvitePagerFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, fragment);
                if (!mRestoring) transaction.commit();
                return;
            case PLANT_MARKETPLACE:
                setNavigationDrawerEnabled();
                setBackButtonEnabled(true);
                // The title is set on every creation, recreation included, because it is set
                // outside the uncommitted transaction.
                setTitle(getString(R.string.search_featured_plant_marketplace_title));
                Bundle args = new Bundle();
                Fragment frag = new NearbyFragment();
                // NearbyFragment gets the feed address it should load as an argument under
                // "kFeedURLKey".
                args.putString("kFeedURLKey", "https://profiles.app.example/api/v18/plant_marketplace");
                frag.setArguments(args);
                FragmentTransaction transactionPlantMarket = getSupportFragmentManager().beginTransaction();
                transactionPlantMarket.replace(R.id.content_main, frag);
                if (!mRestoring) transactionPlantMarket.commit();
                return;
            // Reached by STAFF_PICKS, leaving the content area empty.
            default:
                return;
        }
        // Only the cases that break reach here, each with fragment and argBundle set.
        fragment.setArguments(argBundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        if (!mRestoring) transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The helper holds a single context and listener, so they are set again each time this
        // screen is in front; otherwise the helper's callbacks would go to whichever screen set
        // them last.
        PlantCardOptionsHelper.Companion.setContext(this);
        PlantCardOptionsHelper.Companion.setHelperListener(this);
    }

    /** A card deleted from the list's menu: the list is told as a card's detail tells it. */
    @Override
    public void onSuccessDelete() {
        onActivityResult(101, Constants.PHOTO_EDIT_RESULT_CODE, new Intent().putExtra(Constants.PHOTO_DELETED_KEY, true));
    }

    @Override
    public void onPlantSelected(PlantCard card) {
        performProductDetail(card);
    }

    @Override
    public void onShare(PlantCard card) {
        PlantCardOptionsHelper.Companion.share(card);
    }

    @Override
    public void onDelete(PlantCard card) {
        PlantCardOptionsHelper.Companion.delete(card);
    }

    @Override
    public void onShowReport(PlantCard card) {
        // The card is stored in the helper before the dialog opens, so the later onReportPlant
        // call reports this card.
        PlantCardOptionsHelper.Companion.setPlanCard(card);

        PlantDetailReportDialogFragment dialog = new PlantDetailReportDialogFragment();
        dialog.show(getSupportFragmentManager(), "Plant card report");
    }

    @Override
    public void onEdit(PlantCard card) {
        PlantCardOptionsHelper.Companion.edit(card.getId(), card.isVideoCard());
    }

    @Override
    public void onRemovePlantFromProject(PlantCard card) {
        PlantCardOptionsHelper.Companion.removeFromProject(card);
        // The screen closes once the card has been removed from the project.
        finish();
    }

    @Override
    public void onMakeCoverPhoto(PlantCard card) {

    }

    @Override
    public void onReportPlant(String reportReason, String reportText) {
        // A null reason sends nothing. The unacceptable-content reason is sent without text, and
        // any other reason is sent as the plant-type category with the user's text.
        if (reportReason != null) {
            if (reportReason.equals(getString(R.string.flag_category_unacceptable_content))) {
                PlantCardOptionsHelper.Companion.report(reportReason, null);
            } else {
                PlantCardOptionsHelper.Companion.report(getString(R.string.flag_category_plant_type), reportText);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the contacts request is handled; other request codes get just the super call.
        switch (requestCode){
            case Constants.PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty result array, as when the request is cancelled, is ignored, and only
                // the first result is checked.
                if (grantResults.length > 0) {
                    int permission = grantResults[0];
                    // The invite page's contacts tab asked: built again, it loads the contacts.
                    if (permission == PackageManager.PERMISSION_GRANTED) loadFragment(mFragmentType);
                }
        }
    }
}
