/*
 * Exposes opaque color decoding as an RxJava Function, so operators such as map can take it
 * directly.
 */
package com.lanvino.common.uiframework.lists.recycler

import com.lanvino.common.ui.PackedColor

import io.reactivex.functions.Function

internal object SelectionColorFunction : Function<String, PackedColor> {

    override fun apply(colorString: String): PackedColor = getSelectionColor(colorString)

}
