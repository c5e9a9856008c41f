/*
 * Lets a screen hand out its popup menu, built only on request.
 */
package unnamed;

public interface MenuOwner {
    PopupMenu getMenu(boolean create);
}
