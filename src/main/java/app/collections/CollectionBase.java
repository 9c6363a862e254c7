package app.collections;

/**
 * Adds no members of its own; CollectionUtils reaches v.c_2 through this class.
 */
abstract public class CollectionBase extends v.c_2 {
}
