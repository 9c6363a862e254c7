/*
 * Mutable value holder for one wave's radius, maxRadius, alpha and speed, with equals, hashCode
 * and toString built from all four fields.
 */
package app.ui.updates;

public final class EnergyWave {
    public float radius;
    public float maxRadius;
    public float alpha;
    public float speed;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EnergyWave)) {
            return false;
        }
        EnergyWave other = (EnergyWave) o;
        // Float.compare rather than == makes NaN equal to itself and tells 0.0f from -0.0f, which
        // keeps equals in step with Float.hashCode.
        if (Float.compare(radius, other.radius) != 0) {
            return false;
        }
        if (Float.compare(maxRadius, other.maxRadius) != 0) {
            return false;
        }
        if (Float.compare(alpha, other.alpha) != 0) {
            return false;
        }
        return Float.compare(speed, other.speed) == 0;
    }

    @Override
    public final int hashCode() {
        // The fields are mutable, so a wave changed after being put into a hash set or map is no
        // longer found under its old hash.
        int result = Float.hashCode(radius);
        result = result * 31 + Float.hashCode(maxRadius);
        result = result * 31 + Float.hashCode(alpha);
        return result * 31 + Float.hashCode(speed);
    }

    @Override
    public final String toString() {
        return "EnergyWave(radius=" + radius + ", maxRadius=" + maxRadius + ", alpha=" + alpha + ", speed=" + speed + ")";
    }
}
