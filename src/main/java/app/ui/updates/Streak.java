/*
 * Mutable record of one streak's x, y, length, speed, alpha and width. equals, hashCode and
 * toString are taken over all six fields.
 */
package app.ui.updates;

public final class Streak {
    public float x;
    public float y;
    public float length;
    public float speed;
    public int alpha;
    public float width;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Streak)) {
            return false;
        }
        Streak other = (Streak) o;
        // Float.compare treats NaN as equal to NaN and keeps 0.0f apart from -0.0f, matching
        // Float.hashCode. alpha, the one int field, is compared with ==.
        if (Float.compare(x, other.x) != 0) {
            return false;
        }
        if (Float.compare(y, other.y) != 0) {
            return false;
        }
        if (Float.compare(length, other.length) != 0) {
            return false;
        }
        if (Float.compare(speed, other.speed) != 0) {
            return false;
        }
        if (alpha != other.alpha) {
            return false;
        }
        return Float.compare(width, other.width) == 0;
    }

    @Override
    public final int hashCode() {
        // The fields are folded in declaration order with the factor 31, and overflow wraps.
        // Changing a streak after storing it in a hashed collection breaks lookups for it.
        int result = Float.hashCode(x);
        result = result * 31 + Float.hashCode(y);
        result = result * 31 + Float.hashCode(length);
        result = result * 31 + Float.hashCode(speed);
        result = result * 31 + Integer.hashCode(alpha);
        return result * 31 + Float.hashCode(width);
    }

    @Override
    public final String toString() {
        return "Streak(x=" + x + ", y=" + y + ", length=" + length + ", speed=" + speed + ", alpha=" + alpha + ", width=" + width + ")";
    }
}
