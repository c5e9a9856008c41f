package unnamed;

/**
 * The search category tree, as the server sent it.
 */
public class CategoryTree {
    public ValueList tree;

    public CategoryTree(ValueList tree) {
        this.tree = tree;
    }
}
