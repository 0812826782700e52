/*
 * Holds one dialog button's text, colour, visibility and click listener for HintDialog and
 * WarnDialog to read when they build or update buttons. The constructors chain text, then
 * visibility, then listener.
 */
package app.course.dialog;

import android.view.View;

public class DialogButton {

    /**
     * When left null, both dialogs attach their own onClick instead, which dismisses the dialog.
     */
    private View.OnClickListener listener = null;
    private String text;
    /**
     * 0 is the default, and the dialogs read it as no colour chosen, keeping their fallback
     * colour.
     */
    private int textColor;
    private int visibility = View.VISIBLE;

    public DialogButton(String text) {
        this.text = text;
    }

    public DialogButton(String text, int visibility) {
        this(text);
        this.visibility = visibility;
    }

    public DialogButton(String text, int visibility, View.OnClickListener listener) {
        this(text, visibility);
        this.listener = listener;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }
}
