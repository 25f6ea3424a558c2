/*
 * Mouse listener that fires an action on a double-click, passing the clicked component as the
 * source, unless the action is disabled; a third click has count 3 and does not fire it again.
 */
package ui;

import java.awt.event.*;

import javax.swing.Action;

public class DoubleClickAdapter extends MouseAdapter {

    private final Action action;

    public DoubleClickAdapter(Action action) {
        this.action = action;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
