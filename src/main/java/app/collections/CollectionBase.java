package app.collections;

/**
 * Adds no members of its own; CollectionUtils reaches app.util.CoroutineDelays through this class.
 */
abstract public class CollectionBase extends app.util.CoroutineDelays {
}
