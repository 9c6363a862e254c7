/*
 * Empty abstract subclass of CoroutineDelays; it adds no members.
 */
package app.accessibility;

public abstract class ScrollStateBaseT extends app.util.CoroutineDelays {
}
