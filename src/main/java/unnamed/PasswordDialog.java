package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that asks the user for a password.
 */
public class PasswordDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private final JPanel     panel = new JPanel();
	     JPasswordField      passwordField;
	private Component                         owner;

	  /**
	 * Only the first few chars are required
	 */
	private int                       maxLength = 8;
	private final char echoChar = '\u2022';

	/**
	 * The default Cancel action
	 */
	        ActionListener      escapeListener              =
			e ->
			{
				passwordField.setText("");
				close();
			};

    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] strs = new String[34];
        int strs_idx = 0;
        String code = "";
        int l = code.length();
        char state = '\f';
        int pos = -1;
        if (l == 0) { java.util.Arrays.fill(strs, ""); strings = strs; } else
        outer:
        while ( true ) {
            int i2 = 64;
            pos++;
            String encoded = code.substring(pos, pos+state);
            int mode = -1;
            while ( true ) {
                int mode2 = mode;
                char[] chars1 = encoded.toCharArray();
                char[] chars = chars1;
                int chars_length = chars.length;
                int i = 0;
                int loop_cond;
                if(chars_length <=1) loop_cond=0;
                else loop_cond=1;
                while(true) {
                    if ( loop_cond == 1 ) {
                        if ( chars_length > i ) {
                            loop_cond=0;
                        } else {
                            String result = new String(chars1).intern();
                            switch(mode2) {
                                case 0:
                                    strs[strs_idx++] = result;
                                    pos = pos+state;
                                    if ( pos < l ) {
                                        state = code.charAt(pos);
                                        break;
                                    }
                                    strings = strs;
                                    break outer;
                                default:
                                    strs[strs_idx++] = result;
                                    pos = pos+state;
                                    if ( pos < l ) {
                                        state = code.charAt(pos);
                                        continue outer;
                                    }
                                    code = "";
                                    l = code.length();
                                    state = '\u0007';
                                    pos = -1;
                                    break;
                            }

                            i2 = 76;
                            pos = pos+1;
                            encoded = code.substring(pos, pos+state);
                            mode = 0;
                            // next, continue the string handling loop
                            break;
                        }
                    } else {
                        chars[i] = (char) (chars[i] ^ (i2 ^ (new int[] { 101, 90, 123, 1, 15, 42, 49 })[i % 7]));
                        i = i+1;
                        if (i2 == 0) {
                            loop_cond=0;
                        } else {
                            loop_cond=1;
                        }
                    }
                }
            }
        }
    }



	/**
	 * Convenience method to get the entered password.
	 * @return	The password
	 */
	public String getPassword()
    {
        return String.valueOf(passwordField.getPassword());
    }

    public static void main(String[] args)
    {
        try
        {
            PasswordDialog pd    = new PasswordDialog(null);
            pd.setDefaultCloseOperation(  DISPOSE_ON_CLOSE);

            String password = pd.askPassword();
            JOptionPane.showMessageDialog(null, strings[8]+ password, strings[2], JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            LogUtils.logger.debug(LogUtils.describe(e));
        }
    }

    /**
     * Create the dialog.
     */
    public PasswordDialog(Window owner)
    {
        super(owner, ModalityType.APPLICATION_MODAL);
        LicenseUtils.getCounters();
        setTitle(strings[21]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.owner = owner;
        setType(Type.UTILITY);
        setResizable(false);
        KeyStroke escapeButton    = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeListener, escapeButton, JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new DialogWindowListener( this));
        {
            getContentPane()
                    .setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
            panel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane()
                    .add(panel, strings[31]);
            panel.setLayout(new MigLayout( "", strings[11], strings[0]));
            {
                JLabel label = new JLabel("");
                label.setIcon(Utils.icon(strings[13], strings[4], 24));
                panel.add(label, strings[28]);
            }
            {
                JLabel label = new JLabel(strings[9]);
                label.setFont(new Font(strings[10], Font.BOLD, 16));
                panel.add(label, strings[19]);
            }
            {
                JButton button = new JButton("");
                button.addMouseListener(new DialogMouseListener(this));
                panel.add(button, strings[30]);
                button.setContentAreaFilled(false);
                button.setBorder(null);
                button.setIcon(Utils.icon(strings[29], strings[20], 24));
                button.setPressedIcon(Utils.icon(strings[29], strings[17], 24));
            }
            {
                JPanel panel_2 = new JPanel();
                panel.add(panel_2, strings[14]);
                panel_2.setLayout(new MigLayout(strings[33], strings[24], strings[26]));
                {
					passwordField = new JPasswordField();
					passwordField.setEchoChar(echoChar);
					passwordField.setText("");
					passwordField.addActionListener(e -> close());
					passwordField.setHorizontalAlignment(SwingConstants.CENTER);
					passwordField.setFont(new Font(strings[15], Font.BOLD, 40));
					passwordField.setText("");
					ChangeBinder.bind(passwordField, this::limitLength);
					panel_2.add(passwordField, strings[3]);
					passwordField.setColumns(10);
                }
            }
        }
        {
            JPanel buttonPane = new JPanel();
            getContentPane().add(buttonPane, strings[5]);
            buttonPane.setLayout(new MigLayout("", strings[18], strings[1]));
            {
                JButton cancelButton = new JButton(strings[22]);
                cancelButton.addActionListener(
					e ->
					{
						passwordField.setText("");
						close();
					});
                cancelButton.setActionCommand(strings[7]);
                cancelButton.setIcon(Utils.icon(strings[29], strings[25], 16));
                buttonPane.add(cancelButton, strings[27]);
            }
            {
                JButton okButton = new JButton(strings[32]);
                okButton.addActionListener(e -> close());
                okButton.setFont(new Font(strings[23], Font.BOLD, 14));
                okButton.setActionCommand(strings[12]);
                okButton.setIcon(Utils.icon(strings[29], strings[16], 16));
                buttonPane.add(okButton, strings[6]);
                getRootPane().setDefaultButton(okButton);
            }
        }
        passwordField.setText("");
        pack();
        if ( Counter.value() != 0 )
        {
            LicenseUtils.setCounters( new Counter[ 5 ]);
        }
    }

    /**
     * Only collect a certain number of characters.
     * @param	theEvent	the change event of the text field
     */
    private void limitLength(ChangeEvent theEvent)
    {
        JTextField passwordField = (JTextField) theEvent.getSource();
        if ( passwordField != null )
        {
            String text = passwordField.getText();
            if ( text.length() > maxLength )
            {
                passwordField.setText( text.substring(0, maxLength));
            }
        }
    }

    /**
     * Invoke the password dialog modally.
     * @return	The entered password.
     */
    public String askPassword()
    {
        this.setLocationRelativeTo(owner);
        setVisible(true);
        return getPassword();
    }

    /**
     * Close the dialog. This does not clear the password.
     */
    final void close()
    {
        setVisible(false);
        dispose();
    }
}
