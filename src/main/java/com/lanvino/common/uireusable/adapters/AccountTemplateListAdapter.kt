/*
 * Adapter for an account-template list that mixes header rows, template rows with an icon and
 * name, and info text rows. getItemViewType maps each item's subtype to a TYPE number,
 * provideNewViewHolder builds the matching holder for that number, and onUpdateNeeded casts the
 * holder and item back and calls the matching bind. These three must agree: each TYPE returned
 * must be known to provideNewViewHolder, and each holder must get the item class it expects, or a
 * cast throws.
 */
package com.lanvino.common.uireusable.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.uiframework.branding.ProgressBarCustomizer
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter.AbstractViewHolder
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData
import com.lanvino.common.util.Log

class AccountTemplateListAdapter(
    private val mSettings: ISettingsReader<ESetting>
) : AbstractRecyclerAdapter<AccountTemplateListItemData, AbstractViewHolder>(
    R.layout.account_template_item_p,
    R.layout.account_template_header_p,
    R.layout.account_template_item_info
) {
    /**
     * No per-holder setup is needed here because each holder finds its views in its own
     * constructor.
     */
    override fun onNewViewHolderReady(viewHolder: AbstractViewHolder, viewType: Int) = Unit

    /**
     * If there is no data provider, the error is logged and the row is left with whatever it
     * showed before.
     */
    override fun onUpdateNeeded(viewHolder: AbstractViewHolder, position: Int) {
        // Copying the property into a local val lets Kotlin smart-cast it to non-null after the
        // check.
        val dataProvider = dataProvider
        if (dataProvider == null) {
            Log.e(TAG, "Data provider is null!")
            return
        }

        // This throws ClassCastException if a holder from outside the sealed ViewHolder family
        // reaches here.
        val vh = viewHolder as ViewHolder
        val data = dataProvider.getItemAt(position)

        // The Info and Template branches cast the item directly and throw on a mismatch. The
        // Header branch accepts both header kinds and silently skips anything else.
        when (vh) {
            is ViewHolder.Info -> vh.bind(data as AccountTemplateListItemData.Info)
            is ViewHolder.Template -> vh.bind(data as AccountTemplateListItemData.Template)
            is ViewHolder.Header -> when (data) {
                is AccountTemplateListItemData.Header -> vh.bind(data)
                is AccountTemplateListItemData.HeaderWithProgress -> vh.bind(data)
                else -> Unit
            }
        }
    }

    /**
     * An unknown viewType throws instead of falling back, so any new TYPE needs a branch here.
     */
    override fun provideNewViewHolder(inflatedView: View, viewType: Int): AbstractViewHolder {
        return when (viewType) {
            ViewHolder.Info.TYPE -> ViewHolder.Info(inflatedView)
            ViewHolder.Template.TYPE -> ViewHolder.Template(inflatedView)
            ViewHolder.Header.TYPE -> ViewHolder.Header(inflatedView, mSettings)
            else -> throw RuntimeException("Unknown viewType $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        val dataProvider = dataProvider
        if (dataProvider == null) {
            Log.e(TAG, "Data provider is null!")
            // 0 equals Template.TYPE, so with no provider the row is treated as a template row.
            return 0
        }
        // This when has no else, so it must cover every subtype of AccountTemplateListItemData.
        // Adding a subtype forces a new branch here.
        return when (dataProvider.getItemAt(position)) {
            is AccountTemplateListItemData.Header,
            is AccountTemplateListItemData.HeaderWithProgress
                -> ViewHolder.Header.TYPE
            is AccountTemplateListItemData.Info -> ViewHolder.Info.TYPE
            is AccountTemplateListItemData.Template -> ViewHolder.Template.TYPE
        }
    }

    /**
     * Being sealed makes the when over holders in onUpdateNeeded exhaustive.
     */
    private sealed class ViewHolder(itemView: View) : AbstractViewHolder(itemView) {

        class Header(itemView: View, settings: ISettingsReader<ESetting>) : ViewHolder(itemView) {
            val title: TextView
            val progressBar: ProgressBar

            /**
             * Views are looked up once per holder. The progress bar gets the brand tint before any
             * bind.
             */
            init {
                title = itemView.findViewById(R.id.account_template_header_title)
                progressBar = itemView.findViewById(R.id.account_template_header_progress)
                ProgressBarCustomizer.colorize(
                    progressBar,
                    BriaGraph.brandColors().colorBrandTint
                )
            }

            /**
             * A recycled holder may still show the spinner from a HeaderWithProgress, so a plain
             * header always hides it.
             */
            fun bind(item: AccountTemplateListItemData.Header) {
                title.text = item.text
                progressBar.visibility = View.GONE
            }

            fun bind(item: AccountTemplateListItemData.HeaderWithProgress) {
                title.text = item.text
                progressBar.visibility =
                    if (item.showProgressIndicator) View.VISIBLE else View.GONE
            }

            /**
             * Header and info rows report no click, no long click and no divider, unlike template
             * rows.
             */
            override fun isLongClickable(): Boolean = false

            override fun isClickable(): Boolean = false

            override fun hasDivider(): Boolean = false

            companion object {
                /**
                 * The TYPE values 0, 1 and 2 must stay distinct across the three holders.
                 */
                const val TYPE = 1
            }
        }

        class Template(itemView: View) : ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.account_template_item_icon)
            val name: TextView = itemView.findViewById(R.id.account_template_item_name)

            /**
             * Only remote URIs get the loading placeholder. Loading into the same ImageView
             * replaces the earlier Glide request for a recycled row.
             */
            fun bind(template: AccountTemplateListItemData.Template) {
                // Generic templates use bundled drawables; all others load their icon from the URI
                when (template.iconUri) {
                    "account_template_generic" -> GlideApp.with(icon.context)
                        .load(R.drawable.account_template_generic)
                        .into(icon)
                    "account_template_generic_xmpp" -> GlideApp.with(icon.context)
                        .load(R.drawable.account_template_generic_xmpp)
                        .into(icon)
                    else -> GlideApp.with(icon.context)
                        .load(template.iconUri)
                        .placeholder(R.drawable.account_template_loading)
                        .into(icon)
                }
                name.text = template.text
            }

            companion object {
                const val TYPE = 0
            }
        }

        /**
         * Info rows only show text.
         */
        class Info(itemView: View) : ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.account_template_item_info_text)
            fun bind(info: AccountTemplateListItemData.Info) {
                text.text = info.text
            }

            override fun isLongClickable(): Boolean = false

            override fun isClickable(): Boolean = false

            override fun hasDivider(): Boolean = false

            companion object {
                const val TYPE = 2
            }
        }
    }

    companion object {
        /**
         * Tag used for this adapter's log messages.
         */
        private const val TAG = "AccountTemplateListAdapter"
    }
}
