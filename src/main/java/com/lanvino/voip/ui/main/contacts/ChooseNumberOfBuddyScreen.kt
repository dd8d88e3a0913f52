/*
 * Lists the presenter's numbers as tappable rows in a dialog. Tapping a row publishes a result
 * bundle holding the buddy key, the chosen string and, when it resolves, its `PhoneNumber`, and
 * then dismisses the dialog. The presenter is initialised in `onCreate`, only from
 * `savedInstanceState`. `IS_SIP_BUDDY` selects SIP or XMPP decoding of the key bundle. Presenter
 * events are ignored.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvino.common.controller.im.ChatParticipantBundler
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.toBundle
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BuddyNumberChooserBinding

class ChooseNumberOfBuddyScreen : AbstractScreen<ChooseNumberOfBuddyPresenter, BuddyNumberChooserBinding>() {

    companion object {
        /**
         * The two `IN_`/`IS_` keys are read from the incoming state; the `RESULT_` keys name the
         * entries of the published bundle.
         */
        const val IN_BUDDY_KEY = "IN_BUDDY_KEY"
        const val IS_SIP_BUDDY = "IS_SIP_BUDDY"

        const val RESULT_BUDDY_KEY = "RESULT_BUDDY_KEY"
        const val RESULT_SELECTED_NUMBER = "RESULT_SELECTED_NUMBER"
        const val RESULT_SELECTED_PHONE_NUMBER = "RESULT_SELECTED_PHONE_NUMBER"
    }


    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BuddyNumberChooserBinding.inflate(inflater)!!

    private val linearLayout: LinearLayout get() = binding.buddyNumberChooserLinearLayout
    override fun getTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without `IN_BUDDY_KEY` the presenter is never initialised, so `numbers` stays empty and
        // no rows are added.
        if (savedInstanceState != null && savedInstanceState.containsKey(IN_BUDDY_KEY)) {
            val bundle = savedInstanceState.getBundle(IN_BUDDY_KEY)
            // A missing `IS_SIP_BUDDY` flag is treated as false, so the key is decoded as XMPP.
            var isSipBuddy = savedInstanceState.containsKey(IS_SIP_BUDDY) && savedInstanceState.getBoolean(IS_SIP_BUDDY)

            val chatParticipantKey = if (isSipBuddy) { ChatParticipantBundler.fromBundleSip(bundle) } else { ChatParticipantBundler.fromBundle(bundle) }
            // After a failed init, execution still reaches the loop below, which reads whatever
            // `numbers` holds at that point.
            if (!presenter.init(chatParticipantKey, isSipBuddy)) {
                abortScreenCreation()
                Log.e("onCreate - init presenter failed")
            }
        }

        // Each number adds a text row followed by a divider, so n numbers give 2n children, with a
        // divider after the last row too.
        presenter.numbers.forEach { number ->
            val textView = (View.inflate(activity, R.layout.dialog_list_item, null) as TextView).apply {
                text = number
                this.onClick {

                    val bundle = Bundle()
                    val buddyKey = presenter.buddyKey
                    var buddyKeyBundle: Bundle? = null
                    // The runtime key type picks the serialiser; any other key type is published
                    // as an empty bundle.
                    if (buddyKey is XmppChatParticipantKey) {
                        buddyKeyBundle = (presenter.buddyKey as XmppChatParticipantKey).toBundle()
                    } else if (buddyKey is SipChatParticipantKey) {
                        buddyKeyBundle = (presenter.buddyKey as SipChatParticipantKey).toBundle()
                    } else {
                        buddyKeyBundle = Bundle()
                    }
                    bundle.putBundle(RESULT_BUDDY_KEY, buddyKeyBundle)
                    bundle.putString(RESULT_SELECTED_NUMBER, number)
                    val phoneNumber = ChooseNumberOfBuddyPresenter.getPhoneNumber(number, presenter.buddy)
                    // `RESULT_SELECTED_PHONE_NUMBER` is added only when the string resolves, so
                    // receivers must treat it as optional.
                    if (phoneNumber != null) {
                        bundle.putParcelable(RESULT_SELECTED_PHONE_NUMBER, phoneNumber)
                    }

                    // The result is published before the dialog closes.
                    publishResult(bundle)
                    dismissScreenHolderDialog()
                }
            }

            linearLayout.addView(textView)

            val line = View(activity)
            // The divider spans the full width, with its pixel height taken from a dimension
            // resource.
            val lineHeight = activity.resources.getDimensionPixelSize(R.dimen.divider_height)
            val lineParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight)
            line.setBackgroundColor(activity.getColor(R.color.primary_light))
            linearLayout.addView(line, lineParams)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {

    }

    override fun getPresenterClass(): Class<out ChooseNumberOfBuddyPresenter> = ChooseNumberOfBuddyPresenter::class.java
}
