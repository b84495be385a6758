/*
 * Builds Typefaces through the platform Font and FontFamily classes instead of temporary files.
 * Resource font files, font-family resource entries and font files opened from content URIs are
 * each turned into Font objects, grouped into one FontFamily and wrapped in a Typeface. For
 * multi-font families, the Typeface style is that of the family member closest to the requested
 * style, chosen by findBestFont with getStyleDistance. findBestFontInfo and createFromInputStream
 * throw a RuntimeException, and the other builders return null when they fail.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;
import java.io.InputStream;

public final class PlatformFontProvider extends FontProviderBase {

    /**
     * Needs a family with at least one font, since getFont(0) is the starting best; families built
     * by this class always have one.
     */
    public static Font findBestFont(final FontFamily fontFamily,
                                    final int style) {
        // The style bits become a platform FontStyle: BOLD gives the bold weight and ITALIC the
        // italic slant, otherwise normal weight and upright slant.
        final FontStyle targetStyle = new FontStyle(
                (style & Typeface.BOLD) == 0
                        ? FontStyle.FONT_WEIGHT_NORMAL
                        : FontStyle.FONT_WEIGHT_BOLD,
                ((style & Typeface.ITALIC) == 0)
                        ? FontStyle.FONT_SLANT_UPRIGHT
                        : FontStyle.FONT_SLANT_ITALIC);
        Font bestFont = fontFamily.getFont(0);
        int bestScore = getStyleDistance(targetStyle, bestFont.getStyle());
        // On equal scores the earlier font wins
        for (int i = 1; i < fontFamily.getSize(); i++) {
            final Font font = fontFamily.getFont(i);
            final int score = getStyleDistance(targetStyle, font.getStyle());
            if (score < bestScore) {
                bestFont = font;
                bestScore = score;
            }
        }
        return bestFont;
    }

    /**
     * Weight distance counts whole hundreds and a slant mismatch adds 2. For a bold upright target
     * (700), a 400 italic font scores 3 + 2 = 5 and a 600 upright font scores 1; a 50-unit
     * difference rounds down to 0.
     */
    public static int getStyleDistance(final FontStyle targetStyle,
                                       final FontStyle fontStyle) {
        return Math.abs(targetStyle.getWeight() - fontStyle.getWeight()) / 100
                + (targetStyle.getSlant() == fontStyle.getSlant() ? 0 : 2);
    }

    @Override
    public FontsContractCompat.FontInfo findBestFontInfo(final int style,
                                                         final FontsContractCompat.FontInfo[] fonts) {
        throw new RuntimeException(
                "Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromInputStream(final Context context,
                                          final InputStream is) {
        throw new RuntimeException(
                "Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourcesFontFile(final Context context,
                                                final Resources resources,
                                                final int id,
                                                final String path,
                                                final int style) {
        try {
            // One resource gives a one-font family, so the Typeface takes that font's own style
            // and ignores the style argument; any exception gives null.
            final Font font = new Font.Builder(resources, id).build();
            FontFamily fontFamily = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(final Context context,
                                       final FontResourcesParserCompat.FontFamilyFilesResourceEntry fontProvider,
                                       final Resources resources,
                                       final int style) {
        Typeface typeface;
        try {
            FontFamily.Builder fontFamilyBuilder = null;
            // Each entry is built with its declared weight, slant, collection index and variation
            // settings; an entry that throws IOException is skipped and the others still load.
            for (FontResourcesParserCompat.FontFileResourceEntry fontFileInfo : fontProvider.getEntries()) {
                Font font;
                try {
                    font = new Font.Builder(
                            resources,
                            fontFileInfo.getResourceId())
                            .setWeight(fontFileInfo.getWeight())
                            .setSlant(fontFileInfo.isItalic()
                                    ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontFileInfo.getTtcIndex())
                            .setFontVariationSettings(
                                    fontFileInfo.getVariationSettings())
                            .build();
                } catch (IOException e) {
                    continue;
                }
                // The first font that loads starts the builder, and later ones are added to it; an
                // exception from addFont or build goes to the outer catch and gives null.
                if (fontFamilyBuilder == null) {
                    fontFamilyBuilder = new FontFamily.Builder(font);
                } else {
                    fontFamilyBuilder.addFont(font);
                }
            }
            // A null builder means no entry loaded, so there is no family to build.
            if (fontFamilyBuilder == null) {
                return null;
            }
            FontFamily family = fontFamilyBuilder.build();
            // The family's closest match to the requested style sets the Typeface style.
            typeface = new Typeface.CustomFallbackBuilder(family)
                    .setStyle(findBestFont(family, style).getStyle()).build();
        } catch (Exception e) {
            typeface = null;
        }
        return typeface;
    }

    @Override
    public Typeface createFromFontFiles(final Context context,
                                        final FontsContractCompat.FontInfo[] fonts,
                                        final int style) {
        // Each font URI is opened read-only through the content resolver.
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder fontFamilyBuilder = null;
            for (FontsContractCompat.FontInfo font : fonts) {
                // Try-with-resources closes the descriptor at the end of each pass, whether the
                // font was built or skipped.
                try (final ParcelFileDescriptor pfd = resolver.openFileDescriptor(
                        font.getUri(), "r",
                        null)) {
                    // A URI that gives no descriptor is skipped without ending the loop.
                    if (pfd == null) {
                        continue;
                    }
                    final Font f = new Font.Builder(pfd)
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic()
                                    ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex()).build();
                    if (fontFamilyBuilder == null) {
                        fontFamilyBuilder = new FontFamily.Builder(f);
                    } else {
                        fontFamilyBuilder.addFont(f);
                    }
                } catch (IOException e) {
                    // An IOException while opening or building skips only that font.
                    continue;
                }
            }
            // If no font loaded, the result is null.
            if (fontFamilyBuilder == null) {
                return null;
            }
            FontFamily family = fontFamilyBuilder.build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(findBestFont(family, style).getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }
}
