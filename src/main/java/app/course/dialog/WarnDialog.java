/*
 * Shows a full-width warning dialog pinned to the bottom, with an optional title, an optional
 * message and keyed buttons, keeping the same field and dismiss scheme as HintDialog. The key
 * "CANCEL" is special: it configures the btn_cancel button already in the layout instead of
 * inflating a new one. Every other key is inflated by addButton into btnLayout in key order.
 * setButton is the only setter that adds keys, and it also updates a Button already created for
 * that key.
 */
package app.course.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WarnDialog extends BaseDialogFragment implements View.OnClickListener {
    private CharSequence message;
    /**
     * Filled as buttons are built, including the fixed cancel button, so setButton can update them
     * live.
     */
    private HashMap<String, Button> buttonViews = new HashMap<>();
    /**
     * Order of first registration, with duplicates skipped by addButtonKey.
     */
    private ArrayList<String> buttonKeys = new ArrayList<>();
    private HashMap<String, DialogButton> buttons = new HashMap<>();
    private CharSequence title;
    private TextView titleView;
    private TextView contentView;
    
    private void addButtonKey(String buttonKey) {
        if (!buttonKeys.contains(buttonKey)) buttonKeys.add(buttonKey);
    }

    @Override
    public void dismiss() {
        // Clears all button state after closing, so a reused instance must have its buttons set
        // again.
        super.dismiss();
        buttonKeys.clear();
        buttonViews.clear();
        buttons.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //设置标题
        titleView = (TextView) view.findViewById(R.id.txt_hint_title);
        titleView.setText(title);
        //设置标题是否显示
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        //设置提示
        contentView = (TextView) view.findViewById(R.id.txt_hint_content);
        contentView.setText(message);
        contentView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        //设置按钮
        LinearLayout layout = view.findViewById(R.id.btnLayout);
        // The layout's own cancel button, used only when a "CANCEL" key was set, and left as the
        // layout defines it otherwise.
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        Iterator<String> it = this.buttonKeys.iterator();
        while (it.hasNext()) {
            String buttonKey = it.next();
            switch (buttonKey) {
                case "CANCEL":
                    cancelBtn.setVisibility(buttons.get(buttonKey).getVisibility());
                    cancelBtn.setText(buttons.get(buttonKey).getText());
                    // A colour of 0 keeps the colour from the layout. No theme colour is applied
                    // here, unlike HintDialog.
                    if (buttons.get(buttonKey).getTextColor() != 0) {
                        cancelBtn.setTextColor(buttons.get(buttonKey).getTextColor());
                    }
                    // A null listener falls back to onClick, which dismisses the dialog.
                    cancelBtn.setOnClickListener(buttons.get(buttonKey).getListener() == null ? this::onClick : buttons.get(buttonKey).getListener());
                    buttonViews.put(buttonKey, cancelBtn);
                    break;
                default:
                    addButton(layout, buttonKey);
                    break;
            }
        }
    }

    /**
     * Called only for keys other than "CANCEL", and appends one inflated row per call.
     */
    void addButton(LinearLayout btnLayout, String buttonKey) {
        View btnView = getLayoutInflater().inflate(R.layout.dialog_fragment_warn_button, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        btnView.setLayoutParams(params);
        View topDivider = btnView.findViewById(R.id.top_divider_line);
        Button button = (Button) btnView.findViewById(R.id.btn_action);
        button.setTag(buttonKey);

        if (buttons.get(buttonKey).getTextColor() != 0) {
            button.setTextColor(buttons.get(buttonKey).getTextColor());
        }
        if (buttons.containsKey(buttonKey)) {
            button.setText(buttons.get(buttonKey).getText());
        } else {
            button.setText(null);
        }
        if (buttons.containsKey(buttonKey)) {
            // The divider test reads the title and message fields rather than view visibility.
            // With both empty, only the first appended row hides its divider, and later rows
            // follow their button's visibility.
            topDivider.setVisibility((TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && btnLayout.getChildCount() == 0) ? View.GONE : buttons.get(buttonKey).getVisibility());
            button.setVisibility(buttons.get(buttonKey).getVisibility());
        } else {
            topDivider.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }

        if (buttons.containsKey(buttonKey)) {
            // The listener is set on the row view, while setButton later sets it on the stored
            // Button.
            btnView.setOnClickListener(buttons.get(buttonKey).getListener() == null ? this::onClick : buttons.get(buttonKey).getListener());
        } else {
            btnView.setOnClickListener(this);
        }
        buttonViews.put(buttonKey, button);

        btnLayout.addView(btnView);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_fragment_warn, container, false);
    }
    /**
     * Replaces the key's configuration. If a Button already exists, it updates the text, the
     * colour only when non-zero, the visibility and the listener.
     */
    public void setButton(String buttonKey, DialogButton button) {
        addButtonKey(buttonKey);
        buttons.put(buttonKey, button);
        if (this.buttonViews.containsKey(buttonKey) && (Button) this.buttonViews.get(buttonKey) != null) {
            ((Button) this.buttonViews.get(buttonKey)).setText(button.getText());
            if (button.getTextColor() != 0) {
                ((Button) this.buttonViews.get(buttonKey)).setTextColor(button.getTextColor());
            }
            ((Button) this.buttonViews.get(buttonKey)).setVisibility(button.getVisibility());
            ((Button) this.buttonViews.get(buttonKey)).setOnClickListener(button.getListener() == null ? this::onClick : button.getListener());
        }

    }

    public void setMessage(CharSequence message) {
        // Null or empty input leaves the stored message unchanged, so it cannot be cleared this
        // way.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }

        if (contentView != null) {
            contentView.setText(this.message);
            contentView.setVisibility(TextUtils.isEmpty(this.message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        // Same rule as setMessage: an empty title keeps the previous one.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }

        if (titleView != null) {
            titleView.setText(this.title);
            titleView.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Bottom gravity with a width ratio of 1 answers the BaseDialogFragment hooks for this dialog.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }


    /**
     * Default handler for any button without its own listener.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
