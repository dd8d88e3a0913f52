package com.lanvino.common.controller.contacts

import java.text.Normalizer
import java.util.Locale
import kotlin.text.CharCategory

internal val letters = setOf(
  CharCategory.UPPERCASE_LETTER,
  CharCategory.LOWERCASE_LETTER,
  CharCategory.MODIFIER_LETTER,
  CharCategory.OTHER_LETTER,
  CharCategory.TITLECASE_LETTER,
)

/**
 * Lower values sort first: punctuation, then letters, then digits.
 */
private fun NameCategory.getOrder(): Int {
  // Names that start with digits will have the lowest priority.
  return when (this) {
    NameCategory.Punctuation -> 1
    NameCategory.Regular -> 2
    NameCategory.Number -> 3
  }
}

fun compareNames(a: String, b: String): Int {
  return when {
    // An empty name falls back to plain comparison, so it sorts before any non-empty name.
    a.isEmpty() || b.isEmpty() -> a.compareTo(b)
    else -> {
      // Order by the category of the first character, then lexicographically.
      val aType = NameCategory.getCategory(a)
      val bType = NameCategory.getCategory(b)
      // Within a category, names compare by UTF-16 code units, not by locale-aware collation.
      if (aType == bType) a.compareTo(b)
      else aType.getOrder().compareTo(bType.getOrder())
    }
  }
}

/**
 * For example, "émile" becomes "E" plus a combining accent, then "MILE", so it sorts among names
 * starting with E instead of after Z.
 */
fun formatNameForSorting(name: CharSequence): String {
  // Decompose accented characters and convert to uppercase.
  return Normalizer.normalize(name, Normalizer.Form.NFD).uppercase(Locale.ROOT)
}
