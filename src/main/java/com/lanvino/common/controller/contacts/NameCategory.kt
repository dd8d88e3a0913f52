/*
 * Classifies a name by its first character: any letter category in letters gives Regular, a
 * decimal digit gives Number, and anything else gives Punctuation. An empty string is logged as an
 * error and also gives Punctuation.
 */
package com.lanvino.common.controller.contacts

import com.lanvino.common.util.Log
import kotlin.text.CharCategory

// Category of a name, determined by its first character.
enum class NameCategory {
  Regular,
  Number,
  Punctuation;

  companion object {
    fun getCategory(s: String): NameCategory {
      if (s.isEmpty()) Log.e("getCategory - Empty string not supported.")
      return if (s.isEmpty()) Punctuation else getCategory(s[0])
    }

    fun getCategory(c: Char): NameCategory {
      return when {
        letters.contains(c.category) -> Regular
        c.category == CharCategory.DECIMAL_DIGIT_NUMBER -> Number
        else -> Punctuation
      }
    }
  }
}
