/*
 * Static helpers that set backgrounds, colors, tints and a top margin on views, sending the tints
 * through the AndroidX compat classes.
 */
package app.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

public class ViewStyler {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void setBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setTint(ImageView view, int color) {
        setTint(view, ColorStateList.valueOf(color));
    }

    public static void setTint(ImageView view, ColorStateList colors) {
        ImageViewCompat.setImageTintList(view, colors);
    }

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void tintCompoundDrawables(TextView view, int color) {
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(color));
    }

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from reaching other drawables that share the same constant state,
        // and wrap lets DrawableCompat tint it; the returned wrapper must be used in place of the
        // original.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin-capable layout params are changed, and a view with none or with another kind
        // is left as it is. setLayoutParams is called again so the new margin is laid out.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
            view.setLayoutParams(params);
        }
    }
}
