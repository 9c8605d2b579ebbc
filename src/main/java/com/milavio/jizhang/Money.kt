/*
 * Formats an amount held in hundredths as grouped two-decimal text.
 */
package com.milavio.jizhang

/**
 * Example: 123456 gives 1,234.56; the separators follow the default locale.
 */
internal fun Long.toMoney(): String = String.format("%,.2f", this / 100.0)
