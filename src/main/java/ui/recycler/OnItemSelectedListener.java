/*
 * Callback reporting the item that was selected by the user.
 */
package ui.recycler;

public interface OnItemSelectedListener<O> {
    void onItemSelected(O item);
}
