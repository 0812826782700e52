/*
 * Callback reporting an item together with an int action code.
 */
package ui.recycler;

public interface OnItemActionListener<O> {
    void onItemAction(O item, int action);
}
