package com.gallator.growit.qa

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.GenericActivity
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.fragments.BaseSessionFragment
import com.gallator.growit.model.question.GAnswer
import com.gallator.growit.model.question.GAnswerWrapper
import com.gallator.growit.model.question.GQuestion
import com.gallator.growit.utility.SessionManager
import com.gallator.growit.views.NumberlessMentionsEditText
import com.koushikdutta.ion.Ion

/**
 * One question with its answers and a field to answer it. The owner can open the question in
 * AddQuestionActivity from the toolbar menu; the result goes to QuestionDetailActivity.
 */
class QuestionDetailFragment : BaseSessionFragment() {

    companion object {
        private const val ARG_QUESTION = "question"
        private const val ARG_ANSWER = "answer"
        private const val EDIT_QUESTION_ACTIVITY = 98

        fun newInstance(question: GQuestion): QuestionDetailFragment =
                QuestionDetailFragment().apply {
                    arguments = Bundle().apply { putSerializable(ARG_QUESTION, question) }
                }

        fun newInstance(question: GQuestion, answer: GAnswer): QuestionDetailFragment =
                QuestionDetailFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_QUESTION, question)
                        putSerializable(ARG_ANSWER, answer)
                    }
                }
    }

    @BindView(R.id.recycler_view_question_answers)
    lateinit var mAnswersRecyclerView: RecyclerView
    @BindView(R.id.text_view_question_detail_title)
    lateinit var mCategoryTextView: TextView
    @BindView(R.id.text_view_question_detail_username)
    lateinit var mUsernameTextView: TextView
    @BindView(R.id.progressbar_holder)
    lateinit var mProgressBar: FrameLayout
    @BindView(R.id.shop_icon)
    lateinit var mShopIconImageView: ImageView
    @BindView(R.id.edit_text_question_answer)
    lateinit var mAnswerEditText: NumberlessMentionsEditText
    @BindView(R.id.relative_layout_question_answer_suggestion)
    lateinit var mSuggestionRelativeLayout: RelativeLayout
    @BindView(R.id.recycler_view_question_answer_suggestion)
    lateinit var suggestionsList: RecyclerView
    @BindView(R.id.image_view_question_answer_submit)
    lateinit var mSendButton: ImageView
    @BindView(R.id.questions_more_options)
    lateinit var toolbar: Toolbar

    private lateinit var question: GQuestion
    private val answers = ArrayList<GAnswer>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question_detail, container, false)
        ButterKnife.bind(this, view)

        question = arguments!!.getSerializable(ARG_QUESTION) as GQuestion
        val answer = arguments!!.getSerializable(ARG_ANSWER) as GAnswer?

        mCategoryTextView.text = question.category?.getName()
        mUsernameTextView.text = question.username
        mShopIconImageView.visibility = if (question.userType == "garden_shop_user") View.VISIBLE else View.GONE
        mSuggestionRelativeLayout.visibility = View.GONE
        mProgressBar.visibility = View.GONE

        question.answers?.let { answers.addAll(it) }
        mAnswersRecyclerView.layoutManager = LinearLayoutManager(activity)
        mAnswersRecyclerView.adapter = AnswerAdapter()
        // An answer named by the caller is scrolled into view.
        if (answer != null) {
            val position = answers.indexOfFirst { it.id == answer.id }
            if (position >= 0) mAnswersRecyclerView.scrollToPosition(position)
        }

        // Only the owner of the question may edit it.
        if (question.userId == SessionManager.getId()) {
            toolbar.inflateMenu(R.menu.menu_question_detail)
            toolbar.setOnMenuItemClickListener {
                if (it.itemId == R.id.edit) {
                    val intent = Intent(activity, AddQuestionActivity::class.java)
                    intent.putExtra(QuestionDetailActivity.QUESTION_IDENTIFIER, question)
                    activity!!.startActivityForResult(intent, EDIT_QUESTION_ACTIVITY)
                    true
                } else {
                    false
                }
            }
        }

        return view
    }

    @OnClick(R.id.text_view_question_detail_username)
    fun displayProfile() {
        GenericActivity.startProfileActivity(activity, question.userId.toInt(), question.username)
    }

    /**
     * Sends the typed answer; an empty field sends nothing. Returns true when an answer was sent.
     */
    internal fun sendAnswer(): Boolean {
        val text = mAnswerEditText.text.toString().trim()
        if (text.isEmpty()) {
            return false
        }
        mAnswerEditText.setText("")
        mProgressBar.visibility = View.VISIBLE

        val body = JsonObject()
        body.add("answer", JsonObject().apply { addProperty("text", text) })

        Ion.with(this)
                .load(Constants.getAddAnswerAPI(question.id))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .setJsonObjectBody(body)
                .`as`(object : TypeToken<GAnswerWrapper>() {})
                .setCallback { e, result ->
                    if (!isAdded) return@setCallback
                    mProgressBar.visibility = View.GONE
                    if (e != null) {
                        SessionManager.netError()
                    }
                    if (result == null) return@setCallback
                    if (!result.message.isNullOrEmpty()) {
                        ErrorDialog.newInstance(result.message!!, "Error").show(childFragmentManager, ErrorDialog.TAG)
                    } else if (result.answer != null) {
                        answers.add(result.answer!!)
                        mAnswersRecyclerView.adapter?.notifyDataSetChanged()
                        question.answersCount = answers.size
                        (activity as QuestionDetailActivity?)?.updateQuestionAnswerCount(question)
                    }
                }
        return true
    }

    private inner class AnswerAdapter : RecyclerView.Adapter<AnswerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder =
                AnswerViewHolder(LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
            val answer = answers[position]
            holder.username.text = answer.username
            holder.text.text = answer.text
        }

        override fun getItemCount(): Int = answers.size
    }

    private class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val username: TextView = view.findViewById(android.R.id.text1)
        val text: TextView = view.findViewById(android.R.id.text2)
    }
}
