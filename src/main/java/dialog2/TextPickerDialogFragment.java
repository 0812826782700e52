/*
 * Shows a single wheel for choosing one string from an array. Callers set the items, the starting
 * index and a listener before the view is created. onViewCreated maps the wheel's integer values 0
 * to length-1 onto the item strings. Confirm copies the wheel's value into selectedIndex, reports
 * the index and its string to the listener, and dismisses. The cancel view is hidden.
 */
package dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.fragment.dialog.picker.base.BaseNumberPicker;

import dialog.BaseDialogFragment;
import config.AppConfig;

public class TextPickerDialogFragment extends BaseDialogFragment {
    private OnItemPickedListener listener;
    private String[] items = new String[]{};
    private int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_text, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        final BaseNumberPicker picker = (BaseNumberPicker) view.findViewById(R.id.item_picker);
        picker.setDisplayedValues(items);
        picker.setMinValue(0);
        // The wheel values are array indices. For example, three items give values 0 to 2.
        picker.setMaxValue(items.length - 1);
        // selectedIndex must lie in 0 to length-1 so that it matches a displayed item.
        picker.setValue(selectedIndex);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, scrolling stops at the first and last items instead of cycling.
        picker.setWrapSelectorWheel(false);
        picker.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.picker_cancel:
                        TextPickerDialogFragment.this.dismiss();
                        break;
                    case R.id.picker_confirm:
                        // The index is copied only on confirm; scrolling without confirming leaves
                        // selectedIndex and getSelectedItem unchanged.
                        selectedIndex = picker.getValue();
                        if (listener != null) {
                            listener.onItemPicked(selectedIndex, items[selectedIndex]);
                        }
                        dismiss();
                        break;
                }
            }
        };

        TextView confirm = (TextView) view.findViewById(R.id.picker_confirm);
        confirm.setTextColor(Color.parseColor(AppConfig.themeColor));
        confirm.setOnClickListener(clickListener);
        TextView cancel = (TextView) view.findViewById(R.id.picker_cancel);
        cancel.setVisibility(View.GONE);
        cancel.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancel.setOnClickListener(clickListener);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    /**
     * Guards the empty array, which would otherwise fail on indexing. It otherwise returns the
     * item at the preset or last confirmed index.
     */
    public String getSelectedItem() {
        if (items.length == 0) {
            return "";
        }
        return items[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * selectedIndex is not reset here, so it must still be a valid index into the new array.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnItemPickedListener(OnItemPickedListener listener) {
        this.listener = listener;
    }

    public interface OnItemPickedListener {
        void onItemPicked(int position, String item);
    }
}
