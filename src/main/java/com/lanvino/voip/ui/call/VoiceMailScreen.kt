/*
 * Shows voicemail accounts and a new-message line, driven by VoiceMailPresenter. onCreate wires
 * the RecyclerView and loads the first list. Between onStart and onStop the screen is subscribed
 * to the presenter, whose VM_STATUS_UPDATED events reload the list, and a badge observable updates
 * the message line. A row tap passes its account back to the presenter.
 */
package com.lanvino.voip.ui.call

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.VoiceMailScreenBinding

/**
 * The voicemail screen (EMainScreenList.VOICE_MAIL): the new-message count (unless branding hides
 * it) and one row per enabled SIP account; tapping an account calls its voicemail.
 */
class VoiceMailScreen : AbstractScreen<VoiceMailPresenter, VoiceMailScreenBinding>() {

    /**
     * Built with the screen, so it exists before onCreate attaches it; the lambda routes row taps
     * to onAccountPicked.
     */
    private val adapter = Adapter { onAccountPicked(it) }

    override fun getPresenterClass(): Class<VoiceMailPresenter> = VoiceMailPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): VoiceMailScreenBinding =
        VoiceMailScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tVoicemail)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.voiceMailAccounts.layoutManager = LinearLayoutManager(activity)
        binding.voiceMailAccounts.adapter = adapter
        // Visibility is decided once here and is not revisited on later starts.
        binding.voiceMailNewMessages.visibility = if (presenter.areMessagesHidden()) View.GONE else View.VISIBLE
        adapter.setAccounts(presenter.getAccountList())
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
        // For example, a count of 3 gives tVoicemailNewMessages formatted with 3, while a count of
        // 0 gives tVoicemailNoNewMessages.
        presenter.getBadgeObservableWithInitialValue().subscribeOnStart(mStartStopDisposables) { messages ->
            binding.voiceMailNewMessages.text = if (messages.count > 0)
                getString(R.string.tVoicemailNewMessages, messages.count) else getString(R.string.tVoicemailNoNewMessages)
        }
    }

    override fun onStop(finishing: Boolean) {
        // The subscription made in onStart is dropped before the base class stops.
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        destroyPresenter()
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Other event types are ignored. The list is re-read from the presenter and every row is
        // redrawn.
        if (event.type == VoiceMailPresenter.VoiceMailPresenterEvents.VM_STATUS_UPDATED) {
            adapter.setAccounts(presenter.getAccountList())
        }
    }

    /** A non-null answer of callVoiceMail is what went wrong (e.g. no voicemail number). */
    private fun onAccountPicked(account: Account) {
        presenter.callVoiceMail(account)?.let { toastLong(it) }
    }

    private class Adapter(private val onPick: (Account) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {
        private var accounts: List<Account> = emptyList()

        fun setAccounts(list: List<Account>) {
            accounts = list
            // notifyDataSetChanged redraws every row, since the new list is not compared with the
            // old one.
            notifyDataSetChanged()
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * requireViewById throws if voice_mail_account_item lacks this id, instead of leaving
             * name null.
             */
            val name: TextView = view.requireViewById(R.id.voice_mail_account_name)
        }

        override fun getItemCount(): Int = accounts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.voice_mail_account_item, parent, false))
            // The listener is set once per holder and reads the position at click time, so a
            // recycled holder picks the account it currently shows. NO_POSITION, returned when the
            // holder has no adapter position, drops the tap.
            holder.itemView.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onPick(accounts[position])
            }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = accounts[position].identifier
        }
    }
}
