/*
 * Turns a tapped notification into the screens it points at, then closes itself. A Notification
 * model is built from the launch intent, and its screen name picks the target. For most targets
 * the main session screen is started first and the detail second, so Back from the detail lands on
 * the main screen. Ids arrive as strings and are parsed with Integer.parseInt before being put
 * into models or intent extras. finish runs at the end of onCreate in every branch, so this
 * activity never stays in the back stack.
 */
package com.gallator.growit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.model.Notification;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.VideoCard;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.question.GAnswer;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.util.Common;
import com.gallator.growit.util.PlantDetailHelper;

public class NotificationsActivity extends BaseSessionActivity {

    /**
     * Holds this activity for the PlantDetailHelper loads below.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        final Notification nc = new Notification(getIntent());
        Intent intent;

        // A notification with no screen just opens the main session screen.
        if (nc.getScreen() != null) {

            switch(nc.getScreen()) {
                case "explore_feed":
                    // Simply open the explore feed
                    intent =  new Intent(getApplicationContext(), SessionActivity.class);
                    startActivity(intent);
                    break;
                case "user_profile":
                    // Open the profile tabs to the correct badge if present
                    intent =  new Intent(getApplicationContext(), SessionActivity.class);
                    startActivity(intent);

                    // The profile is shown through GenericActivity as PROFILE, with the user id,
                    // username and badge id added only when present. A non-numeric user id would
                    // throw from parseInt.
                    Bundle args = new Bundle();

                    String userId = nc.getUserId();
                    String username = nc.getUsername();

                    if (Common.Companion.isNotNullOrEmpty(userId)) {
                        args.putInt("userId", Integer.parseInt(userId));
                    }
                    if (Common.Companion.isNotNullOrEmpty(username)){
                        args.putString("username", username);
                    }
                    if (nc.getBadgeId() != null) {
                        args.putString("kProfileRefKey", nc.getBadgeId());
                    }

                    args.putSerializable("fragment", GenericActivity.FragmentType.PROFILE);
                    intent = GenericActivity.newIntent(this, args);
                    startActivity(intent);
                    break;
                // In a Java switch the default is taken only when no other label matches, so the
                // cases written below it still work.
                default:
                    // Any other screen opens the plant or video detail
                    PlantDetailHelper helper = new PlantDetailHelper();
                    PlantCard plantCard;

                    // A context other than "context" builds the card from its id alone
                    boolean plantCardFramework = !"context".equals(nc.getContext());

                    if (plantCardFramework) {
                        if (nc.getScreen().equals("video_card_detail")){
                            // The video branch depends only on the screen name
                            // "video_card_detail"; every other screen builds a photo card.
                            plantCard = VideoCard.fromVideoId(Integer.parseInt(nc.getVideoId()));
                            plantCard.setVideoCard(true);
                        } else {
                            plantCard = PlantCard.fromPhotoId(Integer.parseInt(nc.getPhotoId()));
                        }
                    }
                    // Otherwise, load the photo or video accordingly
                    else if (nc.getPhotoId() != null) {
                        plantCard = helper.load(Integer.parseInt(nc.getPhotoId()), mContext);
                    }
                    else if (nc.getVideoId() != null) {
                        plantCard = helper.loadVideo(Integer.parseInt(nc.getVideoId()), mContext);
                    }
                    else {
                        // With neither a photo id nor a video id, the card gets the id -1.
                        plantCard = PlantCard.fromPhotoId(-1);
                    }
                    // Identification is cleared first, then set again by the context checks. These
                    // checks are not exclusive: a context containing both "comment" and
                    // "suggestion" runs both, and the suggestion's subject id wins as the detail
                    // source.
                    plantCard.setNeedsIdentification(false);
                    if (nc.getContext() != null) {
                        if (nc.getContext().contains("comment")) {
                            if (nc.getMessageContext().contains("identifying")) {
                                plantCard.setNeedsIdentification(true);
                            }
                            plantCard.setDetailSourceId("comment");
                        }
                        if (nc.getContext().contains("suggestion")) {

                            plantCard.setDetailSourceId(nc.getSubjectId());
                            plantCard.setNeedsIdentification(true);
                        }
                        if (nc.getContext().contains("plant identified")) {
                            Analytics.Companion.logEvent(getString(R.string.analytics_identified_push_open), null);
                        }

                        if (nc.getContext().contains("rated")) {
                            // A rated notification rebuilds the card with the notification's photo
                            // id, keeping the other values already set.
                            plantCard = PlantCard.copyWithNewId(Integer.parseInt(nc.getPhotoId()), plantCard);
                        }
                    }

                    // The session screen is started first so the detail sits on top of it.
                    intent =  new Intent(getApplicationContext(), SessionActivity.class);
                    startActivity(intent);

                    intent = PlantDetailActivity.Companion.newIntent(getApplicationContext(), plantCard);
                    startActivity(intent);
                    break;
                case "project_detail":
                    // Start the current project
                    GProject project = new GProject();
                    Intent detailIntent =  new Intent(this, ProjectDetailsActivity.class);
                    // The project id is parsed from the notification, and an update id is attached
                    // only when a subject id is present.
                    project.setId(Integer.parseInt(nc.getProjectId()));

                    if (nc.getSubjectId() != null) {
                        GProjectUpdate projectUpdate = new GProjectUpdate();
                        projectUpdate.setId(Integer.parseInt(nc.getSubjectId()));

                        detailIntent.putExtra("com.gallator.growit.project.update_identifier", projectUpdate);
                    }

                    detailIntent.putExtra("com.gallator.growit.project_id_identifier", project.getId());
                    startActivity(detailIntent);
                    break;
                case "question_detail":
                // Both screen names open the same question detail.
                case "Q/A_detail":
                    // Open the question detail screen for the question id
                    GQuestion question = new GQuestion();
                    question.setId(Integer.parseInt(nc.getQuestionId()));

                    detailIntent =  new Intent(this, QuestionDetailActivity.class);
                    detailIntent.putExtra("com.gallator.growit.question_identifier", question);
                    startActivity(detailIntent);
                    break;
                case "answer_detail":
                    // Open the question detail screen with the given answer
                    question = new GQuestion();
                    question.setId(Integer.parseInt(nc.getQuestionId()));

                    GAnswer answer = new GAnswer();
                    answer.setId(Integer.parseInt(nc.getAnswerId()));

                    detailIntent =  new Intent(this, QuestionDetailActivity.class);
                    detailIntent.putExtra("com.gallator.growit.question_identifier", question);
                    detailIntent.putExtra("com.gallator.growit.answer_identifier", answer);
                    startActivity(detailIntent);

                    break;
                case "plant_marketplace":
                    Bundle args1 = new Bundle();
                    // The same marketplace screen as the deep-link path, opened through
                    // GenericActivity.
                    args1.putSerializable("fragment", GenericActivity.FragmentType.PLANT_MARKETPLACE);
                    intent = GenericActivity.newIntent(this, args1);
                    startActivity(intent);
                    break;
            }
        } else {
            intent =  new Intent(getApplicationContext(), SessionActivity.class);
            startActivity(intent);
        }
        // Runs after whichever screens were started, so this trampoline is removed at once.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
