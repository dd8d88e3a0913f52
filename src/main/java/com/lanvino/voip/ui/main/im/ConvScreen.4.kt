package com.lanvino.voip.ui.main.im

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Conversation screen that binds presenter state to the compose box, typing indicator, toolbar and
 * participant panel, and handles the message-row callbacks it implements.
 */
open class ConvScreen<Presenter : ConvPresenter> : AbstractScreen<Presenter, ConversationScreenBinding>(),
    IMViewHolder.ResendHandler, IMViewHolder.JoinRoomHandler, IMViewHolder.ShareConferenceHandler,
    IMViewHolder.OpenFileHandler, IMViewHolder.MessageSelectedHandler, IMViewHolder.LinkClickedHandler,
    IMViewHolder.BuddyClickHandler, IMViewHolder.FileTransferHandler, ComposeDialogResult {
    lateinit var adapter: ConvAdapter
    /**
     * Reads the text from the compose view on each access, so the binding must be ready before the
     * watcher asks for it.
     */
    private val mMessageTextWatcher =
        object : MessageTextWatcher<Presenter>(presenter, downloadInfoListener) {
            override val text: String
                get() = binding.convComposeContainer.textString
        }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        mStartStopDisposables.add(
            activity.selectedImagesForConversationScreen
                .subscribe(
                    { selectedImages: List<FileInfo> -> presenter.sendImages(selectedImages) },
                    { it.printStackTrace() }
                )
        )

        presenter.subscribe(this)

        startObservingVisibilityOfMenuItems()

        // Without a saved layout state the conversation is re-initialized from the bundle,
        // otherwise the compose and typing views get their saved state back
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed getParcelable overload is used; older releases fall back to
            // the deprecated untyped call.
            savedInstanceState?.getParcelable(
                LAYOUT_CONVERSATION_STATE_KEY,
                Parcelable::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            savedInstanceState?.getParcelable(LAYOUT_CONVERSATION_STATE_KEY)
        }.let { conversationState ->
            if (savedInstanceState != null && conversationState == null) {
                // Reached only when a bundle exists but holds no layout state; a null bundle falls
                // through to the restore branch.
                presenter.initConversation(savedInstanceState)
            } else {
                restore("com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView.STATE")?.let {
                    binding.convComposeContainer.restoreInstanceState(it as Parcelable)
                }
                restore("com.lanvino.voip.ui.main.im.compoundviews.TypingIndicator.STATE")?.let {
                    binding.convLlTypingContainer.restoreInstanceState(it as Parcelable)
                }
            }
        }

        binding.convComposeContainer.setTextWatcher(mMessageTextWatcher)

        updateSwipeRefresh()

        updateLastUnsentMessage()

        // The 100 ms debounce collapses bursts of selection changes into one toolbar update. The
        // result is moved back to the main thread because debounce emits on the computation
        // scheduler.
        adapter.selectedMessageCountObservable
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ selectedCount: Int -> updateSelectionToolbar(selectedCount) },
                { it.printStackTrace() })
            .addTo(mStartStopDisposables)

        // The compose box is hidden while search is open and shown again when it closes.
        binding.convSearchView.isOpenObservable
            .map { isSearchOpen: Boolean -> !isSearchOpen }
            .subscribe(
                { visible: Boolean -> binding.convComposeContainer.setVisible(visible) },
                { it.printStackTrace() }
            )
            .addTo(mStartStopDisposables)

        presenter.copySelectedVisibleObservable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ visible: Boolean ->
                binding.convMultiselectCopy.setVisible(visible)
            }, { it.printStackTrace() })
            .addTo(mStartStopDisposables)

        // The forward action stays hidden inside the call screen even when the presenter reports
        // it as visible.
        presenter.forwardSelectedVisibleObservable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { visible: Boolean ->
                    binding.convMultiselectForward.setVisible(visible && !isInsideCallScreen())
                },
                { it.printStackTrace() })
            .addTo(mStartStopDisposables)

        // This setting picks Flow or Rx sources for the typing and private-room indicators; both
        // branches drive the same views.
        if (getSettings().getBool(ESetting.KotlinFlow)) {
            presenter.isTypingVisibleFlow()
                .collectOnStart(startStopScope) { showAnimation ->
                    animateTyping(showAnimation)
                }

            presenter.getPrivateChatRoomIconVisibleFlow()
                .onEach { }
                .collectOnStart(startStopScope) {
                    binding.convToolbarPrivateChatRoom.setVisible(it)
                }
        } else {
            // A null emission throws at the non-null assertion and reaches the error handler
            // instead of the animation.
            presenter.isTypingVisible
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showAnimation: Boolean? ->
                    animateTyping(
                        showAnimation!!
                    )
                }, { it.printStackTrace() })
                .addTo(mStartStopDisposables)

            presenter.privateChatRoomIconIsVisible
                .doOnNext { }
                .subscribeOnStart(mStartStopDisposables) { visible ->
                    binding.convToolbarPrivateChatRoom.setVisible(visible)
                }
        }

        // Refresh the toolbar title periodically
        Observable.interval(500, 2000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { binding.convToolbarTvContactName.setText(presenter.title) },
                { it.printStackTrace() }
            )
            .addTo(mStartStopDisposables)

        presenter.isParticipantsContainerVisible
            .subscribeOnStart(mStartStopDisposables) { visible ->
                binding.convParticipantsPanel.setVisible(visible)
            }

        presenter.participantNamesFlowable
            .subscribeOnStart(mStartStopDisposables) { participants ->
                binding.convParticipantsPanelCondensedParticipantsText.setText(participants)
            }

        presenter.participantsTextFlowable
            .subscribeOnStart(mStartStopDisposables) { participants ->
                binding.convParticipantsPanelExpandedParticipantsText.setText(participants)
            }

        // Combining with menuUpdateFlowable re-applies visibility whenever the menu updates.
        // combineLatest waits until both sources have emitted, and only the members value is kept.
        Flowables
            .combineLatest(menuUpdateFlowable, presenter.membersMenuItemVisible)
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { (_, membersMenuItemVisible): Pair<Any?, Boolean?> ->
                membersMenuItemVisible!!
            }
            .subscribeOnStart(mStartStopDisposables) { visible ->
                val item = toolbar!!.menu.findItem(R.id.mi_chat_room_members)
                // The menu may not contain this item, in which case nothing is changed.
                if (item == null) return@subscribeOnStart
                item.isVisible = visible
            }

        Flowables
            .combineLatest(menuUpdateFlowable, presenter.roomSetttingsMenuItemVisible)
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { (_, roomSetttingsMenuItemVisible): Pair<Any?, Boolean?> -> roomSetttingsMenuItemVisible!! }
            .subscribeOnStart(mStartStopDisposables) { visible ->
                toolbar!!.menu.findItem(R.id.mi_chat_room_configuration)?.isVisible = visible

                // The title opens room settings when configuration is available. Otherwise it
                // opens the contact if the buddy can be viewed, and otherwise it is not clickable.
                if (visible) {
                    binding.convToolbarTvContactName.isClickable = true
                    binding.convToolbarTvContactName.setOnClickListener { view: View? -> this.openChatRoomSettings() }
                } else {
                    if (presenter.canViewBuddy()) {
                        binding.convToolbarTvContactName.isClickable = true
                        binding.convToolbarTvContactName.setOnClickListener { view: View? -> this.viewContact() }
                    } else {
                        binding.convToolbarTvContactName.isClickable = false
                    }
                }
            }

        if (getSettings().getBool(ESetting.KotlinFlow)) {
            // This mirrors the Rx branch below, with the same 100 ms debounce applied to the menu
            // signal paired with search visibility.
            combine(menuUpdateStateFlow, presenter.searchMenuItemVisibleFlow) { signal, searchMenuItemVisible ->
                signal to searchMenuItemVisible
            }
                .debounce(100)
                .map { (_, searchMenuItemVisible) -> searchMenuItemVisible }
                .onEach { }
                .collectOnStart(scope) { visible ->
                    toolbar!!.menu.findItem(R.id.mi_chat_search)?.isVisible = visible
                }
        } else {
            Flowables
                .combineLatest(menuUpdateFlowable, presenter.searchMenuItemVisible)
                .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map { (_, searchMenuItemVisible): Pair<Any?, Boolean?> ->
                    searchMenuItemVisible!!
                }
                .doOnNext { }
                .subscribeOnStart(mStartStopDisposables) { visible ->
                    (toolbar!!.menu.findItem(R.id.mi_chat_search) ?: return@subscribeOnStart)
                        .isVisible = visible
                }
        }

        // Only the emission matters here; each signal makes the compose view rebuild its actions.
        presenter.snapAndSendVisibleSignalStateFlow.collectOnStart(startStopScope) {
            binding.convComposeContainer.invalidateActions()
        }

        presenter.smsCharacterCounterVisible
            .subscribeOnStart(mStartStopDisposables) { visible ->
                binding.convComposeContainer.setUseSMSCharacterCounter(visible)
            }

        presenter.canSendMessageFlow.collectOnStart(scope) { state ->
            Log.d("onStart: CHAT STATE CHANGED " + state + "  " + presenter.canSendMessage)

            // A state of 0 enables input. Any other value is used as a string resource id for the
            // disabled hint.
            if (state == 0) {
                binding.convComposeContainer.setInputEnabled(true, getString(R.string.tTypeToCompose))
            } else {
                binding.convComposeContainer.setInputEnabled(false, getString(state))
                // Typing animation is stopped while input is disabled.
                binding.convLlTypingContainer.stop()
            }
        }
    }

    companion object {
        private const val LAYOUT_CONVERSATION_STATE_KEY = "LAYOUT_CONVERSATION_STATE"
        /**
         * The presenter is set before init so the screen has it when initialized.
         */
        fun newScreen(presenter: ConvPresenter, activity: MainActivity?): ConvScreen<*> {
            val screen: ConvScreen<*> = ConvScreen<ConvPresenter>()
            screen.setPresenter(presenter)
            screen.init(activity)
            return screen
        }
    }
}
