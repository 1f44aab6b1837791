package com.valvovan.app.ui.theme

import androidx.compose.ui.graphics.Color

// ── Primary brand colors ──
val Primary = Color(0xFF2BB9D9)
val PrimaryLight = Color(0xFF3DC6E3)
val PrimaryDark = Color(0xFF1FA3C2)

// ── Accent colors ──
val Accent = Color(0xFFAFCB29)
val AccentLight = Color(0xFFC0D84A)     // Lighter accent
val AccentDark = Color(0xFF96B01E)      // Darker accent

// ── Neutral / text ──
val Steel = Color(0xFFB6B5B6)
/**
 * Same value as Sidebar and TextPrimary, but declared apart, so changing one leaves the others as
 * they are.
 */
val DarkText = Color(0xFF262626)

// ── Sidebar / navigation ──
val Sidebar = Color(0xFF262626)
val LightBg = Color(0xFFFFFFFF)             // Light background
val DarkBg = Color(0xFF111827)              // Dark mode background
val DarkSurface = Color(0xFF1F2937)         // Dark mode surface

// ── Semantic colors ──
val TextPrimary = Color(0xFF262626)
val TextSecondary = Color(0xFF6B7280)
val Border = Color(0xFFE5E7EB)
val Success = Color(0xFF22C55E)
val Danger = Color(0xFFDC2626)
val Warning = Color(0xFFF59E0B)
val Info = Color(0xFF3B82F6)
