/*
 * Fills a list row's avatar, title, description, presence icon and divider. Each child view is
 * looked up once, when the holder is constructed. Most apply methods write through ?. so one
 * holder class can serve item layouts that lack some of these views. The exception is applyAvatar
 * with non-Avatar data, which needs the avatar view to be present.
 */
package com.lanvino.voip.ui.main.shared

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.getGlideSafe
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R

/**
 * View holder with an avatar icon, a name displayed as title, an optional description
 * and an optional presence icon for instant messaging capable views.
 */
open class AvatarNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * findViewById returns null when the item layout has no view with this id, which is why these
     * fields are nullable.
     */
    protected val avatar: ImageView? = itemView.findViewById(R.id.avatar_icon)
    private val presenceIcon: ImageView? = itemView.findViewById(R.id.presence_icon)
    private val title: TextView? = itemView.findViewById(R.id.list_item_title)
    private val description: TextView? = itemView.findViewById(R.id.list_item_description)
    private val dividerLine: View? = itemView.findViewById(R.id.list_item_divider)

    val context: Context
        get() = itemView.context

    fun applyAvatar(avatarData: Any?) {
        if (avatarData is Avatar) {
            avatar?.let { avatarView ->
                avatarView.loadAvatar(avatarData)
            }
        } else {
            // Any non-Avatar value, including null, is handed to Glide, with default_avatar as the
            // loading, null-model and error image. The !! throws if the layout has no avatar_icon.
            avatar!!.getGlideSafe().load(avatarData)
                .placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(avatar)
        }
    }

    fun applyPresenceIcon(drawableResourceId: Int?, contentDescription: String = "") {
        // A null, zero or negative id hides the icon.
        if (drawableResourceId != null && drawableResourceId > 0) {
            presenceIcon?.setImageResource(drawableResourceId)
            presenceIcon?.isVisible = true
        } else {
            presenceIcon?.isVisible = false
        }
        // An empty description leaves the previous contentDescription in place, so a recycled
        // holder keeps the old value.
        if (!contentDescription.isEmpty()) {
            presenceIcon?.contentDescription = contentDescription
        }
    }

    fun applyTitle(text: CharSequence) {
        title?.text = text
    }

    fun applyDescription(text: CharSequence?) {
        // A null or empty text clears the view and hides it.
        description?.text = text ?: ""
        description?.setVisible(text?.isNotEmpty() == true)
    }

    /**
     * Kotlin picks this overload when the argument's static type is SpannableStringBuilder, and
     * sets the spans without the null handling.
     */
    fun applyDescription(text: SpannableStringBuilder) {
        description?.text = text
        description?.setVisible(text.isNotEmpty())
    }

    fun hideDividerLine() {
        dividerLine?.isVisible = false
    }
}
