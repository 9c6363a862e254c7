/*
 * Mutable record of one particle's position, velocity, size, alpha, life and maxLife, and
 * colorType. equals, hashCode and toString are built from all nine fields.
 */
package app.ui.updates;

public final class Particle {
    public float x;
    public float y;
    public float speedX;
    public float speedY;
    public float size;
    /**
     * alpha is an int, unlike the float fields around it, so equals compares it with == and
     * hashCode uses Integer.hashCode.
     */
    public int alpha;
    public float life;
    public float maxLife;
    public int colorType;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Particle)) {
            return false;
        }
        Particle other = (Particle) o;
        // The float fields use Float.compare. Two particles with NaN in the same field count as
        // equal, and 0.0f and -0.0f count as different, in step with Float.hashCode.
        if (Float.compare(x, other.x) != 0) {
            return false;
        }
        if (Float.compare(y, other.y) != 0) {
            return false;
        }
        if (Float.compare(speedX, other.speedX) != 0) {
            return false;
        }
        if (Float.compare(speedY, other.speedY) != 0) {
            return false;
        }
        if (Float.compare(size, other.size) != 0) {
            return false;
        }
        if (alpha != other.alpha) {
            return false;
        }
        if (Float.compare(life, other.life) != 0) {
            return false;
        }
        if (Float.compare(maxLife, other.maxLife) != 0) {
            return false;
        }
        return colorType == other.colorType;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, in declaration order; int
        // overflow simply wraps. Every field is mutable, so changing one after inserting the
        // particle into a hashed collection hides it from lookups.
        int result = Float.hashCode(x);
        result = result * 31 + Float.hashCode(y);
        result = result * 31 + Float.hashCode(speedX);
        result = result * 31 + Float.hashCode(speedY);
        result = result * 31 + Float.hashCode(size);
        result = result * 31 + Integer.hashCode(alpha);
        result = result * 31 + Float.hashCode(life);
        result = result * 31 + Float.hashCode(maxLife);
        return result * 31 + Integer.hashCode(colorType);
    }

    @Override
    public final String toString() {
        return "Particle(x=" + x + ", y=" + y + ", speedX=" + speedX + ", speedY=" + speedY + ", size=" + size
                + ", alpha=" + alpha + ", life=" + life + ", maxLife=" + maxLife + ", colorType=" + colorType + ")";
    }
}
