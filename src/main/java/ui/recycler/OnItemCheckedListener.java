/*
 * Callback reporting an item and whether it is now checked.
 */
package ui.recycler;

public interface OnItemCheckedListener<O> {
    void onItemChecked(O item, boolean checked);
}
