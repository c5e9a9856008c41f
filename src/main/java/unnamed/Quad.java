package unnamed;

/**
 * A map area that a DataCallback fetches for.
 */
public class Quad {
}
