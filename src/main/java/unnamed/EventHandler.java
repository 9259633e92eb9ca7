/*
 * Declares one callback method that takes a TargetRef.
 */
package unnamed;

public interface EventHandler {
    void handle(TargetRef ref);
}
