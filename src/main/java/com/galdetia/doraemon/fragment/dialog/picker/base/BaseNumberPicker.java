package com.galdetia.doraemon.fragment.dialog.picker.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection divider colour can be set.
 */
public class BaseNumberPicker extends NumberPicker {

    public BaseNumberPicker(Context context) {
        super(context);
    }

    public BaseNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call after the picker is built. If the private field is absent or inaccessible, nothing
     * changes.
     */
    public void setNumberPickerDividerColor(int color) {
        try {
            // the divider is the framework's private drawable field
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            // Only the drawable is replaced; the divider keeps the picker's own height.
            field.set(this, new ColorDrawable(color));
            // Redraw now, or the new colour shows only on the next draw.
            invalidate();
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            // the framework keeps its own divider
        }
    }
}
