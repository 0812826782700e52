package app.element;

/**
 * A decoded character of a pair: its value and its checksum portion.
 */
public final class Edge {
    private final int value;
    private final int checksumPortion;

    public Edge(int value, int checksumPortion) {
        this.value = value;
        this.checksumPortion = checksumPortion;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Edge)) return false;
        Edge that = (Edge) o;
        return value == that.value && checksumPortion == that.checksumPortion;
    }

    @Override
    public int hashCode() {
        return value ^ checksumPortion;
    }

    @Override
    public String toString() {
        return value + "(" + checksumPortion + ')';
    }
}
