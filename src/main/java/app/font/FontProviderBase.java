/*
 * Builds Typefaces from font data by copying it to a temporary file and loading that file, and
 * picks the candidate font closest to a requested style. findBestMatch scores candidates through a
 * StyleScorer, which lets it work for any font description type; findBestFontInfo uses it for
 * FontInfo arrays. The two create methods return null on any failure and delete the temporary file
 * on every exit. createFromFontInfo and createFromFontFiles throw a NullPointerException here, so
 * only a subclass that overrides them can serve those requests.
 */
package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.InputStream;

public class FontProviderBase {

    public FontProviderBase() {
    }

    /**
     * The anonymous scorer just reads the weight and italic flag from each FontInfo.
     */
    public FontsContractCompat.FontInfo findBestFontInfo(
            final int style,
            final FontsContractCompat.FontInfo[] fonts) {
        return findBestMatch(fonts, style, new StyleScorer<FontsContractCompat.FontInfo>() {
            @Override
            public int getWeight(FontsContractCompat.FontInfo info) {
                return info.getWeight();
            }

            @Override
            public boolean isItalic(FontsContractCompat.FontInfo info) {
                return info.isItalic();
            }
        });
    }

    public Typeface createFromInputStream(final Context context,
                                          final InputStream is) {
        // If no temporary file can be made, the method returns null before copying anything.
        final File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            // A failed copy returns null; the finally block deletes the temporary file on every
            // path, including after a successful load.
            if (!TypefaceCompatUtil.copyToFile(file, is)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public Typeface createFromResourcesFontFile(final Context context,
                                                final Resources resources,
                                                final int id,
                                                final String path,
                                                final int style) {
        final File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            // Same flow as createFromInputStream, but the bytes are copied from the font resource
            // with this id.
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public Typeface createFromFontInfo(final Context context,
                                       final FontResourcesParserCompat.FontFamilyFilesResourceEntry request,
                                       final Resources resources,
                                       final int style) {
        throw null;
    }

    public Typeface createFromFontFiles(
            final Context context, final FontsContractCompat.FontInfo[] fonts,
            final int style) {
        throw null;
    }

    public static <T> T findBestMatch(final T[] array, int style,
                                      final StyleScorer<T> scorer) {
        // Regular style targets weight 400 and bold targets 700.
        int targetWeight = ((style & Typeface.BOLD) == 0) ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        int bestScore = Integer.MAX_VALUE;
        T bestMatch = null;
        // Score is twice the weight distance plus 1 for an italic mismatch, so weight decides. For
        // BOLD|ITALIC, a 700 upright font scores 1 and a 600 italic font scores 200, so the
        // upright one wins.
        for (T item : array) {
            final int score =
                    Math.abs(scorer.getWeight(item) - targetWeight) * 2 +
                            (scorer.isItalic(item) == targetItalic ? 0 : 1);
            // The strict comparison keeps the first font on equal scores, and an empty array
            // returns null.
            if (bestMatch == null || bestScore > score) {
                bestMatch = item;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    /**
     * Gives findBestMatch the weight and italic flag of a font entry of any type.
     */
    public interface StyleScorer<T> {
        int getWeight(T t);

        boolean isItalic(T t);
    }
}
