/*
 * Loads fonts from app assets and applies them either to a view tree or globally, by overwriting
 * Typeface's static fields through reflection. The singleton's soft-reference cache, keyed by
 * asset path, feeds both paths through loadTypeface, and init simply calls replaceSystemFonts. The
 * alias fields copy the path strings during class initialisation, so reassigning a path later does
 * not change its aliases.
 */
package com.sollelix.android.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FontUtils {
    public static String ROBOTO_REGULAR_PATH = "fonts/roboto_regular.ttf";

    public static String ROBOTO_MEDIUM_PATH = "fonts/roboto_medium.ttf";

    public static String ROBOTO_BOLD_PATH = "fonts/roboto_bold.ttf";

    public static String ROBOTO_BLACK_PATH = "fonts/roboto_black.ttf";

    /** The names callers give the fonts above. */
    public static String defaultFont = ROBOTO_REGULAR_PATH;

    public static String regular = ROBOTO_REGULAR_PATH;

    public static String TITLE_FONT = ROBOTO_MEDIUM_PATH;

    public static String BOLD = ROBOTO_BOLD_PATH;

    public static String CUSTOM_FONT = ROBOTO_BOLD_PATH;

    private static final String TAG = FontUtils.class.getSimpleName();

    /**
     * Created lazily by getInstance, which checks again inside a lock on the class.
     */
    private static FontUtils instance = null;

    public static Typeface defaultTypeface = Typeface.DEFAULT;

    /**
     * Soft references let the garbage collector drop fonts under memory pressure; loadTypeface
     * then loads them again.
     */
    private Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<>();

    private FontUtils() {
    }

    public static FontUtils getInstance() {
        if (instance == null)
            synchronized (FontUtils.class) {
                if (instance == null) {
                    instance = new FontUtils();
                }
            }
        return instance;
    }

    /**
     * The view must be non-null, because its context is read before applyTypeface checks for null.
     */
    public final void applyFont(View view, String typefaceName) {
        applyTypeface(view, loadTypeface(view.getContext(), typefaceName));
    }

    /**
     * Walks the tree depth first. Each TextView keeps its current style, such as bold or italic,
     * and only the typeface changes; views that are neither TextViews nor groups are skipped.
     */
    private void applyTypeface(View view, Typeface typeface) {
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(typeface, textView.getTypeface() != null ? textView.getTypeface().getStyle() : 0);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int index = 0; index < vg.getChildCount(); ++index) {
                applyTypeface(vg.getChildAt(index), typeface);
            }
        }
    }

    /**
     * A missing or cleared cache entry triggers createFromAsset, which throws when the asset is
     * not found; nothing here catches that.
     */
    private Typeface loadTypeface(Context context, String typefaceName) {
        SoftReference<Typeface> typefaceRef = typefaceCache.get(typefaceName);
        if (typefaceRef != null) {
            final Typeface typeface = typefaceRef.get();
            if (typeface != null) {
                return typeface;
            }
        }
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
        typefaceRef = new SoftReference<>(typeface);
        typefaceCache.put(typefaceName, typefaceRef);
        return typeface;
    }

    /**
     * All five fields, including DEFAULT_BOLD and MONOSPACE, receive the same typeface. A failure
     * on one field is logged, and the remaining fields are still set.
     */
    public final void replaceSystemFonts(Context context, String typefaceName) {
        final Typeface typeface = loadTypeface(context, typefaceName);
        setTypefaceField("DEFAULT", typeface);
        setTypefaceField("MONOSPACE", typeface);
        setTypefaceField("DEFAULT_BOLD", typeface);
        setTypefaceField("SANS_SERIF", typeface);
        setTypefaceField("SERIF", typeface);
    }

    /**
     * The field is static, hence the null target. A field missing on this platform version is
     * logged and skipped.
     */
    private static void setTypefaceField(String fieldName, Object typeface) {
        try {
            final Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /** Makes the given asset font the app's default (see replaceSystemFonts). */
    public final void init(Context context, String typefaceName) {
        replaceSystemFonts(context, typefaceName);
    }
}
