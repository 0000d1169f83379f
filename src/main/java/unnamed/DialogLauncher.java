/*
 * Builds a modal settings dialog for one DemoOption mode. The constructor lays out sliders, two
 * text fields, four radio buttons and two color buttons in a MigLayout, then loads the stored
 * PatchSettings for that mode into them. The widgets and the PatchSettings object are shared
 * state: setSettings copies model values into the widgets, and confirmAndApply copies widget
 * values back after checking the two text fields and asking the user to confirm. The OK handler
 * then saves through ConfigStore and hides the dialog with result 0, which showAndGetResult
 * returns once its modal setVisible call returns. showFor is the static entry point that creates
 * the dialog, shows it and saves the settings when the result is 0.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DialogLauncher extends JDialog {
   private static final long serialVersionUID = 1L;
   
   /**
    * Model edited by the dialog; setSettings replaces it, while confirmAndApply and the color
    * chooser's OK handler change it in place.
    */
   private PatchSettings settings;
   private JColorChooser colorChooser;
   private JButton primaryColorButton;
   private JButton secondaryColorButton;
   /**
    * 0 when the primary color button opened the chooser and 1 for the secondary one; the shared
    * chooser OK handler reads it to choose which color to write.
    */
   private int colorTarget;
   private final ButtonGroup modeGroup;
   /**
    * Starts at 2 and becomes 0 only after a successful OK; showAndGetResult returns it, and
    * showFor treats only 0 as acceptance.
    */
   private int result;
   private DemoOption mode;
   private JSlider intensitySlider;
   private JRadioButton radioNone;
   private JRadioButton radioSmooth;
   private JRadioButton radioSharp;
   private JRadioButton radioBoth;
   private JTextField firstValueField;
   private JLabel firstValueLabel;
   private JTextField secondValueField;
   private JLabel secondValueLabel;
   private DoubleSlider offsetSlider;
   private DoubleSlider scaleSlider;
   private DoubleSlider gammaSlider;
   private JSlider levelSlider;
   private JTextArea infoArea;
   private JLabel intensityLabel;
   /**
    * updateLayoutState and the cancel handler compare this with 0, 1 and 2: 0 enables the form, 1
    * disables OK and makes cancel abort the task in DEMO_HQ_FLATTEN mode, and 2 disables cancel.
    */
   private int state;
   private JButton okButton;
   private JButton cancelButton;
   private JButton resetButton;
   private String okLabel;
   private String cancelLabel;
   private ConfigStore session;
   /**
    * Message keys and layout constraint strings looked up by index; the static initializer fills
    * them before any constructor runs.
    */
   private static final String[] labels;

   /**
    * Order matters here: every build method must run before setSettings, which writes into the
    * widgets they create, and updateLayoutState also needs the buttons and sliders. pack runs
    * before setLocationRelativeTo so the dialog is placed using its final size.
    */
   public DialogLauncher(Window parent, DemoOption mode) {
      super(parent, mode.getDisplayName() + Messages.get(labels[27]), Dialog.ModalityType.APPLICATION_MODAL);
      this.settings = null;
      this.modeGroup = new ButtonGroup();
      this.result = 2;
      this.mode = DemoOption.VIRTUAL;
      this.state = 0;
      String[] l = labels;
      this.mode = mode;
      this.session = ConfigStore.getInstance();
      this.okLabel = Messages.get(l[32]);
      this.cancelLabel = Messages.get(l[77]);
      this.colorChooser = new JColorChooser();
      this.colorChooser.setPreviewPanel(new JPanel());
      this.getContentPane().setLayout(new MigLayout("", l[79], l[22]));
      this.buildInfoArea();
      this.buildIntensityRow();
      this.buildFactorRows();
      this.buildModeRadios();
      this.buildColorButtons();
      this.buildScaleRow();
      this.buildGammaRow();
      this.buildLevelRow();
      this.buildOffsetRow();
      this.buildActionButtons();
      this.pack();
      this.setLocationRelativeTo(parent);
      // Loads the stored settings for this mode into the widgets, which also runs
      // updateMatchCount.
      this.setSettings(new PatchSettings(AppConfig.getInstance().getSettings(this.mode)));
      // Runs after setSettings, so when describe returns text it replaces the match count text
      // that updateMatchCount wrote.
      this.updateInfo();
      this.updateLayoutState();
   }

   private void buildIntensityRow() {
      String[] l = labels;
      String tip = Messages.get(l[16]);
      this.intensityLabel = new JLabel(Messages.get(l[14]) + "");
      this.getContentPane().add(this.intensityLabel, l[26]);
      this.intensityLabel.setToolTipText(tip);
      // The range is 1 to 128, so the setValue(0) below is clamped by the slider model to 1 until
      // setSettings sets the stored intensity.
      this.intensitySlider = new JSlider(1, 128);
      this.intensitySlider.setToolTipText(tip);
      this.intensitySlider.setValue(0);
      this.getContentPane().add(this.intensitySlider, l[11]);
      SliderLabels.install(this.intensitySlider, intensity -> intensity + l[46]);
      this.intensitySlider.addChangeListener(new IntensityListener(this));
   }

   private void buildFactorRows() {
      String[] l = labels;
      String tip = Messages.get(l[5]);
      this.firstValueLabel = new JLabel(Messages.get(l[72]) + l[13]);
      this.getContentPane().add(this.firstValueLabel, l[44]);
      this.firstValueLabel.setToolTipText(tip);
      this.firstValueField = new JTextField();
      this.firstValueField.setToolTipText(tip);
      this.firstValueField.setColumns(10);
      this.getContentPane().add(this.firstValueField, l[34]);
      String tip2 = Messages.get(l[8]);
      this.secondValueLabel = new JLabel(Messages.get(l[17]) + l[9]);
      this.secondValueLabel.setToolTipText(tip2);
      this.getContentPane().add(this.secondValueLabel, l[65]);
      this.secondValueField = new JTextField();
      this.secondValueField.setToolTipText(tip2);
      this.secondValueField.setColumns(10);
      this.getContentPane().add(this.secondValueField, l[55]);
   }

   /**
    * All four radios share modeGroup, so at most one is selected, and each one reruns
    * updateFieldStates when clicked so the dependent fields follow the choice.
    */
   private void buildModeRadios() {
      String[] l = labels;
      JLabel label = new JLabel(Messages.get(l[20]) + "");
      this.getContentPane().add(label, l[62]);
      
      this.radioNone = new JRadioButton(Messages.get(l[1]));
      this.radioNone.setToolTipText(Messages.get(l[38]));
      this.modeGroup.add(this.radioNone);
      this.radioNone.addActionListener(e -> this.updateFieldStates());
      this.getContentPane().add(this.radioNone, l[21]);
      
      this.radioSmooth = new JRadioButton(Messages.get(l[45]));
      this.radioSmooth.setToolTipText(Messages.get(l[70]));
      this.modeGroup.add(this.radioSmooth);
      this.radioSmooth.addActionListener(e -> this.updateFieldStates());
      this.getContentPane().add(this.radioSmooth, l[41]);
      
      this.radioSharp = new JRadioButton(Messages.get(l[50]));
      this.radioSharp.setToolTipText(Messages.get(l[7]));
      this.modeGroup.add(this.radioSharp);
      this.radioSharp.addActionListener(e -> this.updateFieldStates());
      this.getContentPane().add(this.radioSharp, l[42]);
      
      this.radioBoth = new JRadioButton(Messages.get(l[18]));
      this.radioBoth.setToolTipText(Messages.get(l[66]));
      this.modeGroup.add(this.radioBoth);
      this.radioBoth.addActionListener(e -> this.updateFieldStates());
      this.getContentPane().add(this.radioBoth, l[42]);
   }

   private void buildColorButtons() {
      String[] l = labels;
      JLabel label = new JLabel(Messages.get(l[67]) + "");
      this.getContentPane().add(label, l[10]);
      // One handler serves both color buttons. With colorTarget 1 it writes only the secondary
      // color; with colorTarget 0 it writes the primary color and returns early only when
      // Flags.secondaryValue() is non-zero.
      ActionListener okPressed = e -> {
         int N = Flags.secondaryValue();
         Color c = this.colorChooser.getColor();
         if(c != null) {
            // alpha is kept at least 1 so the color never becomes fully transparent
            int alpha = Math.max(1, ColorUtil.getAlpha(c));
            Color finalColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
            if(this.colorTarget == 0) {
               this.settings.setPrimaryColor(finalColor);
               this.primaryColorButton.setBackground(finalColor);
               if(N != 0) {
                  return;
               }
            }

            this.settings.setSecondaryColor(finalColor);
            this.secondaryColorButton.setBackground(finalColor);
         }

      };
      // Because the cancel listener is null, cancelling the chooser leaves the settings and button
      // colors as they were, since only okPressed writes them.
      ActionListener cancelPressed = null;
      this.primaryColorButton = new JButton(Messages.get(l[81]));
      this.primaryColorButton.setToolTipText(Messages.get(l[54]));
      this.primaryColorButton.addActionListener(e -> {
         this.colorTarget = 0;
         // Both buttons reuse one JColorChooser, so the chooser opens on the last color picked
         // rather than on this button's current color; the modal chooser blocks until it is
         // closed.
         JDialog chooser = JColorChooser.createDialog(this, labels[64], true, this.colorChooser, okPressed, cancelPressed);
         chooser.setVisible(true);
      });
      this.getContentPane().add(this.primaryColorButton, l[61]);
      
      this.secondaryColorButton = new JButton(Messages.get(l[47]));
      this.secondaryColorButton.setToolTipText(Messages.get(l[19]));
      this.secondaryColorButton.addActionListener(e -> {
         this.colorTarget = 1;
         JDialog chooser = JColorChooser.createDialog(this, labels[36], true, this.colorChooser, okPressed, cancelPressed);
         chooser.setVisible(true);
      });
      this.getContentPane().add(this.secondaryColorButton, l[52]);
      Bindings.refresh();
   }

   private void buildScaleRow() {
      String[] l = labels;
      String tip = Messages.get(l[15]);
      JLabel label = new JLabel(Messages.get(l[0]) + "");
      label.setToolTipText(tip);
      this.getContentPane().add(label, l[51]);
      // Scale covers 0.1 to 4.1 in steps of 0.1.
      this.scaleSlider = new DoubleSlider(0.1F, 4.1F, 0.1F);
      this.scaleSlider.setToolTipText(tip);
      this.getContentPane().add(this.scaleSlider, l[29]);
      // The label formatter first maps the slider's integer position to its double value through
      // getValueMapper, then formats that value.
      SliderLabels.install(this.scaleSlider, this.scaleSlider.getValueMapper().andThen(v -> String.format(labels[6], new Object[]{v})));
   }

   private void buildGammaRow() {
      String[] l = labels;
      String tip = Messages.get(l[2]);
      JLabel label = new JLabel(Messages.get(l[30]) + "");
      label.setToolTipText(tip);
      this.getContentPane().add(label, l[82]);
      this.gammaSlider = new DoubleSlider(0.1F, 6.1F, 0.1F);
      this.gammaSlider.setToolTipText(tip);
      this.getContentPane().add(this.gammaSlider, l[28]);
      SliderLabels.install(this.gammaSlider, this.gammaSlider.getValueMapper().andThen(v -> String.format(labels[80], new Object[]{v})));
   }

   private void buildLevelRow() {
      String[] l = labels;
      String tip = Messages.get(l[39]);
      JLabel label = new JLabel(Messages.get(l[40]) + "");
      label.setToolTipText(tip);
      this.getContentPane().add(label, l[49]);
      // Level has only two positions, 1 and 2, and its labels show the plain integer.
      this.levelSlider = new JSlider(1, 2);
      this.levelSlider.setToolTipText(tip);
      this.levelSlider.setValue(1);
      this.getContentPane().add(this.levelSlider, l[33]);
      SliderLabels.install(this.levelSlider, v -> "" + v);
   }

   private void buildOffsetRow() {
      String[] l = labels;
      String tip = Messages.get(l[73]);
      JLabel label = new JLabel(Messages.get(l[68]) + "");
      label.setToolTipText(tip);
      this.getContentPane().add(label, l[63]);
      this.offsetSlider = new DoubleSlider(-1.0D, 1.0D, 0.1D);
      this.offsetSlider.setToolTipText(tip);
      // Keys 0 and 20 are integer slider positions. The range -1.0 to 1.0 in 0.1 steps spans (1.0
      // - -1.0) / 0.1 = 20 steps, so if positions count steps from the minimum, these two labels
      // mark the ends.
      Hashtable labelTable = new Hashtable();
      labelTable.put(Integer.valueOf(0), new JLabel(Messages.get(l[25])));
      labelTable.put(Integer.valueOf(20), new JLabel(Messages.get(l[60])));
      this.offsetSlider.setLabelTable(labelTable);
      this.offsetSlider.setPaintLabels(true);
      this.getContentPane().add(this.offsetSlider, l[83]);
      SliderLabels.install(this.offsetSlider, this.offsetSlider.getValueMapper().andThen(v -> String.format(labels[56], new Object[]{v})));
   }

   /**
    * A read-only, word-wrapping text area that shows the text from updateInfo and
    * updateMatchCount; the constructor adds it before every other row.
    */
   private void buildInfoArea() {
      this.infoArea = new JTextArea();
      this.infoArea.setWrapStyleWord(true);
      this.infoArea.setLineWrap(true);
      this.infoArea.setEditable(false);
      this.getContentPane().add(this.infoArea, labels[35]);
   }

   private void buildActionButtons() {
      String[] l = labels;
      this.resetButton = new JButton(Messages.get(l[37]));
      this.resetButton.addActionListener(e -> this.resetSettings());
      this.getContentPane().add(this.resetButton, l[71]);
      this.okButton = new JButton(this.okLabel);
      this.okButton.setIcon(IconLoader.load(l[58], l[78], 12));
      // confirmAndApply copies the widgets into settings and returns false on bad input or when
      // the user answers No, so nothing is saved and the dialog stays open in those cases.
      this.okButton.addActionListener(e -> {
         boolean autoClose = true;
         if(!this.confirmAndApply()) {
            return;
         }

         // Saves with the session's own run-flatten-before setting.
         saveSettings(this.settings, this.session.isRunFlattenBefore());

         this.updateLayoutState();
         if(autoClose) {
            this.result = 0;
            // Hiding the modal dialog lets the setVisible(true) call in showAndGetResult return
            // with result 0.
            this.setVisible(false);
         }
      });
      this.getContentPane().add(this.okButton, l[43]);
      this.cancelButton = new JButton(this.cancelLabel);
      this.cancelButton.setIcon(IconLoader.load(l[59], l[57], 12));
      // The button is relabelled and disabled at once so it cannot be pressed twice. Unless the
      // mode is DEMO_HQ_FLATTEN with state 1, the dialog is hidden and result keeps its earlier
      // value, normally 2.
      this.cancelButton.addActionListener(e -> {
         int N = Flags.secondaryValue();
         this.cancelButton.setText(Messages.get(labels[23]));
         this.cancelButton.setEnabled(false);
         if(this.mode != DemoOption.DEMO_HQ_FLATTEN || this.state != 1) {
            this.setVisible(false);
            if(N != 0) {
               return;
            }
         }

         // a running flatten task is cancelled instead of closing the dialog
         ConfigStore.getInstance().cancelTask();
      });
      this.getContentPane().add(this.cancelButton, l[74]);
   }

   /**
    * A null orientation only raises a warning box. describe is still called with it, and the text
    * area keeps its previous text when describe returns null.
    */
   private void updateInfo() {
      Orientation orientation = this.session.getOrientation();
      if(orientation == null) {
         JOptionPane.showMessageDialog(null, Messages.get(labels[75]), "", JOptionPane.WARNING_MESSAGE);
      }

      String info = ConfigStore.describe(orientation);
      if(info != null) {
         // Extra notes are appended only for the ORIG orientation in DEMO_PATCH mode.
         if(orientation == Orientation.ORIG && this.mode == DemoOption.DEMO_PATCH) {
            info = info + Messages.get(labels[12]) + Messages.get(labels[24]) + Messages.get(labels[4]);
         }

         this.infoArea.setText(info);
         Bindings.setStatus(this.infoArea, 2);
      }
   }

   /**
    * Sets enabled states from state: the whole tree follows state 0, OK is enabled unless state is
    * 1, and cancel is enabled only when ConfigStore is not busy and state is not 2.
    * updateFieldStates runs after setEnabledTree so the disabling that depends on the selected
    * radio is applied last.
    */
   private void updateLayoutState() {
      boolean canIdle = this.state == 0;
      Bindings.setEnabledTree(this, canIdle);
      this.okButton.setEnabled(this.state != 1);
      this.resetButton.setEnabled(canIdle);
      this.cancelButton.setEnabled(!ConfigStore.getInstance().isBusy() && this.state != 2);
      if(canIdle) {
         this.updateFieldStates();
      }

      // These lines run after setEnabledTree, so they override it: the intensity controls are
      // disabled in VIRTUAL mode, and the offset slider follows ConfigStore.offsetLocked.
      boolean isEnabled = this.mode != DemoOption.VIRTUAL;
      this.intensityLabel.setEnabled(isEnabled);
      this.intensitySlider.setEnabled(isEnabled);
      this.offsetSlider.setEnabled(!ConfigStore.offsetLocked);
   }

   /**
    * Passing null makes setSettings build a fresh PatchSettings for the current mode, which
    * discards the edits.
    */
   private void resetSettings() {
      this.setSettings((PatchSettings)null);
   }

   /**
    * Replaces the model and pushes each of its values into the widgets. The radio group is cleared
    * first, so a mode outside 0 to 3 leaves no radio selected.
    */
   private void setSettings(PatchSettings settings) {
      int N = Flags.primaryValue();
      this.settings = settings == null ? new PatchSettings(this.mode) : settings;
      this.modeGroup.clearSelection();
      // cases fall through to the next one only while the flag is non-zero
      switch(this.settings.getMode()) {
      case 0:
         this.radioNone.setSelected(true);
         if(N == 0) {
            break;
         }
      case 1:
         this.radioSmooth.setSelected(true);
         if(N == 0) {
            break;
         }
      case 2:
         this.radioSharp.setSelected(true);
         if(N == 0) {
            break;
         }
      case 3:
         this.radioBoth.setSelected(true);
      }

      // Runs after the radio selection so the enabled fields match the new mode.
      this.updateFieldStates();
      this.primaryColorButton.setBackground(this.settings.getPrimaryColor());
      this.secondaryColorButton.setBackground(this.settings.getSecondaryColor());
      this.firstValueField.setText(String.format(labels[69], new Object[]{Float.valueOf(this.settings.getFirstValue())}));
      this.secondValueField.setText(String.format(labels[76], new Object[]{Float.valueOf(this.settings.getSecondValue())}));
      this.offsetSlider.setDoubleValue(this.settings.getOffset());
      this.scaleSlider.setDoubleValue(this.settings.getScale());
      this.gammaSlider.setDoubleValue(this.settings.getGamma());
      this.levelSlider.setValue(this.settings.getLevel());
      // setValue fires the slider's change listener only when the value actually changes.
      this.intensitySlider.setValue(this.settings.getIntensity());
      // Called directly because no change event fires when the stored intensity equals the
      // slider's current value.
      this.updateMatchCount();
   }

   /**
    * Acts only in DEMO_PATCH and DEMO_HQ_FLATTEN modes: it counts session matches for the current
    * intensity and sets a status level on the intensity label and info area. For example, zero
    * matches gives level 2 in DEMO_PATCH and level 3 in DEMO_HQ_FLATTEN, or 0 when
    * Flags.primaryValue() is non-zero; any positive count gives level 0.
    */
   final void updateMatchCount() {
      int N = Flags.primaryValue();
      if(this.mode == DemoOption.DEMO_PATCH || this.mode == DemoOption.DEMO_HQ_FLATTEN) {
         float intensity = (float)this.intensitySlider.getValue();
         int count = this.session.findMatches(null, intensity).size();
         int level;
         if(count <= 0) {
            level = this.mode == DemoOption.DEMO_PATCH ? 2 : 3;
            if(N != 0) {
               level = 0;
            }
         } else {
            level = 0;
         }

         Bindings.setStatus(this.intensityLabel, level);
         Bindings.setStatus(this.infoArea, level);
         this.infoArea.setText(count + Messages.get(labels[53]));
      }

   }

   /**
    * With the None radio selected, the secondary color and first value are disabled, and the
    * second value is enabled only for Smooth. For example, choosing Sharp enables the first value
    * and secondary color but disables the second value.
    */
   private void updateFieldStates() {
      this.secondaryColorButton.setEnabled(!this.radioNone.isSelected());
      this.firstValueField.setEnabled(!this.radioNone.isSelected());
      this.firstValueLabel.setEnabled(!this.radioNone.isSelected());
      this.secondValueField.setEnabled(this.radioSmooth.isSelected());
      this.secondValueLabel.setEnabled(this.radioSmooth.isSelected());
   }

   /**
    * Stores the selected radio as mode 0 to 3 and keeps the previous mode when no radio is
    * selected. The first value is parsed against the range 0 to 100 and the second against 0 to 1.
    * Any exception beeps, logs and returns false; by then the mode is already updated but the
    * other fields are untouched.
    */
   public boolean confirmAndApply() {
      if(this.radioNone.isSelected()) {
         this.settings.setMode((byte) 0);
      }
      if(this.radioSmooth.isSelected()) {
         this.settings.setMode((byte) 1);
      }
      if(this.radioSharp.isSelected()) {
         this.settings.setMode((byte) 2);
      }
      if(this.radioBoth.isSelected()) {
         this.settings.setMode((byte) 3);
      }

      try {
         this.settings.setFirstValue(FileUtils2.parseInRange(this.firstValueField.getText(), 0.0D, 100.0D).floatValue());
         this.settings.setSecondValue(FileUtils2.parseInRange(this.secondValueField.getText(), 0.0D, 1.0D).floatValue());
      } catch (Exception e) {
         Toolkit.getDefaultToolkit().beep();
         Log.LOGGER.error(Log.stackTrace(e));
         return false;
      }

      // Slider doubles are narrowed to float, and level and intensity to byte, so an intensity of
      // 128 is stored as (byte)128, which is -128.
      this.settings.setOffset((float)this.offsetSlider.getDoubleValue());
      this.settings.setScale((float)this.scaleSlider.getDoubleValue());
      this.settings.setGamma((float)this.gammaSlider.getDoubleValue());
      this.settings.setLevel((byte)this.levelSlider.getValue());
      this.settings.setIntensity((byte)this.intensitySlider.getValue());
      ConfigStore.getInstance();
      Window root = SwingUtilities.getWindowAncestor(this);
      String[] l = labels;
      // Returns true for any answer except NO (value 1), so closing the confirm box (-1) counts as
      // yes.
      int choice = JOptionPane.showConfirmDialog(root, Messages.get(l[31]), Messages.get(l[48]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
      return choice != 1;
   }

   public PatchSettings getSettings() {
      return this.settings;
   }

   /**
    * Blocks until the dialog is hidden, because it is application modal.
    */
   public int showAndGetResult() {
      this.setVisible(true);
      return this.result;
   }

   /**
    * Only the three listed modes open the dialog, and only while Flags.primaryValue() is zero; any
    * other case logs the mode and returns false. On result 0 it begins a ConfigStore update, saves
    * the dialog's settings with the caller's runFlattenBefore and returns true.
    */
   public static boolean showFor(Window parent, DemoOption mode, boolean runFlattenBefore) {
      int N = Flags.primaryValue();
      switch(mode) {
      case VIRTUAL:
      case DEMO_PATCH:
      case DEMO_HQ_FLATTEN:
         if(N == 0) {
            DialogLauncher dialog = new DialogLauncher(parent, mode);
            if(dialog.showAndGetResult() == 0) {
               PatchSettings settings = dialog.getSettings();
               ConfigStore.getInstance().beginUpdate();
               saveSettings(settings, runFlattenBefore);
               return true;
            }
            return false;
         }
         // with a non-zero flag these modes are rejected like unsupported ones
      default:
         Log.LOGGER.error(labels[3] + mode);
         return false;
      }
   }

   /**
    * Applies the settings to ConfigStore, then refreshes the host view so the view reflects them.
    */
   private static void saveSettings(PatchSettings settings, boolean runFlattenBefore) {
      ConfigStore.getInstance().apply(settings, runFlattenBefore);
      AppContext.getInstance().getHost().getView().refresh();
   }

   // Decodes the label table from two packed lists of length-prefixed segments.
   static {
      // Fixed size of 84 entries; every index used in this class must stay below it.
      String[] decoded = new String[84];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int segmentLength = '"';
      int mask = 74;
      boolean secondList = false;
      int position = -1;

      // With no packed text, all 84 entries are filled without running the loop.
      if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 63;
               break;
            case 1:
               key = 112;
               break;
            case 2:
               key = 125;
               break;
            case 3:
               key = 26;
               break;
            case 4:
               key = 16;
               break;
            case 5:
               key = 9;
               break;
            default:
               key = 16;
            }

            // Each char is XORed with mask ^ a key chosen by the char's index modulo 7, so the
            // keys repeat every seven chars.
            chars[index] = (char)(chars[index] ^ (mask ^ key));
            ++index;
         } while(index < chars.length);

         // Entries are stored in order, so a string's index in labels is its position across both
         // lists.
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         // The char right after a segment gives the next segment's length. When the first list
         // runs out, the loop switches once to the second list with its own starting length and
         // mask, and it stops when that list ends.
         if(position < packedLength) {
            segmentLength = packed.charAt(position);
         } else if(secondList) {
            break;
         } else {
            secondList = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 21;
            mask = 47;
            position = -1;
         }
      }

      labels = decoded;
   }
}
