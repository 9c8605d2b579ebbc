/*
 * Keeps the onboarding, AI and persona settings in a single-process MMKV store and mirrors them in
 * a StateFlow for observers. The flow is seeded from storage once, at construction. Each setter
 * writes storage first and then publishes a copied state. A client instance ID is generated on
 * first read and saved.
 */
package com.milavio.jizhang.core.preferences

import com.milavio.jizhang.core.model.Persona
import com.tencent.mmkv.MMKV
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AppPreferences @Inject constructor() {
    private val storage = MMKV.mmkvWithID("milavio_preferences", MMKV.SINGLE_PROCESS_MODE)
    private val mutableState = MutableStateFlow(
        PreferenceState(
            onboardingComplete = storage.decodeBool(KEY_ONBOARDING, false),
            aiEnabled = storage.decodeBool(KEY_AI_ENABLED, true),
            persona = runCatching {
                // A missing key yields an empty string, and an unknown stored name makes valueOf
                // throw; both cases fall back to LIGHT.
                Persona.valueOf(storage.decodeString(KEY_PERSONA, Persona.LIGHT.name).orEmpty())
            }.getOrDefault(Persona.LIGHT)
        )
    )
    val state: StateFlow<PreferenceState> = mutableState.asStateFlow()

    /**
     * 客户端实例 ID：首次读取时若未保存则生成一个 UUID 并写入存储。
     */
    val clientInstanceId: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // A blank or whitespace-only stored ID counts as absent. Synchronized lazy init gives one
        // ID per instance, even when several threads read it first at once.
        storage.decodeString(KEY_CLIENT_INSTANCE_ID, "")
            ?.trim()
            .orEmpty()
            .ifEmpty {
                // If the write fails, check throws IllegalStateException, so an ID that was not
                // saved is never returned.
                UUID.randomUUID().toString().also { id ->
                    check(storage.encode(KEY_CLIENT_INSTANCE_ID, id)) {
                        "Unable to persist clientInstanceId"
                    }
                }
            }
    }

    fun finishOnboarding(aiEnabled: Boolean, persona: Persona) {
        storage.encode(KEY_ONBOARDING, true)
        storage.encode(KEY_AI_ENABLED, aiEnabled)
        storage.encode(KEY_PERSONA, persona.name)
        // All three fields change in one copy, so collectors never see a half-finished onboarding.
        mutableState.value = mutableState.value.copy(
            onboardingComplete = true,
            aiEnabled = aiEnabled,
            persona = persona
        )
    }

    fun setAiEnabled(enabled: Boolean) {
        storage.encode(KEY_AI_ENABLED, enabled)
        mutableState.value = mutableState.value.copy(aiEnabled = enabled)
    }

    fun resetOnboarding() {
        // Only the completion flag is cleared; the AI choice and persona stay as stored.
        storage.encode(KEY_ONBOARDING, false)
        mutableState.value = mutableState.value.copy(onboardingComplete = false)
    }

    private companion object {
        const val KEY_ONBOARDING = "onboarding_complete"
        const val KEY_AI_ENABLED = "ai_enabled"
        const val KEY_PERSONA = "persona"
        const val KEY_CLIENT_INSTANCE_ID = "client_instance_id"
    }
}
