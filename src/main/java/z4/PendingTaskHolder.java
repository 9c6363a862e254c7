package z4;

// Bridge: kotlin.jvm.internal.Ref.ObjectRef (value is element).
public final class PendingTaskHolder {
    public Object value;
}
