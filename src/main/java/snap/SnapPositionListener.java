package snap;

/**
 * Notified when a RecyclerView driven by a SnapHelper settles on a new item.
 */
public interface SnapPositionListener {
    /**
     * position is the index of the item the list has settled on.
     */
    void onSnapPositionChanged(int position);
}
