/*
 * Empty abstract subclass of CoroutineDelays; it adds no members.
 */
package app.accessibility;

public abstract class ScrollStateBaseZ extends app.util.CoroutineDelays {
}
