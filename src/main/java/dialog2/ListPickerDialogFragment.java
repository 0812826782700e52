/*
 * Shows a RecyclerView of selectable items and tracks the user's choices, enabling confirm only
 * while something is chosen. Callers supply items, mode, preselected labels and listeners before
 * the view exists. onViewCreated builds a SelectableListAdapter subclass whose onItemSelected
 * callback updates two lists in step: selectedKeys holds item values and selectedValues holds item
 * labels. onDestroyView clears the item list and both selection lists, so a caller must read
 * getSelectedValues before the view is destroyed, for example inside its confirm listener.
 */
package dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import adapters.SelectableListAdapter;
import app.helper.DrawableFactory;
import dialog.BaseDialogFragment;
import config.AppConfig;

import java.util.ArrayList;

public class ListPickerDialogFragment<O extends SelectableListAdapter.SelectableItem> extends BaseDialogFragment {


    private CharSequence titleText, contentText, confirmText, cancelText;
    /**
     * CHECK is the default, so selections toggle and several items may be chosen at once.
     */
    private SelectableListAdapter.SelectionMode selectionMode = SelectableListAdapter.SelectionMode.CHECK;
    private ArrayList<O> items = new ArrayList<>();
    /**
     * selectedKeys collects each chosen item's getValue() and selectedValues its getLabel(); only
     * the label list is exposed through the getter and setter.
     */
    private ArrayList<String> selectedKeys = new ArrayList<>(), selectedValues = new ArrayList<>();
    private TextView titleView, contentView;
    private View divider;
    private Button confirmButton, cancelButton;
    private View.OnClickListener confirmListener, cancelListener;

    private View.OnClickListener defaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dialog2.ListPickerDialogFragment.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_text_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        divider = view.findViewById(R.id.divide_title);
        // The title divider is hidden when exactly one label is preselected.
        if (selectedValues.size() == 1) {
            divider.setVisibility(View.GONE);
        }

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);

        contentView = (TextView) view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);

        SelectableListAdapter adapter = new SelectableListAdapter<O>(selectionMode, items) {
            @Override
            public void onItemSelected(SelectableItem item) {
                switch (selectionMode) {
                    // SINGLE replaces both lists with the one tapped item, so each list holds at
                    // most one entry.
                    case SINGLE:
                        selectedKeys.clear();
                        selectedKeys.add(item.getValue());
                        selectedValues.clear();
                        selectedValues.add(item.getLabel());
                        break;
                    // CHECK toggles the value and the label each on its own. For example, tapping
                    // an item with value "1" and label "A" adds both; tapping it again removes
                    // both. Items that share a label toggle the same label entry.
                    case CHECK:
                        if (selectedKeys.contains(item.getValue())) {
                            selectedKeys.remove(item.getValue());
                        } else {
                            selectedKeys.add(item.getValue());
                        }
                        if (selectedValues.contains(item.getLabel())) {
                            selectedValues.remove(item.getLabel());
                        } else {
                            selectedValues.add(item.getLabel());
                        }
                    default:
                        break;
                }
                // Re-evaluated after every tap. The callback only runs on user taps, after
                // onViewCreated has assigned confirmButton.
                confirmButton.setEnabled(!selectedValues.isEmpty());
            }
        };
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_text_list);
        list.setAdapter(adapter);
        // An empty item list hides the RecyclerView.
        list.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);

        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_confirm) : confirmText);


        confirmButton.setTextColor(
                DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        confirmButton.setOnClickListener(confirmListener == null ? defaultListener : confirmListener);
        // The initial enabled state comes from labels preset with setSelectedValues.
        confirmButton.setEnabled(!selectedValues.isEmpty());

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_cancel) : cancelText);

        cancelButton.setTextColor(
                DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        cancelButton.setOnClickListener(cancelListener == null ? defaultListener : cancelListener);
    }

    /**
     * A null list becomes an empty one. Both selections are cleared, so setSelectedValues must be
     * called after setItems for a preselection to survive. The list is kept by reference, and
     * onDestroyView later clears that same list.
     */
    public void setItems(ArrayList<O> items) {
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
        selectedKeys.clear();
        selectedValues.clear();
    }

    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.contentText = content;
        }
        if (contentView != null) {
            contentView.setText(contentText);
        }
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * Clears the caller's items list and the selection lists in place, so any reference obtained
     * from getSelectedValues also becomes empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.items.clear();
        this.selectedKeys.clear();
        selectedValues.clear();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public double getWidthRatio() {
        return 0.8;
    }

    /**
     * Returns the live list rather than a copy, so later taps and onDestroyView change what the
     * caller holds.
     */
    public ArrayList<String> getSelectedValues() {
        return selectedValues;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Stores the caller's list by reference. selectedKeys is left untouched, so preset labels have
     * no matching value entries.
     */
    public void setSelectedValues(ArrayList<String> selectedValues) {
        this.selectedValues = selectedValues;
    }
}
