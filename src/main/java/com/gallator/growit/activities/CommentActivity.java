/*
 * Hosts the comment editor for one photo or video, either to write a new comment or to edit an
 * existing one at a list position. Callers build the launch Intent with one of the newIntent
 * overloads. After a result comes back, they read it with savedCommentFromExtras and
 * savedPostionFromExtras. onCreate reads the launch extras, sets the bar title, and adds
 * CommentFragment once. The fragment then calls onCancel or onSaved, each of which sets the result
 * and finishes.
 */
package com.gallator.growit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gallator.growit.R;
import com.gallator.growit.fragments.CommentFragment;
import com.gallator.growit.model.GComment;

public class CommentActivity extends BaseSessionActivity implements CommentFragment.ActionListener {

    public static final String KEY_COMMENT = "xKomment";
    private static final String KEY_PHOTO_ID = "xfphotoid";
    private static final String KEY_COMMENT_OBJ = "xKommentObj";
    private static final String KEY_COMMENT_EDIT_POSITION = "xKommentObjPos";
    private static final String KEY_PLANT_IS_VIDEO = "xPlantIsVideo";

    private String photoId;
    private GComment mComment;
    /**
     * The shorter newIntent puts no position, so getInt leaves this at 0, and onSaved then returns
     * 0 rather than the -1 default of savedPostionFromExtras.
     */
    private int mEditPosition;
    private boolean isVideo = false;

    private void getArgs() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            photoId = extras.getString(KEY_PHOTO_ID);
            // This is null for a new comment, and it decides both the title and whether the
            // fragment gets a comment to edit.
            mComment = (GComment) extras.getSerializable(KEY_COMMENT_OBJ);
            mEditPosition = extras.getInt(KEY_COMMENT_EDIT_POSITION);
            isVideo = extras.getBoolean(KEY_PLANT_IS_VIDEO);
        }
    }

    public static Intent newIntent(Context context, String photoId, GComment comment, int editPosition, boolean isVideo) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(KEY_PHOTO_ID, photoId);
        intent.putExtra(KEY_COMMENT_OBJ, comment);
        intent.putExtra(KEY_COMMENT_EDIT_POSITION, editPosition);
        intent.putExtra(KEY_PLANT_IS_VIDEO, isVideo);
        return intent;
    }


    public static Intent newIntent(Context context, String photoId, boolean isVideo) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(KEY_PHOTO_ID, photoId);
        intent.putExtra(KEY_PLANT_IS_VIDEO, isVideo);
        return intent;
    }

    public static GComment savedCommentFromExtras(Intent extras) {
        // Returns null when the result carries no comment.
        return (GComment) extras.getSerializableExtra(KEY_COMMENT);
    }

    public static int savedPostionFromExtras(Intent extras) {
        // Gives -1 only when the result has no position extra at all.
        return extras.getIntExtra(KEY_COMMENT_EDIT_POSITION, -1);
    }

    @
            Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArgs();

        setPseudoContentView(R.layout.activity_comment);
        setToolbarEnabled(true);
        setBackButtonEnabled(true);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(
                    (mComment == null ? getTitle() : getString(R.string.plant_comment_title_edit)));
        }

        // After recreation the restored fragment is already in the container, so adding another
        // would duplicate it.
        if (savedInstanceState != null) { return; }
        Fragment frag = new CommentFragment();
        Bundle b = new Bundle();

        // The fragment reads its own argument keys, which differ from this activity's extra keys.
        b.putString("PlantCommentDetail", photoId);
        b.putBoolean("PlantDetailIsVideo", isVideo);
        if (mComment != null) {
            b.putSerializable("PlantCommentDetailComment", mComment);
        }

        frag.setArguments(b);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.fragment_container, frag);
        t.commit();
    }

    //------Comment fragment methods
    @
            Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @
            Override
    public void onSaved(GComment comment) {
        Intent data = new Intent();
        data.putExtra(KEY_COMMENT, comment);
        // Echoes the position received at launch so the caller can match the saved comment to the
        // item it opened.
        data.putExtra(KEY_COMMENT_EDIT_POSITION, mEditPosition);
        setResult(RESULT_OK, data);
        finish();
    }
}
