package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The base of the editing dialogs: a content area that the subclass fills in {@link #initContent()}, and a save and a
 * cancel button that call {@link #onSave()} and {@link #onCancel()}.
 */
@SuppressWarnings("serial")
public abstract class BaseDialog extends JDialog {

    /** Which dialog this is. */
    protected final byte kind;
    protected final JPanel contentArea = new JPanel();
    protected JComponent contentPanel;
    protected final JButton saveButton = new JButton();
    protected final JButton cancelButton = new JButton();
    private final java.util.List<JComponent> parts = new java.util.ArrayList<>();
    /** The document the dialog edits (its owner's). */
    protected Settings4 project;

    protected BaseDialog(final String title, final Frame owner, final byte kind) {
        // The dialog is modal.
        super(owner, title, true);
        this.kind = kind;
        contentArea.setLayout(new javax.swing.BoxLayout(contentArea, javax.swing.BoxLayout.Y_AXIS)); // the region names its parts are added under are blank: stack them
    }

    /** Builds the dialog: the content first, then the buttons below it. */
    protected void build() {
        // Nothing calls build from the constructor. Calling it there would run the subclass's
        // initContent before the subclass's fields are set.
        initContent();
        // Each call adds another listener, so build must run only once or onSave would run twice.
        saveButton.addActionListener(e -> onSave());
        cancelButton.addActionListener(e -> onCancel());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentArea, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack sizes the dialog to the content and buttons just added.
        layoutContent();
    }

    /** Fills {@link #contentArea}. */
    protected abstract void initContent();

    /** Lays the dialog out again after its content changed. */
    protected void layoutContent() {
        contentArea.revalidate();
        pack();
    }

    /**
     * Only hides the dialog without disposing it; subclasses add the saving.
     */
    protected void onSave() {
        setVisible(false);
    }

    protected void onCancel() {
        setVisible(false);
    }

    /** The document the dialog edits. */
    public Settings4 getSelection() {
        return project;
    }

    /** The application the dialog runs in. */
    public AppContext getDocument() {
        // This is the application singleton, not the document in project.
        return AppContext.getInstance();
    }

    /** A part of the dialog's content: it is enabled and disabled with the dialog. */
    public void addPart(final JComponent part) {
        // The part is only tracked for setEnabled; it is not added to the layout.
        parts.add(part);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Only registered parts follow the dialog; other components keep their own state.
        super.setEnabled(enabled);
        for (final JComponent part : parts) {
            part.setEnabled(enabled);
        }
    }

    /** A description of the dialog, for its help. */
    public String getDescription() {
        return getTitle();
    }
}
