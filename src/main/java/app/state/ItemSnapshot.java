/*
 * Snapshot of a list of edge pairs with a count and an expanded flag. Equality and hashing use the
 * list and the flag but never the count, so snapshots that differ only in count are equal.
 */
package app.state;

import java.util.ArrayList;
import java.util.List;

final class ItemSnapshot {
    private final List<EdgePair> items;
    private final int count;
    private final boolean expanded;

    ItemSnapshot(final List<EdgePair> items, final int count, final boolean expanded) {
        // The list is copied, so later changes to the caller's list leave this snapshot alone; a
        // null list throws here.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemSnapshot)) {
            return false;
        } else {
            final ItemSnapshot another = (ItemSnapshot) obj;
            return this.items.equals(another.getItems()) && this.expanded == another.expanded;
        }
    }

    // GETTER
    List<EdgePair> getItems() {
        // Returns the internal copy itself, so changes made through it alter this snapshot.
        return items;
    }

    int getCount() {
        return count;
    }

    boolean sameItems(final List<EdgePair> other) {
        // Compares only the list and ignores expanded, unlike equals.
        return this.items.equals(other);
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.expanded).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.items + " }";
    }
}
