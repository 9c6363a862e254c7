package g2;

// Bridge: kotlin.NoWhenBranchMatchedException.
public final class NoWhenBranchException extends kotlin.NoWhenBranchMatchedException {
}
