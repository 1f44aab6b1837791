/*
 * Builds the app's text styling from four bundled font resources. CenturyGothic maps weights onto
 * them: Normal and Medium both load the regular file, so Medium text looks the same as Normal,
 * while SemiBold, Bold and ExtraBold all load the bold file; italics are declared only for Normal
 * and Bold. Typography then gives every Material 3 text role this family with its own weight, size
 * and line height. CenturyGothic sits above Typography, which matters because top-level properties
 * in a file initialize in order and each TextStyle reads it; Theme.kt passes Typography to
 * MaterialTheme.
 */
package com.valvovan.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.valvovan.app.R

// ── Century Gothic font family ──
val CenturyGothic = FontFamily(
    Font(R.font.century_gothic, FontWeight.Normal, FontStyle.Normal),
    Font(R.font.century_gothic_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.century_gothic, FontWeight.Medium, FontStyle.Normal),
    Font(R.font.century_gothic_bold, FontWeight.SemiBold, FontStyle.Normal),
    Font(R.font.century_gothic_bold, FontWeight.Bold, FontStyle.Normal),
    Font(R.font.century_gothic_bold_italic, FontWeight.Bold, FontStyle.Italic),
    Font(R.font.century_gothic_bold, FontWeight.ExtraBold, FontStyle.Normal)
)

/**
 * Line height is the font size plus a fixed gap: 8 sp for display and headline roles (52 to 60, 22
 * to 30), 6 sp for all title roles (20 to 26), and 4 to 8 sp for body and label roles (bodyLarge
 * 16 to 24, bodySmall 12 to 16, labelSmall 11 to 16). Display, headline and titleLarge set no
 * letterSpacing, so it stays unspecified, while the smaller roles add between 0.1 and 0.5 sp.
 */
val Typography = Typography(
    displayLarge = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Bold,
        fontSize = 52.sp,
        lineHeight = 60.sp
    ),
    displayMedium = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Bold,
        fontSize = 42.sp,
        lineHeight = 50.sp
    ),
    displaySmall = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Bold,
        fontSize = 34.sp,
        lineHeight = 42.sp
    ),
    headlineLarge = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Bold,
        fontSize = 30.sp,
        lineHeight = 38.sp
    ),
    headlineMedium = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.SemiBold,
        fontSize = 26.sp,
        lineHeight = 34.sp
    ),
    headlineSmall = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        lineHeight = 30.sp
    ),
    titleLarge = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        lineHeight = 26.sp
    ),
    titleMedium = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 22.sp,
        letterSpacing = 0.15.sp
    ),
    titleSmall = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp
    ),
    bodyLarge = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp
    ),
    bodySmall = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.4.sp
    ),
    labelLarge = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp
    ),
    labelMedium = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp
    ),
    labelSmall = TextStyle(
        fontFamily = CenturyGothic,
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp
    )
)
