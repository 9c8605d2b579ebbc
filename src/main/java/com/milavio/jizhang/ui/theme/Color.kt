package com.milavio.jizhang.ui.theme

import androidx.compose.ui.graphics.Color

// Each *Soft colour is a pale tint of the colour of the same name, used behind its icons.
val canvas = Color(0xFFF7F5EF)
val card = Color(0xFFFFFEFB)
val ink = Color(0xFF18201C)
val muted = Color(0xFF6F7772)

val forestStrong = Color(0xFF0C3B2A)
val forest = Color(0xFF17573F)
val forestSoft = Color(0xFFE3F0E8)
val lime = Color(0xFFC6E86B)

val coral = Color(0xFFE2704F)
val coralSoft = Color(0xFFFBE5DD)
val skyBlue = Color(0xFF3C86C8)
val skyBlueSoft = Color(0xFFE1EEF9)
val warmYellow = Color(0xFFE0A21B)
val warmYellowSoft = Color(0xFFFBF0D3)
val danger = Color(0xFFC93A32)
val dangerSoft = Color(0xFFFBE3E1)
