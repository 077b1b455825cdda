/*
 * Shows one question in a fragment. The question arrives either as a serialized extra, optionally
 * with an answer, or as an id parsed from a VIEW intent's data. In both cases its id is fetched
 * again from the API before the fragment is loaded. Fragment callbacks and the edit activity's
 * result update mQuestion and set mQuestionUpdated, so onBackPressed can hand the current question
 * back to the caller. A deletion instead returns a deleted flag and finishes. Callers read these
 * results with currentQuestion and wasQuestionDeleted, which use the same private keys the
 * activity writes.
 */
package com.gallator.growit.qa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.google.gson.reflect.TypeToken
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.BaseSessionActivity
import com.gallator.growit.common.lastPathSegmentAsInt
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.model.question.GAnswer
import com.gallator.growit.model.question.GQuestion
import com.gallator.growit.model.question.GQuestionWrapper
import com.gallator.growit.utility.SessionManager

class QuestionDetailActivity : BaseSessionActivity() {

    companion object {
        const val QUESTION_IDENTIFIER = "com.gallator.growit.question_identifier"
        const val ANSWER_IDENTIFIER = "com.gallator.growit.answer_identifier"

        private const val QUESTION_DELETED = "com.gallator.growit.question.deleted"
        private const val QUESTION_DATA = "com.gallator.growit.question.data"

        /**
         * Request code that onActivityResult requires before reading an edited or deleted
         * question.
         */
        private const val EDIT_QUESTION_ACTIVITY = 98

        fun currentQuestion(intent: Intent): GQuestion? =
                intent.getSerializableExtra(QUESTION_DATA) as GQuestion?
        fun wasQuestionDeleted(result: Intent): Boolean =
                result.getBooleanExtra(QUESTION_DELETED, false)
    }

    @BindView(R.id.progressbar_holder)
    lateinit var mProgressBar: FrameLayout

    private var mQuestion: GQuestion? = null
    private var mAnswer: GAnswer? = null
    /**
     * Only when true does onBackPressed return mQuestion to the caller; each update method sets
     * it.
     */
    private var mQuestionUpdated: Boolean = false

    private fun loadFragment(pQuestion: GQuestion) {
        // Nothing is loaded if the inflated layout has no fragment container.
        if (findViewById<View>(R.id.fragment_content) != null) {

            val currentAnswer: GAnswer? = mAnswer

            // The answer is passed only when one came in the launch intent's extras alongside the
            // question.
            val fragment = if (currentAnswer == null)
                QuestionDetailFragment.newInstance(pQuestion)
            else
                QuestionDetailFragment.newInstance(pQuestion, currentAnswer)

            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.fragment_content, fragment)
            // This runs from a network callback that can arrive after the activity saved its
            // state, where a plain commit would throw IllegalStateException.
            ft.commitAllowingStateLoss()
        }
    }

    private fun loadQuestion(questionId: Int) {
        timber.log.Timber.d("loadQuestion questionId=%s", questionId)

        // The URL is built from the id alone, so any other fields of the question passed in are
        // replaced by the server copy.
        val requestUrl = Constants.getQuestionAPI(
                questionId,
                "nearby_feed"
        )

        // Hidden again in the callback on every outcome, success or error.
        mProgressBar.visibility = View.VISIBLE

        Ion.with(this).apply {
            // The header and response type below are set on the builder from Ion.with, cast to
            // Builders.Any.B.
            this.load("GET", requestUrl)

            (this as Builders.Any.B).setHeader("User-Token",  SessionManager.getAuthToken())
                    .`as`(object : TypeToken<GQuestionWrapper>(){})
                    .setCallback(object : FutureCallback<GQuestionWrapper> {
                        override fun onCompleted(e: Exception?, result: GQuestionWrapper?) {
                            mProgressBar.visibility = View.GONE
                            // On a request error or a wrapper without a question, only the
                            // progress bar is hidden.
                            if (e == null && result!!.question != null) {
                                // A non-empty message wins over the question and shows an error
                                // dialog instead of the fragment.
                                if (!result.message.isNullOrEmpty()) {
                                    supportFragmentManager.beginTransaction()
                                            .add(ErrorDialog.newInstance(result.message!!, "Error"), ErrorDialog.TAG)
                                            .commitAllowingStateLoss()

                                } else {
                                    loadFragment(result.question!!)
                                }
                            }
                        }
                    })
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    fun assignQuestionFromIntent(intent: Intent?) {
        val data = intent?.dataString

        timber.log.Timber.d("#assignQuestionFromIntent data=%s", data)

        // Other intents leave mQuestion null, so onCreate starts no request.
        if (android.content.Intent.ACTION_VIEW == intent?.action && data != null) {
            // The question id is the last path segment of the intent's data
            try {
                val questionId = lastPathSegmentAsInt(data)
                // Only the id is known here; the rest of the question comes from loadQuestion.
                mQuestion = GQuestion().apply { id = questionId }
                timber.log.Timber.d("#assignPhotoFromIntent photoId=%s", data)
            }
            catch (e: Exception) {
                timber.log.Timber.e(e, "Couldn't launch intent with questionId from data=%s", data)
                // On a parse failure mQuestion stays null and the activity closes.
                finish()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_QUESTION_ACTIVITY && data != null) {
            // An edited question takes precedence over the deleted flag; the fragment is not
            // reloaded with it.
            val editedQuestion = AddQuestionActivity.createQuestion(data)
            if (editedQuestion != null) {
                mQuestion = editedQuestion
                // Question was updated, notify onBackPressed
                mQuestionUpdated = true
            }
            else if (AddQuestionActivity.wasQuestionDeleted(data)) {
                // Question was deleted, finish activity
                val returnIntent = Intent()
                // The caller reads this flag through wasQuestionDeleted.
                returnIntent.putExtra(QUESTION_DELETED, true)

                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Notify previous activity that question has been updated.
        if (mQuestionUpdated) {
            // The result must be set before super.onBackPressed finishes the activity, or it would
            // not reach the caller.
            val returnIntent = Intent()
            // May be null if updateQuestionInformation was given null; currentQuestion then yields
            // null.
            returnIntent.putExtra(QUESTION_DATA, mQuestion)

            // Set the result.
            setResult(Activity.RESULT_OK, returnIntent)
        }

        super.onBackPressed()
        setToolbarEnabled(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before ButterKnife.bind, which must run before loadQuestion
        // touches mProgressBar.
        setToolbarEnabled(false)
        setPseudoContentView(R.layout.activity_project_detail)
        ButterKnife.bind(this)

        if (intent != null) {
           // A serialized question takes priority over the intent's data URI, and the answer is
           // read only in this branch.
           if (intent.getSerializableExtra(QUESTION_IDENTIFIER) != null) {
                mQuestion = intent.getSerializableExtra(QUESTION_IDENTIFIER) as GQuestion?
                mAnswer = intent.getSerializableExtra(ANSWER_IDENTIFIER) as GAnswer?
           }
           else {
               // May finish the activity; the null check below then skips the request.
               assignQuestionFromIntent(intent)
           }

            // No question when the intent could not be parsed; the activity is already finishing then
            mQuestion?.let { loadQuestion(it.id) }
        }
    }

    /**
     * Gives the caller the same deleted result as a deletion made in the edit activity.
     */
    fun onQuestionDeleted() {
        // Set the result.
        val returnIntent = Intent()
        returnIntent.putExtra(QUESTION_DELETED, true)

        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun updateQuestionInformation(question: GQuestion?) {
        // Replaces the whole question, null included, and marks it for return on back.
        mQuestion = question
        mQuestionUpdated = true
    }

    fun updateQuestionAnswerCount(question: GQuestion?) {
        if (question != null) {
            // Copies only the count into the held question; with no held question the flag is
            // still set.
            mQuestion?.answersCount = question.answersCount
            mQuestionUpdated = true
        }
    }

    fun updateQuestionFollowState(question: GQuestion?) {
        if (question != null) {
            // Same as above for the follow state.
            mQuestion?.isFollowedByUser = question.isFollowedByUser
            mQuestionUpdated = true
        }
    }
}
