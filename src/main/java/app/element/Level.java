package app.element;

/**
 * The finder pattern of a pair, identified by its value.
 */
public final class Level {
    private final int value;

    public Level(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Level && value == ((Level) o).value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
