/*
 * Swing action that binds a command to one argument at construction. Each time it fires, it runs
 * the command with that same argument and ignores the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class DispatchAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    final ViewContext owner;
    private final Command handler;
    /**
     * The argument is held for the action's whole lifetime, so every click passes the identical
     * object.
     */
    private final CommandArgument argument;

    DispatchAction(
            ViewContext owner,
            String name,
            Command handler,
            CommandArgument argument)
    {
        this.owner = owner;
        this.handler = handler;
        this.argument = argument;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.execute(argument);
    }
}
