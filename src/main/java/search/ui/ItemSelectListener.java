/*
 * Single-method callback that hands a chosen item of type O to its receiver.
 */
package search.ui;

public interface ItemSelectListener<O> {

    void onItemSelected(O o);
}
