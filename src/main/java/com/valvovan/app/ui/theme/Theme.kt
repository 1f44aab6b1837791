/*
 * Assembles the app's Material 3 theme from the palette in Color.kt and the Typography in Type.kt.
 * Two private color schemes map palette values, plus a few extra shades, onto Material roles, and
 * SifAppTheme picks one and passes it with SifShapes and Typography to MaterialTheme around
 * content. Because the schemes are private, other files can reach them only through SifAppTheme.
 */
package com.valvovan.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * App Material theme.
 *
 * Uses Century Gothic font family throughout.
 */

val SifShapes = Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(16.dp)
)

/**
 * Dark roles keep the same brand primary and secondary as the light scheme but pair deep
 * containers with pale on-container text. The surfaceContainer roles step from DarkBg at Lowest up
 * to the lightest shade at Highest. Roles not named here keep darkColorScheme's defaults.
 */
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = Primary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF134E5E),
    onPrimaryContainer = Color(0xFFCFF3FB),

    secondary = Accent,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF3A4413),
    onSecondaryContainer = Color(0xFFE4EEB0),

    tertiary = Warning,
    onTertiary = Color.White,

    background = DarkBg,
    onBackground = Color(0xFFF3F4F6),

    surface = DarkSurface,
    onSurface = Color(0xFFF3F4F6),
    surfaceVariant = Color(0xFF374151),
    onSurfaceVariant = Color(0xFF9CA3AF),

    error = Danger,
    onError = Color.White,

    outline = Color(0xFF4B5563),
    outlineVariant = Color(0xFF374151),

    surfaceContainer = DarkSurface,
    surfaceContainerHigh = Color(0xFF273244),
    surfaceContainerHighest = Color(0xFF2F3B4E),
    surfaceContainerLow = Color(0xFF1A2230),
    surfaceContainerLowest = DarkBg
)

/**
 * In the light counterpart, surfaces are white or near-white, text roles reuse TextPrimary and
 * TextSecondary, and outlines use Steel and Border. High and Highest share one shade.
 */
private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = Primary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD9F4FB),
    onPrimaryContainer = Color(0xFF0E7490),

    secondary = Accent,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEFF4D2),
    onSecondaryContainer = Color(0xFF55620C),

    tertiary = Warning,
    onTertiary = Color.White,

    background = LightBg,
    onBackground = TextPrimary,

    surface = Color.White,
    onSurface = TextPrimary,
    surfaceVariant = Color(0xFFF3F4F6),
    onSurfaceVariant = TextSecondary,

    error = Danger,
    onError = Color.White,

    outline = Steel,
    outlineVariant = Border,

    surfaceContainer = Color(0xFFF3F4F6),
    surfaceContainerHigh = Color(0xFFE5E7EB),
    surfaceContainerHighest = Color(0xFFE5E7EB),
    surfaceContainerLow = Color(0xFFF9FAFB),
    surfaceContainerLowest = Color.White
)

/**
 * darkTheme defaults to the device setting read during composition; passing true or false forces a
 * mode regardless of that setting.
 */
@Composable
fun SifAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only the color scheme depends on darkTheme, so shapes and typography stay the same in both
    // modes.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        shapes = SifShapes,
        typography = Typography,
        content = content
    )
}
