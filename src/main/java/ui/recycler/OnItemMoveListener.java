/*
 * Callback reporting that an item moved between two positions.
 */
package ui.recycler;

public interface OnItemMoveListener<O> {
    void onItemMove(int fromPosition, int toPosition);
}
