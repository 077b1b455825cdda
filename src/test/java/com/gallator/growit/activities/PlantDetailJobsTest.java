package com.gallator.growit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.R;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plant detail's jobs: a card opened as a list or a link opens it (performProductDetail builds
 * the PlantDetailActivity intent), then what the screen shows and what the stand-in stores.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantDetailJobsTest {
    /** A 1x1 PNG, base64, as PhotoBundleSender sends a picture. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Before
    public void startServer() throws Exception {
        StandIn.start();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stopKoin() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void aPhotoCardShowsItsPhotoGrowerNameLocationRatingsTabsAndComments() throws Exception {
        Grower owner = Grower.register();
        int id = postPhoto(owner, "Hosta", "First bloom");

        PlantDetailActivity detail = openCard(owner.openHome(), id);

        assertEquals(owner.username, text(detail, R.id.user));
        assertEquals("Hosta", text(detail, R.id.plant_detail_plant_name));
        assertEquals("Hosta (Hosta sieboldiana)", text(detail, R.id.plant_detail_botanical_name));
        assertEquals("Portland, OR", text(detail, R.id.plant_detail_location));
        assertEquals("0 Love It", text(detail, R.id.text_view_plant_detail_like_count));
        assertEquals("0 Leave It", text(detail, R.id.text_view_plant_detail_leave_count));
        ViewPager pager = detail.findViewById(R.id.viewpager);
        assertEquals("Care Info", pager.getAdapter().getPageTitle(0));
        assertEquals("Comments", pager.getAdapter().getPageTitle(1));
        RecyclerView comments = detail.findViewById(R.id.comments_list_view);
        assertEquals(2, comments.getAdapter().getItemCount()); // the variety, then the comment
        StandIn.idleMainLooperUntil(() -> ((ImageView) detail.findViewById(R.id.plant_card_image)).getDrawable() != null, 20_000);
    }

    // ---------------------------------------------------------------------------------------------

    /** Posts a photo of one plant (variety "Blue") named with a new plant name, in Portland, OR; returns its id. */
    private static int postPhoto(Grower grower, String name, String comment) throws Exception {
        return grower.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + PNG + "\",\"city\":\"Portland\",\"state\":\"OR\","
                + "\"location_name\":\"Portland, OR\",\"latitude\":\"45.5\",\"longitude\":\"-122.6\","
                + "\"plants_attributes\":[{\"variety\":\"Blue\",\"plant_colors_attributes\":[]}]},"
                + (name == null ? "" : "\"new_plant_name\":{\"common_name\":\"" + name + "\",\"scientific_name\":\"" + name + " sieboldiana\"},")
                + "\"comment\":{\"text\":\"" + comment + "\"}}")
                .getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
    }

    /** Opens the card as a list, a search result or a link does (an id-only card) and waits for it to show. */
    private static PlantDetailActivity openCard(SessionActivity home, int id) throws Exception {
        home.performProductDetail(String.valueOf(id), false);
        Intent intent = StandIn.nextStartedActivity(home);
        PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class, intent).setup().get();
        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE, 20_000);
        return detail;
    }

    private static String text(PlantDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
