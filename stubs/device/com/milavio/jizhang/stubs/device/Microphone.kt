/*
 * Part of the stand-in for the phone: its microphone, under Robolectric's AudioRecord. What it hears
 * is the sentence written into the samples as the backend stand-in's recogniser reads them back,
 * then silence, delivered at the pace of a real 16 kHz 16-bit mono recorder.
 */
package com.milavio.jizhang.stubs.device

import com.milavio.jizhang.stubs.backend.speechSamples
import org.robolectric.shadows.ShadowAudioRecord

object Microphone {
    /** From now on the microphone hears [sentence] once, then silence; null hears silence only. */
    fun hear(sentence: String?) {
        val samples = speechSamples(sentence.orEmpty())
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes / 32L)
                for (i in 0 until sizeInBytes / 2) {
                    val sample = if (position < samples.size) samples[position++].toInt() else 0
                    audioData[offsetInBytes + 2 * i] = sample.toByte()
                    audioData[offsetInBytes + 2 * i + 1] = (sample shr 8).toByte()
                }
                return sizeInBytes
            }
        })
    }
}
