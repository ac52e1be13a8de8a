/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.imaging;

/**
 * A clockwise turn of an image in quarter turns.
 */
public enum Rotation {

    Rotate0, Rotate90, Rotate180, Rotate270;

    public Rotation rotateClockwise() {
        return values()[(ordinal() + 1) % 4];
    }

    public Rotation rotateCounterClockwise() {
        return values()[(ordinal() + 3) % 4];
    }

    int getQuarterTurns() {
        return ordinal();
    }
}
