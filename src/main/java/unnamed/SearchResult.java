package unnamed;

/**
 * One result of a search query: the item the server answered.
 */
public class SearchResult {
    public ValueList item;
}
