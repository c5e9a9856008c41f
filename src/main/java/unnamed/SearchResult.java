package unnamed;

/**
 * One result of a search query.
 */
public class SearchResult {
}
