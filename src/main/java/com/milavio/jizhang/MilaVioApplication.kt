/*
 * Initializes MMKV lazily, at most once per process, when consent allows.
 */
package com.milavio.jizhang

import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MilaVioApplication : Hilt_MilaVioApplication() {
    @Volatile
    private var businessStorageInitialized = false

    fun initializeBusinessStorage() {
        // The volatile read skips the lock once set, and the recheck stops racing callers from
        // initializing twice.
        if (businessStorageInitialized) return
        synchronized(this) {
            if (!businessStorageInitialized) {
                MMKV.initialize(this)
                businessStorageInitialized = true
            }
        }
    }
}
