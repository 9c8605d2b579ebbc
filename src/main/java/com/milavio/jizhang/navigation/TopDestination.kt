/*
 * Holds a navigation key, its label, and separate icons for the selected and unselected states; as
 * a data class, equality compares all four.
 */
package com.milavio.jizhang.navigation

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation3.runtime.NavKey

internal data class TopDestination(
    val key: NavKey,
    val label: String,
    val selectedIcon: ImageVector,
    val icon: ImageVector
)
