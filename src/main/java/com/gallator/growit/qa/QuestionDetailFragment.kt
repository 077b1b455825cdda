/*
 * Shows one question and its answers in a single list, lets the user post an answer with
 * @-mentions, upvote answers, and follow, unfollow or edit the question. onCreateView reads the
 * arguments, sets up the toolbar and both adapters, then showQuestion copies the question's
 * answers into the shared answers list that AnswerAdapter reads. Each network call goes through
 * Ion, passes its callback through usable, changes question or answers in place and refreshes the
 * list with notifyDataSetChanged. For mentions, the tokenizer calls onQueryReceived, a search
 * fills UserMentionAdapter, a tap inserts the mention, and answerText encodes it when sending.
 */
package com.gallator.growit.qa

import android.app.Activity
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gallator.growit.Constants
import com.gallator.growit.GlideApp
import com.gallator.growit.R
import com.gallator.growit.activities.GenericActivity
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.fragments.BaseSessionFragment
import com.gallator.growit.model.GSearchResult
import com.gallator.growit.model.comments.MentionableUser
import com.gallator.growit.model.question.GAnswer
import com.gallator.growit.model.question.GAnswerWrapper
import com.gallator.growit.model.question.GQuestion
import com.gallator.growit.model.question.GUpvote
import com.gallator.growit.model.question.GUpvoteWrapper
import com.gallator.growit.utility.SessionManager
import com.gallator.growit.views.NumberlessMentionsEditText
import com.koushikdutta.ion.Ion
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver

/**
 * One question with its answers (most upvoted first, as GAnswer.compareTo orders them) and a field
 * to answer it, where "@name" suggests growers to mention. The owner can edit the question from the
 * toolbar menu, others follow or unfollow it there; both results go to QuestionDetailActivity.
 */
class QuestionDetailFragment : BaseSessionFragment(), QueryTokenReceiver, SuggestionsVisibilityManager {

    companion object {
        /**
         * Argument keys; the question is required and the answer is optional.
         */
        private const val ARG_QUESTION = "question"
        private const val ARG_ANSWER = "answer"
        /**
         * Request code for the edit screen, matched again in onActivityResult.
         */
        private const val EDIT_QUESTION_ACTIVITY = 98
        /**
         * The only bucket name this fragment reports to the mention library from onQueryReceived.
         */
        private const val BUCKET = "user-mentions"

        /**
         * Opens the question at the top of the list.
         */
        fun newInstance(question: GQuestion): QuestionDetailFragment =
                QuestionDetailFragment().apply {
                    arguments = Bundle().apply { putSerializable(ARG_QUESTION, question) }
                }

        /**
         * Also scrolls to the given answer once the list is built.
         */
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

    /**
     * Set in onCreateView before anything reads it. It is replaced after an edit and changed in
     * place by follow and answer calls.
     */
    private lateinit var question: GQuestion
    /**
     * The sorted answers that AnswerAdapter shows at adapter position minus one. showQuestion,
     * sendAnswer and upvote all change it.
     */
    private val answers = ArrayList<GAnswer>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question_detail, container, false)
        ButterKnife.bind(this, view)

        // Needs arguments set by newInstance; without them the !! throws.
        question = arguments!!.getSerializable(ARG_QUESTION) as GQuestion
        // The nullable cast yields null when no answer was passed.
        val answer = arguments!!.getSerializable(ARG_ANSWER) as GAnswer?

        mSuggestionRelativeLayout.visibility = View.GONE
        mProgressBar.visibility = View.GONE

        // The menu must be inflated before showQuestion runs, because showQuestion finds its items
        // by id.
        toolbar.inflateMenu(R.menu.menu_question_detail)
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.edit -> {
                    // Passes the current question for editing; the result arrives in
                    // onActivityResult under EDIT_QUESTION_ACTIVITY.
                    val intent = Intent(activity, AddQuestionActivity::class.java)
                    intent.putExtra(QuestionDetailActivity.QUESTION_IDENTIFIER, question)
                    startActivityForResult(intent, EDIT_QUESTION_ACTIVITY)
                    true
                }
                R.id.follow -> { followQuestion(true); true }
                R.id.unfollow -> { followQuestion(false); true }
                else -> false
            }
        }

        mAnswersRecyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter is attached before showQuestion so its notifyDataSetChanged reaches the
        // list.
        mAnswersRecyclerView.adapter = AnswerAdapter()
        showQuestion()
        // An answer named by the caller is scrolled into view (the question is row 0).
        if (answer != null) {
            // indexOfFirst gives -1 when the answer is not among the question's answers, and then
            // nothing scrolls. An answer at index 2 scrolls to row 3.
            val position = answers.indexOfFirst { it.id == answer.id }
            if (position >= 0) mAnswersRecyclerView.scrollToPosition(position + 1)
        }

        // A query is explicit when it starts with "@"; onQueryReceived searches only for explicit
        // queries.
        mAnswerEditText.setTokenizer(WordTokenizer(WordTokenizerConfig.Builder()
                .setMaxNumKeywords(5).setThreshold(1).setExplicitChars("@").build()))
        mAnswerEditText.setQueryTokenReceiver(this)
        mAnswerEditText.setSuggestionsVisibilityManager(this)
        suggestionsList.layoutManager = LinearLayoutManager(activity)
        // Starts with no suggestions; each search swaps in a new adapter.
        suggestionsList.adapter = UserMentionAdapter(ArrayList())

        return view
    }

    /**
     * Shows the question and its answers, and the menu items that fit: the owner edits, others
     * follow or unfollow.
     */
    private fun showQuestion() {
        // A null category leaves the title empty.
        mCategoryTextView.text = question.category?.getName()
        mUsernameTextView.text = question.username
        // The shop icon appears only when userType is exactly "garden_shop_user".
        mShopIconImageView.visibility = if (question.userType == "garden_shop_user") View.VISIBLE else View.GONE

        // The owner sees only edit. Everyone else sees exactly one of follow or unfollow, chosen
        // by isFollowedByUser.
        val own = question.userId == SessionManager.getId()
        toolbar.menu.findItem(R.id.edit).isVisible = own
        toolbar.menu.findItem(R.id.follow).isVisible = !own && !question.isFollowedByUser
        toolbar.menu.findItem(R.id.unfollow).isVisible = !own && question.isFollowedByUser

        // Rebuilds the list from the question; null answers give an empty list. sort uses
        // GAnswer's own ordering.
        answers.clear()
        question.answers?.let { answers.addAll(it) }
        answers.sort()
        mAnswersRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Skips cancelled results, other request codes and results with no data.
        if (resultCode != Activity.RESULT_OK || requestCode != EDIT_QUESTION_ACTIVITY || data == null) return

        // An edited question replaces the current one and is redrawn. When it is null and the
        // deletion flag is set, the activity is told instead; otherwise nothing happens.
        val edited = AddQuestionActivity.createQuestion(data)
        if (edited != null) {
            question = edited
            showQuestion()
            (activity as QuestionDetailActivity?)?.updateQuestionInformation(edited)
        } else if (AddQuestionActivity.wasQuestionDeleted(data)) {
            (activity as QuestionDetailActivity?)?.onQuestionDeleted()
        }
    }

    @OnClick(R.id.text_view_question_detail_username)
    fun displayProfile() {
        // The user id is converted with toInt for the profile screen.
        GenericActivity.startProfileActivity(activity, question.userId.toInt(), question.username)
    }

    private fun followQuestion(follow: Boolean) {
        // Follow sends POST and unfollow sends DELETE to the same URL.
        Ion.with(this)
                .load(if (follow) "POST" else "DELETE", Constants.getFollowQuestionAPI(question.id))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .asJsonObject()
                .setCallback { e, result ->
                    usable(e, result) { if (it.has("message")) it.get("message").asString else null } ?: return@setCallback
                    // Local state and the menu change only after the server accepts, so exactly
                    // one of follow or unfollow stays visible.
                    question.isFollowedByUser = follow
                    toolbar.menu.findItem(R.id.follow).isVisible = !follow
                    toolbar.menu.findItem(R.id.unfollow).isVisible = follow
                    (activity as QuestionDetailActivity?)?.updateQuestionFollowState(question)
                }
    }

    /**
     * Sends the typed answer, each mention written as {{@name:id}}; an empty field sends nothing.
     * The field is cleared once the answer is stored. Returns true when an answer was sent.
     */
    internal fun sendAnswer(): Boolean {
        // The text is trimmed, so an answer of only spaces counts as empty.
        val text = answerText()
        if (text.isEmpty()) {
            return false
        }
        // The progress overlay stays up until the callback hides it.
        mProgressBar.visibility = View.VISIBLE

        // The request body has the shape {"answer": {"text": ...}}.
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
                    // A network error is reported, but the code still checks the result; a null
                    // result ends the callback.
                    if (e != null) {
                        SessionManager.netError()
                    }
                    if (result == null) return@setCallback
                    // A server message opens a dialog and leaves the typed text in place so the
                    // user can retry.
                    if (!result.message.isNullOrEmpty()) {
                        ErrorDialog.newInstance(result.message!!, "Error").show(childFragmentManager, ErrorDialog.TAG)
                    } else if (result.answer != null) {
                        // Only on success is the field cleared and the new answer inserted by sort
                        // order. answersCount is set from the list size, so the header count
                        // matches.
                        mAnswerEditText.setText("")
                        answers.add(result.answer!!)
                        answers.sort()
                        question.answersCount = answers.size
                        mAnswersRecyclerView.adapter?.notifyDataSetChanged()
                        (activity as QuestionDetailActivity?)?.updateQuestionAnswerCount(question)
                    }
                }
        // Returns true once the request is sent, before the server replies.
        return true
    }

    private fun answerText(): String {
        val text = mAnswerEditText.text.toString()
        val editable = mAnswerEditText.mentionsText
        val body = StringBuilder()
        var last = 0
        // Sorting by start keeps the copy moving forward; out-of-order spans would give append a
        // start past its end.
        for (span in editable.mentionSpans.sortedBy { editable.getSpanStart(it) }) {
            val user = span.mention as MentionableUser
            body.append(text, last, editable.getSpanStart(span))
            body.append("{{@").append(user.username).append(":").append(user.getID()).append("}}")
            last = editable.getSpanEnd(span)
        }
        // Appends the text after the last mention, or the whole text when there are no mentions.
        body.append(text.substring(last))
        return body.toString().trim()
    }

    /**
     * Upvotes the answer, or takes the upvote back when the user already gave one.
     */
    private fun upvote(answer: GAnswer) {
        // Read once; this value picks the method, the URL, whether a body is sent, and the new
        // flag.
        val upvoted = answer.isUpvotedByUser
        val request = Ion.with(this)
                .load(if (upvoted) "DELETE" else "POST",
                        if (upvoted) Constants.getUpvoteDeletionAPI(answer.id) else Constants.API_ANSWER_UPVOTE)
                .setHeader("User-Token", SessionManager.getAuthToken())
        // Only the POST carries a body naming the answer. The DELETE names the answer in its URL.
        if (!upvoted) {
            request.setJsonPojoBody(GUpvoteWrapper().apply { upvote = GUpvote(answer.id) })
        }
        request.`as`(object : TypeToken<GUpvote>() {})
                .setCallback { e, result ->
                    answer.upvotesCount = usable(e, result) { it.message }?.answerUpVoteCount ?: return@setCallback
                    answer.isUpvotedByUser = !upvoted
                    // The count changes the sort order, so rows may move.
                    answers.sort()
                    mAnswersRecyclerView.adapter?.notifyDataSetChanged()
                }
    }

    /**
     * The answer an Ion callback goes on with; null when the screen is gone, the call failed
     * (SessionManager.netError) or the server answered a message (shown in an ErrorDialog).
     */
    private fun <T : Any> usable(e: Exception?, result: T?, message: (T) -> String?): T? {
        // Checked first so that nothing touches the views or childFragmentManager after the
        // fragment is detached.
        if (!isAdded) return null
        if (e != null) {
            SessionManager.netError()
            return null
        }
        // With no exception and a null result, text is null and the null result is returned, so
        // callers stop anyway.
        val text = result?.let(message)
        if (text.isNullOrEmpty()) return result
        ErrorDialog.newInstance(text, "Error").show(childFragmentManager, ErrorDialog.TAG)
        return null
    }

    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        // Implicit tokens send no request but still get the bucket back.
        if (queryToken.isExplicit) {
            Ion.with(this)
                    .load(Constants.API_SEARCH_MENTIONS)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .addQuery("username", queryToken.tokenString.replace("@", ""))
                    .`as`(object : TypeToken<GSearchResult>() {})
                    .setCallback { e, result ->
                        val found = usable(e, result) { it.message } ?: return@setCallback
                        // Null users give an empty list; each found user is wrapped for insertion
                        // as a mention.
                        val users = found.users?.map { MentionableUser(it) } ?: emptyList()
                        // Each reply replaces the whole suggestion list. With true, the old views
                        // are removed and recycled.
                        suggestionsList.swapAdapter(UserMentionAdapter(users), true)
                        // An empty result hides the panel.
                        displaySuggestions(users.isNotEmpty())
                    }
        }
        // Returned at once, before the search replies; the results arrive later through
        // swapAdapter.
        return listOf(BUCKET)
    }

    override fun displaySuggestions(display: Boolean) {
        // The panel's visibility is the only state behind isDisplayingSuggestions.
        mSuggestionRelativeLayout.visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun isDisplayingSuggestions(): Boolean = mSuggestionRelativeLayout.visibility == View.VISIBLE

    private inner class UserMentionAdapter(private val users: List<MentionableUser>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_user_mention, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = users[position]
            holder.itemView.findViewById<TextView>(R.id.text_view_user_mention).text = user.username
            // Tapping inserts the mention span that answerText later encodes, then empties and
            // hides the suggestions.
            holder.itemView.setOnClickListener {
                mAnswerEditText.insertMention(user)
                mAnswerEditText.requestFocus()
                suggestionsList.swapAdapter(UserMentionAdapter(ArrayList()), true)
                displaySuggestions(false)
            }
        }

        override fun getItemCount(): Int = users.size
    }

    /**
     * Row 0 is the question itself, then one row an answer.
     */
    private inner class AnswerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Only position 0 gets type 0, the question header.
         */
        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0)
                QuestionViewHolder(inflater.inflate(R.layout.item_question_detail_header, parent, false))
            else
                AnswerViewHolder(inflater.inflate(R.layout.item_question_answer, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is QuestionViewHolder) {
                holder.description.text = question.description
                holder.context.text = question.context
                holder.location.text = question.locationName
                holder.age.text = question.age
                // Uses answersCount, which sendAnswer updates after a new answer.
                holder.answerCount.text = getString(R.string.question_answer_count, question.answersCount)
                // The picture is hidden and Glide is skipped when there is no image URL.
                holder.picture.visibility = if (question.imageUrl == null) View.GONE else View.VISIBLE
                if (question.imageUrl != null) GlideApp.with(this@QuestionDetailFragment).load(question.imageUrl).into(holder.picture)
                // A null video or one without a URL hides the film strip.
                holder.filmStrip.visibility = if (question.video?.hasUrl() == true) View.VISIBLE else View.GONE
            } else if (holder is AnswerViewHolder) {
                // Minus one because row 0 is the header.
                val answer = answers[position - 1]
                holder.username.text = answer.username
                holder.username.setOnClickListener {
                    GenericActivity.startProfileActivity(activity, answer.userId.toInt(), answer.username)
                }
                holder.age.text = answer.age
                // Mentions are stored as {{@name:id}} and shown as @name.
                holder.text.text = answer.text?.replace(Regex(Constants.AT_MENTION_PATTERN)) { "@" + it.groupValues[1].substringBefore(":") }
                GlideApp.with(this@QuestionDetailFragment).load(answer.thumbnail)
                        .placeholder(R.drawable.grower_image_placeholder).into(holder.thumbnail)
                // Label and color come from isUpvotedByUser on every bind, so the refresh after
                // upvote shows the new state.
                holder.upvote.text = getString(if (answer.isUpvotedByUser) R.string.answer_upvoted else R.string.answer_upvote, answer.upvotesCount)
                holder.upvote.setTextColor(ContextCompat.getColor(requireContext(),
                        if (answer.isUpvotedByUser) R.color.growit_lipstick_two else R.color.muddy_green))
                // Captures this answer object, which upvote changes in place before refreshing.
                holder.upvote.setOnClickListener { upvote(answer) }
            }
        }

        /**
         * The extra row is the header; with no answers, only the header shows.
         */
        override fun getItemCount(): Int = answers.size + 1
    }

    /**
     * Looks up the header views once per holder rather than on every bind.
     */
    private class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView = view.findViewById(R.id.text_view_question_detail_description)
        val context: TextView = view.findViewById(R.id.text_view_question_detail_context)
        val picture: ImageView = view.findViewById(R.id.image_view_question_detail_picture)
        val filmStrip: View = view.findViewById(R.id.question_detail_film_strip)
        val location: TextView = view.findViewById(R.id.text_view_question_detail_location)
        val age: TextView = view.findViewById(R.id.text_view_question_detail_age)
        val answerCount: TextView = view.findViewById(R.id.text_view_question_detail_answer_count)
    }

    /**
     * Looks up the answer row views once per holder, for reuse on every bind.
     */
    private class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.image_view_answer_thumbnail)
        val username: TextView = view.findViewById(R.id.text_view_answer_username)
        val age: TextView = view.findViewById(R.id.text_view_answer_age)
        val text: TextView = view.findViewById(R.id.text_view_answer_text)
        val upvote: TextView = view.findViewById(R.id.text_view_answer_upvote)
    }
}
