/*
 * The caller reads the result from the returned Intent with createQuestion and wasQuestionDeleted.
 * The fragment ends the screen through createResultFromQuestion or createDeleteResult. Both set
 * RESULT_OK and finish, so RESULT_OK alone doesn't tell which of the two happened.
 */
package com.gallator.growit.qa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gallator.growit.R
import com.gallator.growit.activities.BaseSessionActivity
import com.gallator.growit.model.question.GQuestion

/**
 * Hosts AddQuestionFragment to ask a new question, or to edit or remove the question passed under
 * QuestionDetailActivity.QUESTION_IDENTIFIER. The saved question, or the removal, is returned.
 */
class AddQuestionActivity : BaseSessionActivity() {

    companion object {
        private const val QUESTION_DATA = "com.gallator.growit.question.data"
        private const val QUESTION_DELETED = "com.gallator.growit.question.deleted"

        /**
         * Gives null for a null intent and for a removal result, which carries no question.
         */
        fun createQuestion(intent: Intent?): GQuestion? =
                intent?.getSerializableExtra(QUESTION_DATA) as GQuestion?

        fun wasQuestionDeleted(intent: Intent): Boolean =
                intent.getBooleanExtra(QUESTION_DELETED, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation: after re-creation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = AddQuestionFragment()
            // The activity's extras become the fragment's arguments; that is how the question to
            // edit reaches the fragment.
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_main, fragment)
                    .commit()
        }
    }

    /**
     * Called by AddQuestionFragment once the server returns the saved question.
     */
    fun createResultFromQuestion(question: GQuestion) {
        val data = Intent()
        data.putExtra(QUESTION_DATA, question)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    fun createDeleteResult() {
        val data = Intent()
        data.putExtra(QUESTION_DELETED, true)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
