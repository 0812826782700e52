/*
 * Shows a list of strings as tags in the layout type given to the constructor, one text per tag,
 * with no click handling.
 */
package adapters;

import tag.layout.TagLayoutAdapter;
import tag.layout.TagLayoutType;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends TagLayoutAdapter {
    private List<String> items;


    public TextAdapter(List<String> items, TagLayoutType type) {
        super(type);

        this.items = items;
        // A null list, from here or from setItems, becomes an empty one, so getItemCount never
        // sees null.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }


    @Override
    protected void bindItem(CheckItemHolder holder, int position) {
        String item = items.get(position);
        holder.checkBox.setText(item);
    }


    public void setItems(List<String> items) {
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
