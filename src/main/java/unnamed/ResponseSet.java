package unnamed;

/**
 * The answers a DataCallback processes.
 */
public class ResponseSet {
}
