package unit;

// Bridge: kotlin.Unit, held in locals typed Unit and returned as a coroutine body's result, which its
// callers ignore (kotlin.Unit itself is final, so it can't be named under this name).
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
