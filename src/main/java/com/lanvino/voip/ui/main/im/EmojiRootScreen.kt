/*
 * A dialog-hosted screen shows a copy of a selected chat message with a reaction picker and a
 * context menu, and returns the user's choice as a Bundle. onCreate attaches the presenter's
 * adapters to RecyclerViews and ends with updateUI. updateUI applies the presenter's reaction and
 * context-menu modes, inflates a message layout picked by msgType, and fills it from the
 * presenter's view model in fetchData. The reaction area switches between Basic (a frequent-emoji
 * strip), Extended (a searchable emoji grid) and Hidden. The context menu switches between an
 * action list and a grouped reaction list. Emoji picks, menu actions, background taps and
 * presenter events all end in publishResultWithDismiss.
 */
package com.lanvino.voip.ui.main.im

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.CustomImageViewWithRoundedBorders
import com.lanvino.voip.R
import com.lanvino.voip.databinding.EmojiRootLayoutBinding
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The screen is typed to EmojiRootPresenter and the generated EmojiRootLayoutBinding.
 * getPresenterClass returns that presenter class and inflateLayoutAndGetBinding builds that
 * binding, so the binding-backed properties below read views from that one layout.
 */
class EmojiRootScreen : AbstractScreen<EmojiRootPresenter, EmojiRootLayoutBinding>() {
    /**
     * These are looked up in onCreate. The reaction switch methods set these two to VISIBLE or
     * GONE, so those methods rely on onCreate having run first.
     */
    private lateinit var reactionBasicLayout: View
    private lateinit var reactionExtendedLayout: View

    /**
     * The context-menu pair follows the same pattern: after either context-menu switch method,
     * exactly one of the two is VISIBLE.
     */
    private lateinit var contextMenuLayoutId: View
    private lateinit var reactionLayoutId: View
    /**
     * This is the extended emoji grid's column count once the screen is at least 280 dp wide.
     * calculateSpanCount returns 4 or 5 below that width.
     */
    private val numberOfColumnsExtendedAdapter = 7
    /**
     * All three adapters are assigned in onCreate. contextMenuAdapter must be assigned before
     * getContextMenuHeight reads its item count.
     */
    private lateinit var emojisFrequentlyAdapter: EmojiFrequentlyAdapter
    private lateinit var contextMenuReactionAdapter: GroupedReactionAdapter
    private lateinit var contextMenuAdapter: ContextMenuAdapter

    /**
     * Both span counts come from EmojiHelper.getMaxReactionItemsOnScreen. They are assigned only
     * when the selected message has reactions, in onCreate and recalculateMsgGridLayout. fetchData
     * reads them only inside its reactionsIsVisible branches. The final-image recycler has its own
     * instance because RecyclerView lets a LayoutManager be attached to only one RecyclerView at a
     * time.
     */
    private lateinit var genericStaggeredGridLayoutManager: StaggeredGridLayoutManager
    private lateinit var finalImageStaggeredGridLayoutManager: StaggeredGridLayoutManager

    /**
     * Each of these getters goes through binding on every access, and no view reference is cached
     * in a field.
     */
    private val searchEmojisInput: EditText
        get() = binding.reactionExtendedLayout.searchEmojis

    private val cancelButtonSearch: TextView
        get() = binding.reactionExtendedLayout.cancelButton

    private val clearButtonSearch: TextView
        get() = binding.reactionExtendedLayout.clearButton

    private val reactionBasicRecyclerView: RecyclerView
        get() = binding.reactionBasicLayout.reactionRecyclerView

    private val contextMenuRecyclerView: RecyclerView
        get() = binding.contextMenuLayoutId.contextMenuRecyclerView

    private val contextMenuReactionRootRecyclerView: RecyclerView
        get() = binding.reactionLayoutId.contextMenuRootRecycler

    private val categoriesRecyclerView: RecyclerView
        get() = binding.reactionExtendedLayout.categoriesRecyclerView

    private val emojisRecyclerView: RecyclerView
        get() = binding.reactionExtendedLayout.emojisRecyclerView

    private val contextMenuContainer: RelativeLayout
        get() = binding.contextMenuContainer

    private val messageContainer: RelativeLayout
        get() = binding.messageContainer

    private val reactionContainer: RelativeLayout
        get() = binding.reactionContainer

    private val contextMenuReactionBackContainer: RelativeLayout
        get() = binding.reactionLayoutId.contextMenuReactionBackContainer

    private val dynamicMessageContainer: RelativeLayout
        get() = binding.dynamicMessageContainer

    private val mainContentWrapper: LinearLayout
        get() = binding.mainContentWrapper

    /**
     * This is read from BriaGraph on each access and passed to every ReactionAdapter that
     * fetchData builds.
     */
    private val settings: Settings
        get() = BriaGraph.settings

    /**
     * The presenter mode is set before visibility changes, so presenter.reactionsMode and
     * onSaveState match the new state. Unlike the Basic and Hidden switches, this one leaves
     * contextMenuContainer's visibility unchanged.
     */
    fun switchToReactionExtendedMode() {
        presenter.setReactionsMode(EmojiRootPresenter.ReactionsMode.Extended)
        reactionBasicLayout.visibility = View.GONE
        reactionExtendedLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the frequent-emoji strip, hides the extended grid and makes the context menu container
     * visible again.
     */
    fun switchToReactionBasicMode() {
        presenter.setReactionsMode(EmojiRootPresenter.ReactionsMode.Basic)
        reactionBasicLayout.visibility = View.VISIBLE
        reactionExtendedLayout.visibility = View.GONE
        contextMenuContainer.visibility = View.VISIBLE
    }

    /**
     * Hides both reaction layouts but keeps the context menu container visible, so only the menu
     * and the message remain.
     */
    fun switchToReactionHiddenMode() {
        presenter.setReactionsMode(EmojiRootPresenter.ReactionsMode.Hidden)
        reactionBasicLayout.visibility = View.GONE
        reactionExtendedLayout.visibility = View.GONE
        contextMenuContainer.visibility = View.VISIBLE
    }

    /**
     * Swaps the action list for the grouped reaction list. It is reached from the CONTEXT_REACTION
     * menu item, and the back container leads to switchToContextMenuBasicMode.
     */
    fun switchToContextMenuExtendedMode() {
        presenter.setContextMenuMode(EmojiRootPresenter.ContextMenuMode.Extended)
        contextMenuLayoutId.visibility = View.GONE
        reactionLayoutId.visibility = View.VISIBLE
    }

    /**
     * Shows the action list and hides the grouped reaction list, after recording Basic on the
     * presenter.
     */
    fun switchToContextMenuBasicMode() {
        presenter.setContextMenuMode(EmojiRootPresenter.ContextMenuMode.Basic)
        contextMenuLayoutId.visibility = View.VISIBLE
        reactionLayoutId.visibility = View.GONE
    }

    /**
     * ARROW_KEY is a marker emoji value in the frequent strip. It opens the extended picker and
     * rebuilds the reaction grid managers instead of closing. Any other emoji is published under
     * EMOJI_ITEM_KEY, and the dialog closes.
     */
    fun onBasicItemClick(reaction: EmojiItem) {
        if (reaction.emoji == ARROW_KEY) {
            switchToReactionExtendedMode()
            recalculateMsgGridLayout()
        } else
            publishResultWithDismiss(reaction)
    }

    // Positions the message beside the extended reactions panel
    fun recalculatePositionViewsExtendendModeLand() {
        // If the container's params are not RelativeLayout params, the elvis return leaves the
        // layout untouched. Passing 0 as the subject of addRule clears each positional rule, so no
        // earlier anchor remains before the new alignment is added.
        val params = (messageContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            topMargin = 0
            addRule(RelativeLayout.BELOW, 0)
            addRule(RelativeLayout.ABOVE, 0)
            addRule(RelativeLayout.ALIGN_TOP, 0)
            addRule(RelativeLayout.ALIGN_BOTTOM, 0)
            addRule(RelativeLayout.LEFT_OF, 0)
            addRule(RelativeLayout.RIGHT_OF, 0)
            when {
                // Example: if emoji_extended_dialog_width is 300 px and im_root_horizontal_margin
                // is 16 px, a left-aligned message gets a 316 px left margin at the top. The other
                // branch uses the same 316 px as a right margin and pins the message to the
                // parent's top left.
                presenter.isLeftAlignment -> {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    leftMargin = activity.resources.getDimensionPixelSize(R.dimen.emoji_extended_dialog_width) +
                            activity.resources.getDimensionPixelSize(R.dimen.im_root_horizontal_margin)
                }
                else -> {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    rightMargin = activity.resources.getDimensionPixelSize(R.dimen.emoji_extended_dialog_width) +
                            activity.resources.getDimensionPixelSize(R.dimen.im_root_horizontal_margin)
                }
            }
        } ?: return
        // Assigning the params back to the view makes it request a new layout with the changed
        // rules.
        messageContainer.layoutParams = params
    }

    /**
     * Values not listed fall to else and return before anything is added or fetchData runs, so the
     * container keeps its current content. Several values share a layout: 6 and 17 use the
     * incoming file layout, 7 and 18 the outgoing file layout, 10 and 15 the outgoing invite
     * layout, and 11 and 16 the incoming invite layout.
     */
    fun loadMessageLayout(type: Int) {
        val inflater =
            activity.let { LayoutInflater.from(it) }
        // Inflating with a null root drops the root LayoutParams declared in the layout.
        // addViewToDinamicMsgContainer then supplies new ones.
        val view: View = when (type) {
            0 -> inflater.inflate(
                R.layout.im_message_item_incoming_text,
                null
            )
            1 -> inflater.inflate(
                R.layout.im_message_item_outgoing_text,
                null
            )
            6 -> inflater.inflate(
                R.layout.im_message_item_incoming_file,
                null
            )
            7 -> inflater.inflate(
                R.layout.im_message_item_outgoing_file,
                null
            )

            8 -> inflater.inflate(
                R.layout.im_message_item_incoming_image,
                null
            )
            9 -> inflater.inflate(
                R.layout.im_message_item_outgoing_image,
                null
            )
            10 -> inflater.inflate(
                R.layout.im_message_item_outgoing_invite,
                null
            )
            11 -> inflater.inflate(
                R.layout.im_message_item_incoming_invite,
                null
            )
            15 -> inflater.inflate(
                R.layout.im_message_item_outgoing_invite,
                null
            )
            16 -> inflater.inflate(
                R.layout.im_message_item_incoming_invite,
                null
            )
            17 -> inflater.inflate(
                R.layout.im_message_item_incoming_file,
                null
            )
            18 -> inflater.inflate(
                R.layout.im_message_item_outgoing_file,
                null
            )
            19 -> inflater.inflate(
                R.layout.im_message_item_thumbnail,
                null
            )
            else -> return
        }
        // The view must be in the container before fetchData runs, because fetchData finds every
        // child view through dynamicMessageContainer.findViewById.
        addViewToDinamicMsgContainer(view)
        fetchData()
    }

    fun addViewToDinamicMsgContainer(view: View) {
        // Clearing first keeps a single message view in the container when this runs again.
        dynamicMessageContainer.removeAllViews()
        RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // In RelativeLayout, a subject of -1 (RelativeLayout.TRUE) turns a rule on and 0 turns
            // it off. So exactly one of start and end alignment applies: start for left-aligned
            // messages, end otherwise.
            addRule(RelativeLayout.ALIGN_PARENT_START, if (presenter.isLeftAlignment) -1 else 0)
            addRule(RelativeLayout.ALIGN_PARENT_END, if (presenter.isLeftAlignment) 0 else -1)
        }.let { view.layoutParams = it }

        // Consume clicks on the message itself
        view.onClick { }

        dynamicMessageContainer.addView(view)
    }

    /**
     * Fills the views inflated by loadMessageLayout from presenter.viewModel. It must run after
     * that view is added, and recalculateMsgGridLayout also reruns it on the same views. Each
     * branch casts viewModel to the class that matches msgType, so a mismatched pair throws
     * ClassCastException. Each run with visible reactions builds a fresh ReactionAdapter.
     */
    fun fetchData() {
        val viewModel = presenter.viewModel

        // A null message, or any chat type other than these three, gives a null kind, which is
        // passed to ReactionAdapter as is.
        val chatRoomKind = when (presenter.selectedMessage.message?.chatType) {
            ChatType.GROUPCHAT_COLLAB -> ChatRoom.Kind.Collab
            ChatType.PCR_GROUPCHAT -> ChatRoom.Kind.GroupChat
            ChatType.CHAT_ROOM -> ChatRoom.Kind.ChatRoom
            else -> null
        }

        // msgType picks the branch here and also picked the inflated layout in loadMessageLayout,
        // so the two when blocks must cover matching values and layouts.
        when (presenter.selectedMessage.msgType) {
            0 -> {
                with(viewModel as EmojiRootPresenter.ViewModelTextIncoming) {
                    // Incoming text explicitly makes the text view visible. The outgoing branch
                    // only sets the text.
                    dynamicMessageContainer.findViewById<TextView>(R.id.im_item_text).apply {
                        visibility = View.VISIBLE
                        setText(this@with.text)
                    }

                    dynamicMessageContainer.findViewById<TextView>(R.id.im_item_participant_name)
                        .apply {
                            // An empty imParticipantName hides the label instead of leaving an
                            // empty row above the text.
                            visibility = if (imParticipantName.isEmpty()) View.GONE else View.VISIBLE
                            text = imParticipantName
                        }
                    // article preview
                    if (articleVisible) {
                        dynamicMessageContainer.findViewById<LinearLayout>(R.id.im_item_article_preview)
                            .apply {
                                // Clearing the LayoutTransition makes the preview appear without
                                // the container's change animation.
                                layoutTransition = null
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<TextView>(R.id.message_article_title)
                            .apply {
                                text = articleTitle
                            }
                        dynamicMessageContainer.findViewById<TextView>(R.id.message_article_details)
                            .apply {
                                text = articleDesc
                            }
                        dynamicMessageContainer.findViewById<ImageView>(R.id.message_article_photo)
                            .apply {
                                // The photo's visibility follows articleImageViewVisible on its
                                // own, separate from the rest of the preview, and the drawable is
                                // set either way.
                                setVisible(articleImageViewVisible)
                                setImageDrawable(articleImageDrawable)
                            }
                    }
                    val reactionRecycler =
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                    // When reactionsIsVisible is false, the reactions row keeps whatever
                    // visibility the inflated layout gives it.
                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        // This reads genericStaggeredGridLayoutManager, which is assigned only
                        // when the selected message has reactions.
                        reactionRecycler.layoutManager = genericStaggeredGridLayoutManager
                        reactionRecycler.adapter =
                            ReactionAdapter(reactions, chatRoomKind, settings)
                    }
                }
            }
            // Outgoing text fills the same article preview and reactions views as incoming text,
            // but has no participant name label.
            1 -> {
                with(viewModel as EmojiRootPresenter.ViewModelTextOutgoing) {
                    dynamicMessageContainer.findViewById<TextView>(R.id.im_item_text).apply {
                        setText(this@with.text)
                    }

                    if (articleVisible) {
                        dynamicMessageContainer.findViewById<LinearLayout>(R.id.im_item_article_preview)
                            .apply {
                                layoutTransition = null
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<TextView>(R.id.message_article_title)
                            .apply {
                                text = articleTitle
                            }
                        dynamicMessageContainer.findViewById<TextView>(R.id.message_article_details)
                            .apply {
                                text = articleDesc
                            }
                        dynamicMessageContainer.findViewById<ImageView>(R.id.message_article_photo)
                            .apply {
                                setVisible(articleImageViewVisible)
                                setImageDrawable(articleImageDrawable)
                            }
                    }

                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }
            6 -> {
                // Accept and decline are read with safe calls, and comparing with == true treats a
                // null flag as hidden.
                with(viewModel as EmojiRootPresenter.ViewModelMediaFileIncoming) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)
                    val progressBar = dynamicMessageContainer.findViewById<ProgressBar>(R.id.im_item_progress_bar)
                    val errorView = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_error_text)
                    val cancel = dynamicMessageContainer.findViewById<Button>(R.id.im_item_cancel_button)
                    val accept = dynamicMessageContainer.findViewById<Button>(R.id.im_item_accept_button)
                    val decline = dynamicMessageContainer.findViewById<Button>(R.id.im_item_decline_button)

                    title.text = this.title
                    desc.text = this.desc
                    progressBar.setVisible(progressBarVisible)
                    dynamicMessageContainer.findViewById<ImageView>(R.id.im_item_file_placeholder)?.setImageDrawable(placeHolderIcon)
                    errorView.setVisible(errorTextVisible)
                    errorView.text = errorText
                    // Using INVISIBLE rather than setVisible keeps the cancel button's space
                    // reserved in the layout while it is hidden.
                    cancel.visibility = if (cancelButtonVisible) View.VISIBLE else View.INVISIBLE
                    accept?.setVisible(acceptButtonVisible == true)
                    decline?.setVisible(declineButtonVisible == true)

                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }
            7 -> {
                // This follows the incoming file branch without accept and decline buttons, and
                // here the cancel button goes through setVisible.
                with(viewModel as EmojiRootPresenter.ViewModelMediaFileOutgoing) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)
                    val progressBar = dynamicMessageContainer.findViewById<ProgressBar>(R.id.im_item_progress_bar)
                    val errorView = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_error_text)
                    val cancel = dynamicMessageContainer.findViewById<Button>(R.id.im_item_cancel_button)

                    title.text = this.title
                    desc.text = this.desc
                    progressBar.setVisible(progressBarVisible)
                    dynamicMessageContainer.findViewById<ImageView>(R.id.im_item_file_placeholder)?.setImageDrawable(placeHolderIcon)
                    errorView.setVisible(errorTextVisible)
                    errorView.text = errorText
                    cancel?.setVisible(cancelButtonVisible)

                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                             .apply {
                                 layoutManager = genericStaggeredGridLayoutManager
                                 adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                             }
                    }
                }
            }
            8 -> {
                // The image branch sets the visibility of the bubble, the placeholder card and the
                // final-image container from the view model, then places reactions according to
                // which image state is showing.
                with(viewModel as EmojiRootPresenter.ViewModelMediaImageIncoming) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)
                    val progressBar = dynamicMessageContainer.findViewById<ProgressBar>(R.id.im_item_progress_bar)
                    val errorView = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_error_text)
                    val cancel = dynamicMessageContainer.findViewById<Button>(R.id.im_item_cancel_button)
                    val accept = dynamicMessageContainer.findViewById<Button>(R.id.im_item_accept_button)
                    val decline = dynamicMessageContainer.findViewById<Button>(R.id.im_item_decline_button)

                    title.text = this.title
                    desc.text = this.desc
                    progressBar.setVisible(progressBarVisible)
                    dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_bubble)
                        .setVisible(bubbleContainerVisible)
                    dynamicMessageContainer.findViewById<CardView>(R.id.im_item_file_placeholder_container)
                        .setVisible(placeHolderContainerVisible)
                    dynamicMessageContainer.findViewById<ImageView>(R.id.im_item_file_placeholder)?.setImageDrawable(placeHolderIcon)
                    dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_final_image_container)
                        .setVisible(finalImageContainerVisible)

                    val loadedImage = dynamicMessageContainer.findViewById<CustomImageViewWithRoundedBorders>(R.id.im_item_final_image)
                        // All four corners are rounded. If the layout has no such view, both calls
                        // are skipped through the safe call.
                        loadedImage?.roundCorners(true, true, true, true)
                    loadedImage?.setImageDrawable(finalIcon)
                    errorView.setVisible(errorTextVisible)
                    errorView.text = errorText
                    cancel.setVisible(cancelButtonVisible)
                    accept?.setVisible(acceptButtonVisible == true)
                    decline?.setVisible(declineButtonVisible == true)

                    val reactionsContainer = dynamicMessageContainer.findViewById<View>(R.id.im_message_reactions)
                    val finalImageReactionsContainer =
                        dynamicMessageContainer.findViewById<View>(R.id.final_im_message_reactions)
                    val reactionRecycler =
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                    val finalReactionsContainer =
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.final_image_im_message_reaction_recycler)


                    // With the final image visible, reactions go in final_im_message_reactions,
                    // the bubble becomes INVISIBLE and keeps its size, and the placeholder card is
                    // GONE. Otherwise the bubble, the placeholder and the normal reactions row are
                    // shown, and the final-image row is INVISIBLE. Each run gives the one
                    // ReactionAdapter built here to just one of the two recyclers.
                    if (reactionsIsVisible) {
                        val reactionAdapter = ReactionAdapter(reactions, chatRoomKind, settings)

                        if (finalImageContainerVisible) {
                            dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_bubble).visibility =
                                View.INVISIBLE

                            finalImageReactionsContainer.visibility = View.VISIBLE
                            reactionsContainer.visibility = View.INVISIBLE
                            dynamicMessageContainer.findViewById<CardView>(R.id.im_item_file_placeholder_container)
                                .visibility = View.GONE
                            // This uses the separate final-image manager instance, not the generic
                            // one.
                            finalReactionsContainer.layoutManager =
                                finalImageStaggeredGridLayoutManager
                            finalReactionsContainer.adapter = reactionAdapter
                        } else {
                            dynamicMessageContainer.findViewById<CardView>(R.id.im_item_file_placeholder_container)
                                .visibility = View.VISIBLE
                            finalImageReactionsContainer.visibility = View.INVISIBLE
                            dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_bubble).visibility =
                                View.VISIBLE
                            reactionsContainer.visibility = View.VISIBLE
                            reactionRecycler.layoutManager = genericStaggeredGridLayoutManager
                            reactionRecycler.adapter = reactionAdapter
                        }
                    }
                }
            }
            9 -> {
                // Unlike the incoming image branch, false flags here map straight to INVISIBLE, so
                // hidden parts keep their layout space. This type has no accept or decline
                // buttons.
                with(viewModel as EmojiRootPresenter.ViewModelMediaImageOutgoing) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)
                    val progressBar = dynamicMessageContainer.findViewById<ProgressBar>(R.id.im_item_progress_bar)
                    val errorView = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_error_text)
                    val cancel = dynamicMessageContainer.findViewById<Button>(R.id.im_item_cancel_button)

                    title.text = this.title
                    desc.text = this.desc

                    progressBar.setVisible(progressBarVisible)
                    dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_bubble).visibility =
                        if (bubbleContainerVisible) View.VISIBLE else View.INVISIBLE

                    dynamicMessageContainer.findViewById<CardView>(R.id.im_item_file_placeholder_container).visibility =
                        if (placeHolderContainerVisible) View.VISIBLE else View.INVISIBLE

                    dynamicMessageContainer.findViewById<ImageView>(R.id.im_item_file_placeholder)?.setImageDrawable(placeHolderIcon)

                    dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_final_image_container).visibility =
                        if (finalImageContainerVisible) View.VISIBLE else View.INVISIBLE

                    val loadedImage = dynamicMessageContainer.findViewById<CustomImageViewWithRoundedBorders>(R.id.im_item_final_image)
                        loadedImage?.roundCorners(true, true, true, true)
                    loadedImage?.setImageDrawable(finalIcon)

                    errorView.setVisible(errorTextVisible)
                    errorView.text = errorText
                    cancel?.setVisible(cancelButtonVisible)

                    val reactionsContainer = dynamicMessageContainer.findViewById<View>(R.id.im_message_reactions)
                    val finalImageReactionsContainer =
                        dynamicMessageContainer.findViewById<View>(R.id.final_im_message_reactions)
                    val reactionRecycler =
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                    val finalReactionsContainer =
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.final_image_im_message_reaction_recycler)

                    if (reactionsIsVisible) {
                        val reactionAdapter = ReactionAdapter(reactions, chatRoomKind, settings)

                        // The same placement rule as the incoming image branch applies here.
                        if (finalImageContainerVisible) {
                            dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_bubble).visibility =
                                View.INVISIBLE

                            finalImageReactionsContainer.visibility = View.VISIBLE
                            reactionsContainer.visibility = View.INVISIBLE
                            dynamicMessageContainer.findViewById<CardView>(R.id.im_item_file_placeholder_container)
                                .visibility = View.GONE
                            finalReactionsContainer.layoutManager =
                                finalImageStaggeredGridLayoutManager
                            finalReactionsContainer.adapter = reactionAdapter
                        } else {
                            dynamicMessageContainer.findViewById<CardView>(R.id.im_item_file_placeholder_container)
                                .visibility = View.VISIBLE
                            finalImageReactionsContainer.visibility = View.INVISIBLE
                            dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_item_bubble).visibility =
                                View.VISIBLE

                            reactionsContainer.visibility = View.VISIBLE
                            reactionRecycler.layoutManager = genericStaggeredGridLayoutManager
                            reactionRecycler.adapter = reactionAdapter
                        }
                    }
                }
            }
            10 -> {
                // Invite messages fill only the title and description before the shared reactions
                // block. Types 15 and 16 do the same with conference view models on the same
                // invite layouts.
                with(viewModel as EmojiRootPresenter.ViewModelInviteRoomOutgoing) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)

                    title.text = this.title
                    desc.text = this.desc
                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }
            11 -> {
                with(viewModel as EmojiRootPresenter.ViewModelInviteRoomIncoming) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)

                    title.text = this.title
                    desc.text = this.desc
                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }

            15 -> {
                with(viewModel as EmojiRootPresenter.ViewModelConferenceOutgoing) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)

                    title.text = this.title
                    desc.text = this.desc
                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }

            16 -> {
                with(viewModel as EmojiRootPresenter.ViewModelConferenceIncoming) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)

                    title.text = this.title
                    desc.text = this.desc
                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }

            17 -> {
                // Type 17 reuses the incoming file layout. The cancel button shows buttonText, and
                // accept and decline visibility are set after the reactions block.
                with(viewModel as EmojiRootPresenter.ViewModeCpFileShareIncoming) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)
                    val button = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_cancel_button)
                    val progressBar = dynamicMessageContainer.findViewById<ProgressBar>(R.id.im_item_progress_bar)
                    val errorView = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_error_text)
                    val acceptIcon = dynamicMessageContainer.findViewById<Button>(R.id.im_item_accept_button)
                    val declineIcon = dynamicMessageContainer.findViewById<Button>(R.id.im_item_decline_button)

                    title.text = this.title
                    desc.text = this.desc
                    button.text = this.buttonText
                    progressBar.setVisible(progressBarVisible)
                    errorView.setVisible(errorTextVisible)
                    errorView.text = errorText

                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }

                    // A null flag counts as hidden because of the == true comparison.
                    declineIcon.setVisible(declineButtonVisible == true)
                    acceptIcon?.setVisible(acceptButtonVisible == true)
                }
            }

            18 -> {
                // This is the outgoing counterpart of 17 on the outgoing file layout, without
                // accept or decline buttons.
                with(viewModel as EmojiRootPresenter.ViewModelCpFileShareOutgoing) {
                    val title = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_title)
                    val desc = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_description)
                    val button = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_cancel_button)
                    val progressBar = dynamicMessageContainer.findViewById<ProgressBar>(R.id.im_item_progress_bar)
                    val errorView = dynamicMessageContainer.findViewById<TextView>(R.id.im_item_error_text)

                    title.text = this.title
                    desc.text = this.desc
                    button.text = this.buttonText
                    progressBar.setVisible(progressBarVisible)
                    errorView.setVisible(errorTextVisible)
                    errorView.text = errorText

                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }

            19 -> {
                // The thumbnail and the avatar both receive the same drawable from the view model.
                with(viewModel as EmojiRootPresenter.ViewModelFileShareThumbnail) {
                    dynamicMessageContainer.findViewById<CustomImageViewWithRoundedBorders>(R.id.im_message_item_thumbnail_image)
                        .apply {
                            setImageDrawable(this@with.drawable)
                        }

                    dynamicMessageContainer.findViewById<CircleImageView>(R.id.im_message_item_thumbnail_avatar)
                        .apply {
                            setVisible(senderAvatarVisible)
                            setImageDrawable(this@with.drawable)
                        }

                    dynamicMessageContainer.findViewById<TextView>(R.id.im_message_item_thumbnail_participant_name)
                        .apply {
                            setVisible(senderNameVisible)
                            text = senderName
                        }

                    dynamicMessageContainer.findViewById<LinearLayout>(R.id.im_message_item_container)
                        .apply {
                            // The item container's gravity follows the message direction: END for
                            // any outgoing type, START otherwise.
                            val anyOutgoingType = presenter.selectedMessage.isAnyOutgoingType
                            gravity = if (anyOutgoingType) Gravity.END else Gravity.START
                        }

                    if (reactionsIsVisible) {
                        dynamicMessageContainer.findViewById<RelativeLayout>(R.id.im_message_reactions)
                            .apply {
                                setVisible(true)
                            }
                        dynamicMessageContainer.findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                            .apply {
                                layoutManager = genericStaggeredGridLayoutManager
                                adapter = ReactionAdapter(reactions, chatRoomKind, settings)
                            }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Only EmojiRootPresenter.Events are handled, and other event types are ignored.
     * PUBLISH_RESULT expects its data to be an EmojiItem. DISMISS publishes an empty bundle
     * because null matches neither branch of publishResultWithDismiss.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is EmojiRootPresenter.Events) {
            when (event.type as EmojiRootPresenter.Events) {
                EmojiRootPresenter.Events.PUBLISH_RESULT -> {
                    publishResultWithDismiss(event.data as EmojiItem)
                }
                EmojiRootPresenter.Events.DISMISS -> {
                    publishResultWithDismiss(null)
                }
                else -> {}
            }
        }
    }

    /**
     * The screen has no subtitle.
     */
    override fun getSubtitle(): String {
        return ""
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): EmojiRootLayoutBinding {
        return EmojiRootLayoutBinding.inflate(inflater)
    }

    /**
     * Converts the screen width to dp and picks the extended grid's column count. Example: 1080 px
     * at density 3.0 is 360 dp, giving 7 columns. 720 px at 2.75 is about 262 dp, giving 5, and
     * 600 px at 2.75 is about 218 dp, giving 4.
     */
    fun calculateSpanCount(context: Context): Int {
        val dm = context.resources.displayMetrics
        val dpWidth = dm.widthPixels / dm.density
        return when {
            dpWidth < 220 -> 4
            dpWidth < 280 -> 5
            else -> numberOfColumnsExtendedAdapter
        }
    }

    /**
     * The order here matters. setupConfig runs before any list or adapter is read from the
     * presenter. contextMenuAdapter is assigned before getContextMenuHeight reads its count.
     * updateUI runs last, after the views, adapters and grid managers it uses are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The restored Bundle reaches the presenter before anything else reads presenter state.
        presenter.setupConfig(savedInstanceState)

        // These views are found in the screen's own layout, which stands in the dialog that
        // holds this screen (not in the activity's view tree).
        reactionBasicLayout = layout.findViewById<View>(R.id.reaction_basic_layout)
        reactionExtendedLayout = layout.findViewById<View>(R.id.reaction_extended_layout)

        contextMenuLayoutId = layout.findViewById<View>(R.id.contextMenuLayoutId)
        reactionLayoutId = layout.findViewById<View>(R.id.reactionLayoutId)

        categoriesRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        categoriesRecyclerView.adapter = presenter.categoryAdapter

        // This is the initial column count, and the layout change listener below keeps it current.
        var spanCount = calculateSpanCount(emojisRecyclerView.context)
        emojisRecyclerView.layoutManager =
            StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        emojisRecyclerView.adapter = presenter.emojisExtendedAdapter
        // Recomputes the column count on each layout change of the grid, such as a width change
        // after rotation. It assigns the new value only when it differs from the current span
        // count.
        emojisRecyclerView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val newSpanCount = calculateSpanCount(v.context)
            if ((emojisRecyclerView.layoutManager as? StaggeredGridLayoutManager)?.spanCount != newSpanCount) {
                (emojisRecyclerView.layoutManager as? StaggeredGridLayoutManager)?.spanCount =
                    newSpanCount
            }
        }


        // The search field listeners depend on the extended layout's views, which the binding
        // provides by this point.
        setupSearchListeners()

        // Strip items go through onBasicItemClick, so the ARROW_KEY item expands the picker and
        // other items publish and close.
        emojisFrequentlyAdapter =
            EmojiFrequentlyAdapter(presenter.frequentlyUsedEmojisList, ::onBasicItemClick)
        reactionBasicRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        reactionBasicRecyclerView.adapter = emojisFrequentlyAdapter

        // Setup context menu adapter
        contextMenuAdapter = ContextMenuAdapter(presenter.listOfContextMenuItems) { emojiMenuItem ->
            handleContextMenuClick(emojiMenuItem)
        }

        contextMenuRecyclerView.layoutManager = LinearLayoutManager(activity)
        contextMenuRecyclerView.adapter = contextMenuAdapter

        // This is stored on the presenter once the adapter exists, and equals the item count times
        // the fixed item height.
        presenter.contextMenuHeight = getContextMenuHeight()

        // Setup context menu reactions adapter
        contextMenuReactionAdapter = GroupedReactionAdapter(presenter.contextMenuReactions)
        // The grouped reaction list shows presenter.contextMenuReactions in a vertical list inside
        // the extended context-menu view.
        contextMenuReactionRootRecyclerView.layoutManager = LinearLayoutManager(activity)
        contextMenuReactionRootRecyclerView.adapter = contextMenuReactionAdapter

        // The back control returns to the action list without closing the dialog.
        contextMenuReactionBackContainer.onClick {
            switchToContextMenuBasicMode()
        }

        // Taps on the surrounding area and on the message container publish a default
        // EmojiMenuItem under CONTEXT_MENU_ITEM_KEY and close. They do not publish an empty
        // bundle.
        mainContentWrapper.onClick {
            publishResultWithDismiss(EmojiMenuItem())
        }

        dynamicMessageContainer.onClick {
            publishResultWithDismiss(EmojiMenuItem())
        }

        // With no reactions, the two grid managers stay unassigned. The width used is
        // contextMenuContainer's width at this point in onCreate.
        if (presenter.selectedMessage.getReaction().isNotEmpty()) {
            val maxItems = EmojiHelper.getMaxReactionItemsOnScreen(
                activity,
                EmojiHelper.Mode.EMOJI,
                contextMenuContainer.width,
                presenter.selectedMessage.getReaction().size
            )
            genericStaggeredGridLayoutManager = StaggeredGridLayoutManager(maxItems, StaggeredGridLayoutManager.VERTICAL)
            finalImageStaggeredGridLayoutManager = StaggeredGridLayoutManager(maxItems, StaggeredGridLayoutManager.VERTICAL)
        }

        updateUI()
    }

   /**
    * Rebuilds both reaction grid managers from the current contextMenuContainer width, then
    * redraws the message through fetchData. It runs after the frequent strip's arrow opens the
    * extended picker.
    */
   fun recalculateMsgGridLayout() {
       if (presenter.selectedMessage.getReaction().isNotEmpty()) {
           val maxItems = EmojiHelper.getMaxReactionItemsOnScreen(
               activity,
               EmojiHelper.Mode.EMOJI,
               contextMenuContainer.width,
               presenter.selectedMessage.getReaction().size
           )
           // StaggeredGridLayoutManager rejects a span count below 1, so a result of zero keeps
           // the previous managers.
           if (maxItems > 0) {
               genericStaggeredGridLayoutManager = StaggeredGridLayoutManager(maxItems, StaggeredGridLayoutManager.VERTICAL)
               finalImageStaggeredGridLayoutManager = StaggeredGridLayoutManager(maxItems, StaggeredGridLayoutManager.VERTICAL)
           }
       }
       fetchData()
   }

    /**
     * Focus on the search field shows the cancel button, text changes filter the grid within the
     * selected category, and the clear and cancel buttons reset the query.
     */
    private fun setupSearchListeners() {
        // OnFocusChangeListener for searchEmojisInput
        searchEmojisInput.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                cancelButtonSearch.visibility = View.VISIBLE
            } else {
                // Losing focus hides both the keyboard and the cancel button.
                hideKeyboard()
                cancelButtonSearch.visibility = View.GONE
            }
        }

        // TextWatcher for searchEmojisInput
        searchEmojisInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is trimmed before filtering, so "  smile " searches for "smile". A
                // query of only spaces acts as empty and hides the clear button.
                val query = s.toString().trim()
                presenter.emojisExtendedAdapter.filter(
                    query,
                    presenter.emojisExtendedAdapter.selectedCategory
                )
                clearButtonSearch.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        // Click listener for clearButtonSearch
        clearButtonSearch.setOnClickListener {
            // Clearing the text also fires afterTextChanged with an empty query, which filters and
            // hides the clear button. The explicit call below then repeats the empty filter.
            searchEmojisInput.text.clear()
            presenter.emojisExtendedAdapter.filter(
                "",
                presenter.emojisExtendedAdapter.selectedCategory
            )
        }

        // Click listener for cancelButtonSearch
        cancelButtonSearch.setOnClickListener {
            // This is the same reset as the clear button. The cancel button then hides itself and
            // the keyboard closes, and the selected category is kept.
            searchEmojisInput.text.clear()
            presenter.emojisExtendedAdapter.filter(
                "",
                presenter.emojisExtendedAdapter.selectedCategory
            )
            it.visibility = View.GONE
            hideKeyboard()
        }
    }

    /**
     * Example: with context_menu_item at 48 px and 5 items the result is 240 px. An empty menu
     * gives 0.
     */
    fun getContextMenuHeight(): Int {
        // Fixed height of a single context menu item
        val itemHeight = activity.resources.getDimensionPixelSize(R.dimen.context_menu_item)

        // Get the size (number of items) of the list
        val itemCount = contextMenuAdapter.itemCount

        // Return total height for all items
        return itemHeight * itemCount
    }


    /**
     * subscribe here pairs with unsubscribe in onStop, so the subscription covers the started
     * period.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    /**
     * Saves the reactions mode as its toString() under REACTIONS_MODE. The context menu mode is
     * not written here.
     */
    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        stateBundle.putString(REACTIONS_MODE, presenter.reactionsMode.toString())
    }

    /**
     * CONTEXT_REACTION opens the grouped reactions view inside the dialog. Every other action is
     * published as the result and closes it.
     */
    private fun handleContextMenuClick(emojiMenuItem: EmojiMenuItem) {
        when (emojiMenuItem.action) {
            ContextMenuIm.CONTEXT_REACTION -> {
                switchToContextMenuExtendedMode()
            }
            else -> {
                publishResultWithDismiss(emojiMenuItem)
            }
        }
    }

    /**
     * Builds the result bundle by type: an EmojiMenuItem goes under CONTEXT_MENU_ITEM_KEY and an
     * EmojiItem under EMOJI_ITEM_KEY. Null or any other value leaves the bundle empty. It then
     * calls publishResult, dismissScreenHolderDialog and destroyPresenter, in that order.
     */
    private fun publishResultWithDismiss(data: Any?) {
        val resultBundle = Bundle()
        when (data) {
            is EmojiMenuItem -> {
                resultBundle.putSerializable(CONTEXT_MENU_ITEM_KEY, data)
            }
            is EmojiItem -> {
                resultBundle.putSerializable(EMOJI_ITEM_KEY, data)
            }
        }
        publishResult(resultBundle)
        dismissScreenHolderDialog()
        destroyPresenter()
    }

    /**
     * Applies the presenter's stored modes to the views. Any reactions mode other than Basic or
     * Hidden is treated as Extended, which also moves the message beside the panel. The context
     * menu mode is either Basic or, otherwise, Extended.
     */
    fun updateUIMode() {
        if (presenter.reactionsMode == EmojiRootPresenter.ReactionsMode.Basic) {
            switchToReactionBasicMode()
        } else if (presenter.reactionsMode == EmojiRootPresenter.ReactionsMode.Hidden) {
            switchToReactionHiddenMode()
        } else
        {
            switchToReactionExtendedMode()
            recalculatePositionViewsExtendendModeLand()
        }

        if (presenter.contextMenuMode == EmojiRootPresenter.ContextMenuMode.Basic) {
            switchToContextMenuBasicMode()
        } else
            switchToContextMenuExtendedMode()
    }

    /**
     * This runs at the end of onCreate. It applies the modes first, then loads the message layout
     * for msgType, then sets the wrapper gravity.
     */
    fun updateUI() {
        updateUIMode()
        loadMessageLayout(presenter.selectedMessage.msgType)

        // Example: a left-aligned message gives START or CENTER_VERTICAL, so the content sits at
        // the start edge, centred vertically.
        mainContentWrapper.gravity = (when {
            presenter.isLeftAlignment -> Gravity.START
            else -> Gravity.END
        }) or Gravity.CENTER_VERTICAL
    }

    /**
     * The cancel button shows whenever the soft keyboard opens, matching what focus on the search
     * field does.
     */
    override fun onSoftKeyboardOpen(keyboardHeightInPx: Int) {
        super.onSoftKeyboardOpen(keyboardHeightInPx)
        cancelButtonSearch.visibility = View.VISIBLE
    }

    override fun getPresenterClass() = EmojiRootPresenter::class.java

    /**
     * These are the context menu actions. In this class only CONTEXT_REACTION changes the screen,
     * and handleContextMenuClick publishes every other value.
     */
    enum class ContextMenuIm {
        CONTEXT_DELETE_FOR_ME_AND,
        CONTEXT_DELETE_FOR_ME,
        CONTEXT_SELECT,
        CONTEXT_FORWARD,
        CONTEXT_COPY_TEXT,
        CONTEXT_VIEW_DETAILS,
        CONTEXT_RESEND,
        CONTEXT_RESEND_ALL,
        CONTEXT_EDIT,
        CONTEXT_NONE,
        CONTEXT_REACTION
    }

    /**
     * These are Bundle keys and marker values. ARROW_KEY is compared against EmojiItem.emoji in
     * onBasicItemClick and is not used as a bundle key.
     */
    companion object {
        val CONTEXT_MENU_ITEM_KEY = "CONTEXT_MENU_ITEM_KEY"
        val EMOJI_ITEM_KEY = "EMOJI_ITEM_KEY"
        val MESSAGE = "MESSAGE"
        val VIEW_MODEL_TEXT = "VIEW_MODEL_TEXT"
        val ARROW_KEY = "ARROW_KEY"
        val MSG_POSITION = "MSG_POSITION"
        val MSG_HEIGHT = "MSG_HEIGHT"
        val MSG_WIDTH = "MSG_WIDTH"
        val REACTIONS_MODE = "REACTIONS_MODE"
    }
}
