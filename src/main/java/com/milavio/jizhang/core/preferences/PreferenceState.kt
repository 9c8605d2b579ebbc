/*
 * Snapshot of user settings; its defaults match the fallbacks AppPreferences uses when reading
 * storage.
 */
package com.milavio.jizhang.core.preferences

import com.milavio.jizhang.core.model.Persona

data class PreferenceState(
    val onboardingComplete: Boolean = false,
    val aiEnabled: Boolean = true,
    val persona: Persona = Persona.LIGHT
)
