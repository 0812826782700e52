/*
 * Immutable pair of data characters with a finder pattern and an active flag. Equality and hashing
 * use only the two characters and the pattern, and any of them may be null. The flag therefore
 * never decides whether two pairs match.
 */
package app.state;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

final class EdgePair {
    private final DataCharacter first;
    private final DataCharacter second;
    private final FinderPattern level;
    private final boolean active;

    /**
     * The right argument is stored as first and left as second, so callers must pass them in that
     * order.
     */
    EdgePair(DataCharacter right, DataCharacter left, FinderPattern level, boolean active) {
        this.first = right;
        this.second = left;
        this.level = level;
        this.active = active;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EdgePair))
            return false;

        final EdgePair another = (EdgePair) obj;
        // Active is not compared, so two pairs that differ only in that flag are equal.
        return sameOrBothNull(this.first, another.first)
                && sameOrBothNull(this.second, another.second)
                && sameOrBothNull(this.level, another.level);
    }

    @Override
    public String toString() {
        // A null level prints as "null"; otherwise its value is printed rather than the pattern
        // itself.
        return "[ " + this.first + " , " + this.second + " : "
                + (this.level == null ? "null" : this.level.getValue()) + " ]";
    }

    // a와 b가 서로 같거나 둘다 null값일 때 true
    private static boolean sameOrBothNull(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // null이면 0, 아니면 해시 값
    private static int hashOrZero(final Object o) {
        return o == null ? 0 : o.hashCode();
    }

    // GETTER
    FinderPattern getLevel() {
        return level;
    }

    DataCharacter getFirst() {
        return first;
    }

    DataCharacter getSecond() {
        return second;
    }

    public boolean hasNoSecond() {
        return second == null;
    }

    @Override
    public int hashCode() {
        // XORs the hashes of the same three fields that equals compares, with null counting as 0,
        // so equal pairs always hash equally. Pairs with first and second swapped also get the
        // same hash.
        return hashOrZero(this.first)
                ^  hashOrZero(this.second)
                ^  hashOrZero(this.level);
    }
}
