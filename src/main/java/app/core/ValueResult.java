/*
 * Wraps one payload as an Object value and prints it inside brackets.
 */
package app.core;

public final class ValueResult {
    public final Object value;

    public ValueResult(Payload value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return "[Result: <" + "Value: " + value + ">]";
    }
}
