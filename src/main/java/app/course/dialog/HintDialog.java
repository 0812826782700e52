/*
 * Builds a centred hint dialog with an optional title, an optional message and a row or column of
 * buttons identified by string keys. Callers configure it through setTitle, setMessage, the
 * setButton methods and setOrientation, either before or after the view exists. Values are stored
 * in fields and are also pushed straight to the views once onViewCreated has created them.
 * buttonKeys keeps the order and uniqueness of keys, buttons holds each key's DialogButton, and
 * buttonViews maps keys to created Buttons. dismiss empties all three, so a reused instance starts
 * with no buttons.
 */
package app.course.dialog;

import android.graphics.Color;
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

import config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HintDialog extends BaseDialogFragment implements View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView contentView;
    /**
     * Aligns only the message text. The dialog's own placement comes from getGravity, which always
     * returns centre.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Keys stay in the order they were first set. addButtonKey skips a key that is already
     * present, so setting a key again does not move it.
     */
    private ArrayList<String> buttonKeys = new ArrayList<>();
    private HashMap<String, Button> buttonViews = new HashMap<>();
    private HashMap<String, DialogButton> buttons = new HashMap<>();
    /**
     * setOrientation only stores this value, so it takes effect only if it is called before
     * onViewCreated.
     */
    private int orientation = LinearLayout.VERTICAL;//水平 LinearLayout.HORIZONTAL  垂直 LinearLayout.VERTICAL

    private void addButtonKey(String buttonKey) {
        if (!buttonKeys.contains(buttonKey))
            buttonKeys.add(buttonKey);
    }

    @Override
    public void dismiss() {
        // Clearing happens after super.dismiss. Any later show of the same instance needs its
        // buttons set again.
        super.dismiss();
        buttonKeys.clear();
        buttonViews.clear();
        buttons.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = (TextView) view.findViewById(R.id.txt_hint_title);
        //设置标题
        titleView.setText(title);
        //设置标题是否显示
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        //设置提示
        contentView = (TextView) view.findViewById(R.id.txt_hint_content);
        contentView.setText(message);
        contentView.setGravity(gravity);
        contentView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        //设置按钮
        LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
        btnLayout.setOrientation(orientation);

        // Each key gets a freshly inflated button row, which is configured and then appended, so
        // buttons appear in key order.
        Iterator<String> it = buttonKeys.iterator();
        while (it.hasNext()) {
            String buttonKey = it.next();
            View btnView = getLayoutInflater().inflate(R.layout.dialog_fragment_hint_button, null);
            // Width MATCH_PARENT with weight 1 makes buttons share the width equally in a
            // horizontal layout.
            btnView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View topDivider = btnView.findViewById(R.id.top_divider_line);
            View leftDivider = btnView.findViewById(R.id.left_divider_line);
            Button button = (Button) btnView.findViewById(R.id.btn_action);
            button.setTag(buttonKey);
            // A colour of 0 falls back to the theme colour.
            if (buttons.get(buttonKey).getTextColor() != 0) {
                button.setTextColor(buttons.get(buttonKey).getTextColor());
            } else {
                button.setTextColor(Color.parseColor(AppConfig.themeColor));
            }
            if (buttons.containsKey(buttonKey)) {
                button.setText(buttons.get(buttonKey).getText());
            } else {
                button.setText(null);
            }
            if (buttons.containsKey(buttonKey)) {
                // The top divider is hidden only for the first row when both title and message are
                // hidden. For example, with no title, no message and two buttons, the first row
                // has childCount 0 and loses its divider, while the second row follows its
                // button's visibility.
                topDivider.setVisibility((titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && btnLayout.getChildCount() == 0) ? View.GONE : buttons.get(buttonKey).getVisibility());
                switch (orientation) {
                    case LinearLayout.HORIZONTAL: {
                        // In a horizontal row the first button gets no left divider, and later
                        // ones follow their button's visibility.
                        leftDivider.setVisibility(btnLayout.getChildCount() == 0 ? View.GONE : buttons.get(buttonKey).getVisibility());
                        break;
                    }
                    case LinearLayout.VERTICAL: {
                        leftDivider.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        break;
                }
                button.setVisibility(buttons.get(buttonKey).getVisibility());
            } else {
                topDivider.setVisibility(View.GONE);
                leftDivider.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
            if (buttons.containsKey(buttonKey)) {
                // The listener goes on the inflated row, with dismissal as the default. The later
                // setters attach theirs to the Button stored in buttonViews.
                btnView.setOnClickListener(buttons.get(buttonKey).getListener() == null ? this::onClick : buttons.get(buttonKey).getListener());
            } else {
                btnView.setOnClickListener(this);
            }
            switch (orientation) {
                case LinearLayout.HORIZONTAL: {
                    // An empty buttonViews also marks the first button, whose left divider stays
                    // hidden.
                    if (buttonViews.isEmpty())
                        leftDivider.setVisibility(View.GONE);
                    break;
                }
                case LinearLayout.VERTICAL: {
                    leftDivider.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
            // Recording the Button lets setButton, setButtonText and setButtonListener update it
            // after the view exists.
            buttonViews.put(buttonKey, button);
            btnLayout.addView(btnView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_hint, container, false);
        return view;
    }

    /**
     * Replaces the key's whole configuration. On a live Button it updates the text, the colour
     * only when non-zero, the visibility and the listener.
     */
    public void setButton(String buttonKey, DialogButton button) {
        addButtonKey(buttonKey);
        buttons.put(buttonKey, button);
        if (buttonViews.containsKey(buttonKey)) {
            if (buttonViews.get(buttonKey) != null) {
                buttonViews.get(buttonKey).setText(button.getText());
                if (button.getTextColor() != 0) {
                    buttonViews.get(buttonKey).setTextColor(button.getTextColor());
                }
                buttonViews.get(buttonKey).setVisibility(button.getVisibility());
                buttonViews.get(buttonKey).setOnClickListener(button.getListener() == null ? this::onClick : button.getListener());
            }
        }
    }

    /**
     * With no configuration yet, this creates one with null text and VISIBLE state around the
     * listener.
     */
    public void setButtonListener(String buttonKey, View.OnClickListener listener) {
        addButtonKey(buttonKey);
        if (buttons.containsKey(buttonKey))
            buttons.get(buttonKey).setListener(listener);
        else {
            buttons.put(buttonKey, new DialogButton(null, View.VISIBLE, listener));
        }
        if (buttonViews.containsKey(buttonKey)) {
            if (buttonViews.get(buttonKey) != null) {
                buttonViews.get(buttonKey).setOnClickListener(listener);
            }
        }
    }

    /**
     * With no configuration yet, this creates one with default visibility and no listener.
     */
    public void setButtonText(String buttonKey, String text) {
        addButtonKey(buttonKey);
        if (buttons.containsKey(buttonKey))
            buttons.get(buttonKey).setText(text);
        else {
            buttons.put(buttonKey, new DialogButton(text));
        }
        if (buttonViews.containsKey(buttonKey)) {
            if (buttonViews.get(buttonKey) != null)
                buttonViews.get(buttonKey).setText(text);
        }
    }

    public void setMessage(CharSequence message) {
        // Null or empty input is ignored, so setMessage("") keeps the earlier message rather than
        // clearing it. The view is still refreshed from the stored value.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
        if (contentView != null) {
            contentView.setText(this.message);
            contentView.setVisibility(TextUtils.isEmpty(this.message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (contentView != null)
            contentView.setGravity(gravity);
    }

    public void setTitle(CharSequence title) {
        // Same rule as setMessage: an empty title never replaces a stored one.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (titleView != null) {
            titleView.setText(this.title);
            titleView.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public double getWidthRatio() {
        return 0.7;
    }

    /**
     * True for any key passed to a setter since the last dismiss, even if no view has been built
     * for it.
     */
    public boolean hasButton(String buttonKey) {
        return buttonKeys.contains(buttonKey);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Default handler for buttons without their own listener.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
