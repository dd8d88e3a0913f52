package com.lanvino.common.uireusable.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * The holder's position in its adapter; null while the holder has none (e.g. it is being removed).
 */
fun RecyclerView.ViewHolder.getSafeAdapterPosition(): Int? =
    bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
