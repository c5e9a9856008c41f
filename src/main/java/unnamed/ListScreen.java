/*
 * Builds one MenuItem row per {label, value} item, stacked one row height apart, and turns FIRE on
 * a row into the command baseCommand plus the row index, which itemValue maps back to the value.
 */
package unnamed;

import java.util.Vector;

/**
 * One row per item ({label, value}); choosing row i sends baseCommand + i.
 */
public class ListScreen extends AppScreen {
    public int screenId;
    private Vector items;
    private int baseCommand;

    public ListScreen(int screenId, Vector items, int baseCommand) {
        this.screenId = screenId;
        this.items = items;
        this.baseCommand = baseCommand;
        int rowHeight = Theme.font(0).getHeight() + Theme.metrics.rowPadding;
        for (int i = 0; i < items.size(); ++i) {
            MenuItem row = new MenuItem(((String[]) items.elementAt(i))[0], 0);
            row.y = i * rowHeight;
            row.height = rowHeight;
            list.add(row);
        }
        addCommandId(2);
        addCommandId(3);
        addCommandId(4);
    }

    /** The value of the row the command chose, or null. */
    public String itemValue(int command) {
        int index = command - baseCommand;
        // With baseCommand 100, command 102 gives item 2's value; commands outside the rows give
        // null.
        return index >= 0 && index < items.size() ? ((String[]) items.elementAt(index))[1] : null;
    }

    protected void onKey(int action) {
        int count = list.children.size();
        // UP and DOWN stop at the first and last row rather than wrapping, and the newly focused
        // row is told through onSelected.
        if ((action == UP && list.selectedIndex > 0) || (action == DOWN && list.selectedIndex < count - 1)) {
            list.selectedIndex += action == UP ? -1 : 1;
            ((MenuItem) list.children.elementAt(list.selectedIndex)).onSelected();
        } else if (action == FIRE && count > 0) {
            navigator.handleKey(this, baseCommand + list.selectedIndex);
        }
    }
}
