/*
 * Builds StateListDrawable button backgrounds in code, one factory method per look: outline, oval,
 * rounded, filled and pill. Each method creates a GradientDrawable for each view state and
 * registers them in a fixed order, because a StateListDrawable uses the first entry whose states
 * all match; so the disabled entry comes first and the empty state set, which matches anything,
 * comes last. Most methods make that last entry a RippleDrawable whose content is the normal
 * shape, whose mask is a solid black copy of the same shape that confines the ripple, and whose
 * colors come from createRippleColorStateList.
 */
package app.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {
    /**
     * Draws an underline-style border: each state is a transparent rectangle stroked in that
     * state's color, wrapped in a two-layer LayerDrawable whose second layer is a fully
     * transparent ColorDrawable.
     */
    public static StateListDrawable createOutlineButton(Context context, int strokeWidth, int defaultColor, int selectedColor, int disabledColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setColor(Color.TRANSPARENT);
        normal.setStroke(strokeWidth, defaultColor);

        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.RECTANGLE);
        selected.setColor(Color.TRANSPARENT);
        selected.setStroke(strokeWidth, selectedColor);
        selected.setBounds(0, 0, 0, 0);

        GradientDrawable disabled = new GradientDrawable();
        disabled.setShape(GradientDrawable.RECTANGLE);
        disabled.setColor(Color.TRANSPARENT);
        disabled.setStroke(strokeWidth, disabledColor);
        disabled.setBounds(0, 0, 0, 0);

        Drawable[] normalLayers = new Drawable[]{normal, new ColorDrawable(Color.TRANSPARENT)};
        Drawable[] selectedLayers = new Drawable[]{selected, new ColorDrawable(Color.TRANSPARENT)};
        Drawable[] disabledLayers = new Drawable[]{disabled, new ColorDrawable(Color.TRANSPARENT)};

        LayerDrawable normalDrawable = new LayerDrawable(normalLayers);
        LayerDrawable selectedDrawable = new LayerDrawable(selectedLayers);
        LayerDrawable disabledDrawable = new LayerDrawable(disabledLayers);

        // 只保留底部邊框
        int inset = -strokeWidth;
        // A negative inset of strokeWidth on the left, top and right puts those edges of the
        // stroked rectangle strokeWidth pixels outside the layer bounds, with a bottom inset of 0,
        // so only the bottom stroke lies inside the view; e.g. strokeWidth 3 gives insets -3, -3,
        // -3, 0.
        normalDrawable.setLayerInset(0, inset, inset, inset, 0);
        selectedDrawable.setLayerInset(0, inset, inset, inset, 0);
        disabledDrawable.setLayerInset(0, inset, inset, inset, 0);

        // The disabled entry is added before the checked one, so a view that is both disabled and
        // checked shows disabledColor; the empty set catches every other state.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * Oval where disabled has a zero-width stroke and a transparent fill, pressed and selected are
     * solid checkedColor discs, activated is a checkedColor ring with a transparent center, and
     * every other state is an invisible ripple.
     */
    public static StateListDrawable createOvalButton(int strokeWidth, int defaultColor, int checkedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable disabled = new GradientDrawable();
        disabled.setShape(GradientDrawable.OVAL);
        disabled.setStroke(0, defaultColor);
        disabled.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setStroke(strokeWidth, checkedColor);
        pressed.setColor(checkedColor);
        // Pressed is registered before selected, so a view that is both shows the pressed disc;
        // both use checkedColor and look the same.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);

        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.OVAL);
        selected.setStroke(strokeWidth, checkedColor);
        selected.setColor(checkedColor);

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);

        GradientDrawable activated = new GradientDrawable();
        activated.setShape(GradientDrawable.OVAL);
        activated.setStroke(strokeWidth, checkedColor);
        activated.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, activated);


        GradientDrawable rippleContent = new GradientDrawable();
        rippleContent.setShape(GradientDrawable.OVAL);
        rippleContent.setStroke(strokeWidth, Color.TRANSPARENT);
        rippleContent.setColor(Color.TRANSPARENT);



        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        mask.setColor(Color.BLACK);

        // All five colors are transparent, so the ripple draws nothing visible; this last entry
        // only supplies an empty oval with a transparent strokeWidth stroke.
        ColorStateList rippleColor = createRippleColorStateList(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT);

        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, rippleContent, mask);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }

    /**
     * Solid rounded rectangle: disabledColor when disabled, checkedColor when checked, otherwise
     * defaultColor under a ripple.
     */
    public static StateListDrawable createRoundedButton(int cornerRadius, int defaultColor, int checkedColor, int disabledColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable normalChecked = new GradientDrawable();
        GradientDrawable normalDisabled = new GradientDrawable();


        normalDisabled.setShape(GradientDrawable.RECTANGLE);
        normalDisabled.setCornerRadius(cornerRadius);
        normalDisabled.setColor(disabledColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, normalDisabled);

        normalChecked.setShape(GradientDrawable.RECTANGLE);
        normalChecked.setCornerRadius(cornerRadius);
        normalChecked.setColor(checkedColor);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, normalChecked);

        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(cornerRadius);
        normal.setColor(defaultColor);

        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.RECTANGLE);
        maskDrawable.setCornerRadius(cornerRadius);
        maskDrawable.setColor(Color.BLACK);

        // Through createRippleColorStateList the pressed, checked and selected states ripple in
        // checkedColor and the fallback in defaultColor; no pressed entry is added to the state
        // list, so a press on an enabled, unchecked view reaches this ripple.
        ColorStateList colorStateList = createRippleColorStateList(disabledColor, checkedColor, checkedColor, checkedColor,defaultColor);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normal, maskDrawable);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }

    /**
     * Outlined rounded rectangle: every state keeps a borderWidth stroke, in disabledColor,
     * pressedColor, SelectedColor, checkedColor or defaultColor, and only the selected/checked
     * entry also gets a fill.
     */
    public static StateListDrawable createOutlinedRoundedButton(int cornerRadius, int borderWidth, int defaultColor, int disabledColor, int pressedColor, int SelectedColor, int checkedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable normalPressed = new GradientDrawable();
        GradientDrawable normalSelected = new GradientDrawable();
        GradientDrawable normalDisabled = new GradientDrawable();



        normalDisabled.setShape(GradientDrawable.RECTANGLE);
        normalDisabled.setCornerRadius(cornerRadius);
        normalDisabled.setColor(Color.TRANSPARENT);
        normalDisabled.setStroke(borderWidth, disabledColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, normalDisabled);

        normalPressed.setShape(GradientDrawable.RECTANGLE);
        normalPressed.setCornerRadius(cornerRadius);
        normalPressed.setColor(Color.TRANSPARENT);
        normalPressed.setStroke(borderWidth, pressedColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, normalPressed);


        // 為選中狀態設置顏色，包括背景和邊框顏色
        normalSelected.setShape(GradientDrawable.RECTANGLE);
        normalSelected.setCornerRadius(cornerRadius);
        // setAlphaComponent replaces the alpha with 70 of 255, about 27% opacity, and keeps the
        // RGB; e.g. 0xFF2196F3 becomes 0x462196F3, since 70 is 0x46.
        int selectedFillColor = androidx.core.graphics.ColorUtils.setAlphaComponent(SelectedColor, 70);
        normalSelected.setColor(selectedFillColor);

        normalSelected.setStroke(borderWidth, SelectedColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, normalSelected);
        // One drawable instance serves both selected and checked; a view that is activated as well
        // as selected or checked shows this entry, because it is registered first.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, normalSelected);

        GradientDrawable activatedDrawable = new GradientDrawable();
        activatedDrawable.setShape(GradientDrawable.RECTANGLE);
        activatedDrawable.setCornerRadius(cornerRadius);
        activatedDrawable.setColor(Color.TRANSPARENT);
        activatedDrawable.setStroke(borderWidth, checkedColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, activatedDrawable);

        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(cornerRadius);
        normal.setColor(Color.TRANSPARENT);  // 背景顏色為透明
        normal.setStroke(borderWidth, defaultColor);


        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.RECTANGLE);
        maskDrawable.setCornerRadius(cornerRadius);
        maskDrawable.setColor(Color.BLACK);

        // The ripple list gives its checked state SelectedColor and its activated state
        // checkedColor, because createRippleColorStateList places the selected argument on both
        // the checked and selected entries.
        ColorStateList colorStateList = createRippleColorStateList(disabledColor, pressedColor, SelectedColor, checkedColor,defaultColor);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normal, maskDrawable);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }

    /**
     * Solid rounded rectangle in defaultColor, or disabledColor when disabled; the ripple is gray
     * in every state.
     */
    public static StateListDrawable createFilledRoundedButton(int cornerRadius, int defaultColor,int disabledColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable normalDisabled = new GradientDrawable();

        normalDisabled.setShape(GradientDrawable.RECTANGLE);
        normalDisabled.setCornerRadius(cornerRadius);
        normalDisabled.setColor(disabledColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, normalDisabled);

        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(cornerRadius);
        normal.setColor(defaultColor);

        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.RECTANGLE);
        maskDrawable.setCornerRadius(cornerRadius);
        maskDrawable.setColor(Color.BLACK);

        ColorStateList colorStateList = createRippleColorStateList(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normal, maskDrawable);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }

    /**
     * Oval: disabled shows a defaultColor ring, pressed and selected show solid pressedColor
     * discs, and every other state shows a pressedColor ring under an invisible ripple;
     * defaultColor appears only in the disabled ring.
     */
    public static StateListDrawable createOvalOutlineButton(int strokeWidth, int defaultColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable disabledState = new GradientDrawable();
        disabledState.setShape(GradientDrawable.OVAL);
        disabledState.setStroke(strokeWidth, defaultColor); // Using defaultColor for stroke
        disabledState.setColor(Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledState);

        GradientDrawable pressedState = new GradientDrawable();
        pressedState.setShape(GradientDrawable.OVAL);
        pressedState.setStroke(strokeWidth, pressedColor);
        pressedState.setColor(pressedColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedState);

        GradientDrawable selectedState = new GradientDrawable();
        selectedState.setShape(GradientDrawable.OVAL);
        selectedState.setStroke(strokeWidth, pressedColor);
        selectedState.setColor(pressedColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedState);

        GradientDrawable normalState = new GradientDrawable();
        normalState.setShape(GradientDrawable.OVAL);
        normalState.setStroke(strokeWidth, pressedColor);
        normalState.setColor(Color.TRANSPARENT);

        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.OVAL);
        maskDrawable.setColor(Color.BLACK);

        ColorStateList colorStateList = createRippleColorStateList(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normalState, maskDrawable);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }


    /**
     * Rounded rectangle outline with no fill color set, so the interior stays empty; the
     * strokeWidth line is disabledColor when disabled and defaultColor otherwise, with a
     * defaultColor ripple in every state.
     */
    public static StateListDrawable createRoundedStrokeButton(int cornerRadius, int strokeWidth, int defaultColor, int disabledColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable normalDisabled =new GradientDrawable() ;
        GradientDrawable normal =new GradientDrawable() ;



        normalDisabled.setShape(GradientDrawable.RECTANGLE);
        normalDisabled.setCornerRadius(cornerRadius);
        normalDisabled.setStroke(strokeWidth,disabledColor);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, normalDisabled);

        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(cornerRadius);
        normal.setStroke(strokeWidth,defaultColor);

        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.RECTANGLE);
        maskDrawable.setCornerRadius(cornerRadius);
        maskDrawable.setColor(Color.BLACK);

        ColorStateList colorStateList = createRippleColorStateList(defaultColor, defaultColor, defaultColor, defaultColor, defaultColor);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normal, maskDrawable);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }

    /**
     * Pill shape: the fixed corner radius of 100 makes the ends fully round for views up to 200
     * pixels tall, since GradientDrawable caps the radius at half the shorter side.
     */
    public static StateListDrawable createPillButton(int strokeWidth, int defaultStrokeColor, int defaultColor, int disabledBackgroundColor, int pressedColor, int selectedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(100);
        disabledDrawable.setColor(disabledBackgroundColor);
        // The disabled, pressed and selected/checked entries keep the strokeWidth stroke but make
        // it transparent, so they use the same stroke width as the normal entry without showing a
        // border.
        disabledDrawable.setStroke(strokeWidth, Color.TRANSPARENT); // Make border transparent
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);



        GradientDrawable checkedDrawable = new GradientDrawable();
        checkedDrawable.setShape(GradientDrawable.RECTANGLE);
        checkedDrawable.setCornerRadius(100);
        // checkedDrawable is the entry registered for the pressed state and fills with
        // pressedColor; pressedDrawable below serves selected and checked with selectedColor.
        checkedDrawable.setColor(pressedColor);  // background color for pressed state
        checkedDrawable.setStroke(strokeWidth, Color.TRANSPARENT); // Make border transparent
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);



        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(100);
        pressedDrawable.setColor(selectedColor);
        pressedDrawable.setStroke(strokeWidth, Color.TRANSPARENT); // Make border transparent
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);

        // Normal state drawable
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(100);
        normalDrawable.setColor(defaultColor);
        normalDrawable.setStroke(strokeWidth, defaultStrokeColor);

        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.RECTANGLE);
        maskDrawable.setCornerRadius(100);
        maskDrawable.setColor(Color.BLACK);

        // The ripple uses defaultColor, the same as the normal fill, in every state.
        ColorStateList colorStateList = createRippleColorStateList(defaultColor, defaultColor, defaultColor, defaultColor, defaultColor);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normalDrawable, maskDrawable);

        stateListDrawable.addState(new int[]{}, rippleDrawable);

        return stateListDrawable;
    }


    /**
     * Builds a ColorStateList whose entries are tried in order, first match wins: disabled,
     * pressed, checked, selected, activated, then the empty set as fallback.
     */
    public static ColorStateList createRippleColorStateList(int disabled, int pressed, int selected, int checked, int normal) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_activated},
                new int[]{} // Normal state
        };

        // Create ColorStateList using the provided colors
        int[] colors = new int[]{disabled, pressed, selected, selected, checked, normal};

        return new ColorStateList(states, colors);
    }

}
