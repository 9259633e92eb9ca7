package unnamed;

/**
 * Marks dialog content that handles the confirm keys itself.
 */
public interface InteractiveScreen
{
}
