/*
 * Swing dialog that edits the placement of one EditableObject: its position, an absolute or
 * relative offset, an origin, a scale mode and source and target formats. It pushes the result
 * onto the object through applyTransform. The constructor stacks five content panels and a button
 * row, and RunMode decides modality and which controls can be edited. FREE gives a modeless
 * utility window with apply and revert buttons, while IMPORT and EXPORT make the position
 * read-only, force unit conversion and disable the from or to side. Radio buttons and unit combos
 * go through refreshFields and updateConversion, and buildRecord turns the fields into a matrix.
 * editData and previousData hold the current and the restorable property maps.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Also answers KeyHandler queries so that key routing reaches this dialog only while it is the
 * active window.
 */
public class TransformDialog2 extends JDialog implements KeyHandler {
   private static final long serialVersionUID = -2448291289378697311L;
   /**
    * Shows the element origin in display coordinates; it is editable only in FREE mode and
    * read-only otherwise.
    */
   private CoordinateEditor positionEditor;
   private JRadioButton relativeRadio;
   private JTextField relativeX;
   private JTextField relativeY;
   private JTextField relativeZ;
   private JLabel relativeXLabel;
   private JLabel relativeYLabel;
   private JLabel relativeZLabel;
   private JTextField originX;
   private JTextField originY;
   private JTextField originZ;
   private JRadioButton plainRadio;
   private JRadioButton multiplierRadio;
   private JRadioButton unitConversionRadio;
   private JTextField sourceScale;
   private JTextField targetScaleY;
   private JTextField targetScaleZ;
   private JLabel sourceScaleLabel;
   private JLabel targetScaleYLabel;
   private JLabel targetScaleZLabel;
   private JComboBox<Option> fromCombo;
   private JComboBox<Option> toCombo;
   private JComboBox<LengthUnit> fromUnitCombo;
   private JComboBox<LengthUnit> toUnitCombo;
   /**
    * Starts at 2 and is reset to 0 by the OK button, by applyValues and by commitBaseline; callers
    * read it through getChangeCount.
    */
   private int changeCount = 2;
   private JLabel fromUnitLabel;
   private JLabel toUnitLabel;
   /**
    * Null when the dialog is opened without an element, in which case applying and reverting do
    * nothing to any object.
    */
   private EditableObject m_Element;
   /**
    * Property map passed to applyTransform on each apply; after an apply it is reloaded from the
    * element.
    */
   private PropertyMap editData;
   /**
    * Snapshot that revertChanges reapplies; commitBaseline moves it forward to the current
    * editData.
    */
   private PropertyMap previousData;
   private MapModel modelContext;
   private RunMode mode;
   /**
    * Escape runs applyAndClose, which restores previousData through revertChanges and then
    * disposes, so escape leaves the element as it was at the last baseline.
    */
   ActionListener escapeAction = event -> applyAndClose();
   private JButton saveButton;
   private JButton okButton;
   /**
    * Set in the static initializer from entry 29 of the string table, the same entry used for the
    * scale field labels.
    */
   private static final String DefaultMultiplier;
   private static final String[] strings;


   public TransformDialog2(Window owner, EditableObject m_Element, MapModel modelContext, RunMode mode) {
      // FREE mode gives a modeless window so the user can keep working in the main window; every
      // other mode blocks the application until closed.
      super(owner, mode == RunMode.FREE?Dialog.ModalityType.MODELESS:Dialog.ModalityType.APPLICATION_MODAL);
      boolean flagged = RunMode.isFlagged();
      this.mode = mode;
      if(this.mode == RunMode.FREE) {
         this.setType(Window.Type.UTILITY);
      }

      this.modelContext = modelContext;
      if(m_Element != null) {
         this.m_Element = m_Element;
         this.editData = this.m_Element.getProperties();
         this.previousData = this.m_Element.getProperties();
      }

      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so escape works whichever child control
      // has focus.
      this.getRootPane().registerKeyboardAction(this.escapeAction, escapeKey, 2);
      // When the element has a name, the title is prefixed with it and a separator; otherwise the
      // title holds only the localized text.
      String prefix = this.m_Element != null && this.m_Element.getName() != null?this.m_Element.getName() + strings[55]:"";
      this.setTitle(prefix + Messages2.get(strings[25], new Object[0]));
      this.setResizable(false);
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.addWindowListener(new WindowCloseHandler(this));
      JPanel content = new JPanel();
      this.getContentPane().setLayout(new javax.swing.BoxLayout(this.getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
      content.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(content, strings[74]);
      content.setLayout(new MigLayout("", strings[0], strings[89]));
      // Panel order matters: createModePanel may call refreshFields, which reads relativeRadio and
      // its labels, so the relative panel must already exist when the mode panel is built.
      content.add(this.createPositionPanel(), strings[50]);
      content.add(this.createRelativePanel(), strings[8]);
      content.add(this.createOriginPanel(), strings[37]);
      content.add(this.createModePanel(), strings[87]);
      content.add(this.createUnitsPanel(), strings[45]);
      JPanel buttons = this.createButtonPanel();
      this.getContentPane().add(buttons, strings[18]);
      // Runs once every radio, field and label exists, so the initial visibility of the scale and
      // unit controls matches the default radio selections.
      this.refreshFields();
      this.pack();
      if(flagged) {
         int count = Counter.getCount();
         ++count;
         Counter.setCount(count);
      }

   }

   /**
    * Builds the source and target format combos. The source side is disabled when exporting and
    * the target side when importing.
    */
   private JPanel createUnitsPanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(strings[66]);
      title.setOpaque(true);
      TitledBorder2 border = new TitledBorder2(title, panel, BorderFactory.createEtchedBorder());
      boolean flagged = RunMode.isFlagged();

      panel.setBorder(border);
      panel.setLayout(new MigLayout("", strings[5], strings[34]));
      panel.add(new JLabel(Messages2.get(strings[63], new Object[0])), strings[76]);
      boolean exporting = this.mode == RunMode.EXPORT;
      boolean importing = this.mode == RunMode.IMPORT;
      this.fromCombo = ImportDialog.createFormatCombo();
      this.fromCombo.setEnabled(!exporting);
      panel.add(this.fromCombo, strings[73]);
      panel.add(new JLabel(Messages2.get(strings[91], new Object[0])), strings[64]);
      this.toCombo = ImportDialog.createFormatCombo();
      this.toCombo.setEnabled(!importing);
      panel.add(this.toCombo, strings[86]);
      // When the workspace has a format, both combos start on it; when it is null, both combos are
      // disabled so no format can be picked.
      Option format = this.modelContext.getWorkspace();
      if(format != null) {
         this.setFromItem(format);
         this.setToItem(format);
         if(!flagged) {
            return panel;
         }
      }

      this.fromCombo.setEnabled(false);
      this.toCombo.setEnabled(false);
      return panel;
   }

   /**
    * Builds the button row; its labels, icons and visibility depend on mode, and the OK button
    * becomes the default button, so Enter triggers it.
    */
   private JPanel createButtonPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new MigLayout("", strings[26], strings[80]));
      // The close button's text key differs between FREE and the other modes, and only outside
      // FREE does it get an icon.
      JButton closeButton = new JButton(Messages2.get(this.mode == RunMode.FREE?strings[65]:strings[46], new Object[0]));
      if(this.mode != RunMode.FREE) {
         closeButton.setIcon(IconLoader.load(strings[75], strings[7], 16));
      }

      closeButton.addActionListener(e -> {
         this.applyAndClose();
      });
      panel.add(closeButton, strings[81]);
      this.saveButton = new JButton(Messages2.get(strings[41], new Object[0]));
      this.saveButton.setIcon(IconLoader.load(strings[82], strings[58], 16));
      // This button restores previousData rather than saving; it is shown only in FREE mode.
      this.saveButton.addActionListener(e -> {
         this.revertChanges();
      });
      this.saveButton.setVisible(this.mode == RunMode.FREE);
      panel.add(this.saveButton, strings[11]);
      JButton applyButton = new JButton(Messages2.get(strings[9], new Object[0]));
      applyButton.setIcon(IconLoader.load(strings[82], strings[22], 24));
      // Applies the form with commit set to true, which also re-enables the save and OK buttons
      // through applyValues.
      applyButton.addActionListener(e -> {
         this.applyChanges();
      });
      panel.add(applyButton, strings[1]);
      applyButton.setVisible(this.mode == RunMode.FREE);
      this.okButton = new JButton(Messages2.get(this.mode == RunMode.FREE?strings[36]:strings[71], new Object[0]));
      this.okButton.setIcon(IconLoader.load(strings[82], strings[6], 16));
      // OK zeroes the change count and, in FREE mode with an element, applies the matrix from
      // MatrixFactory.create() with the current editData. The dialog is disposed even when that
      // call fails, because the failure is only printed.
      this.okButton.addActionListener(e -> {
         try {
            try {
               this.changeCount = 0;
               if(this.mode == RunMode.FREE && this.m_Element != null) {
                  this.m_Element.applyTransform(MatrixFactory.create(), this.editData, true, false, true, false);
               }
            } catch (Exception inner) {
               throw propagate(inner);
            }
         } catch (Exception ex) {
            System.err.println(ex.getMessage());
         }

         this.dispose();
      });
      panel.add(this.okButton, strings[31]);
      this.getRootPane().setDefaultButton(this.okButton);
      // Buttons start disabled until an apply enables them; outside FREE mode setButtonsEnabled
      // leaves OK untouched, so it stays usable there.
      this.setButtonsEnabled(false);
      return panel;
   }

   private JPanel createPositionPanel() {
      JPanel panel = new JPanel();
      String key = strings[21];
      (new JLabel(Messages2.get(key, new Object[0]))).setOpaque(true);
      panel.setToolTipText(Messages2.get(key + strings[33], new Object[0]));
      panel.setLayout(new MigLayout(strings[60], strings[85], strings[56]));
      // Only FREE mode lets the user type a position; import and export only display it.
      ComponentState state = this.mode == RunMode.FREE?ComponentState.ENABLED:ComponentState.READ_ONLY;
      this.positionEditor = new CoordinateEditor(new Messages2(key), true, Alignment.POSITION3, state, null);
      this.refreshPosition();
      panel.add(this.positionEditor, strings[84]);
      return panel;
   }

   /**
    * Loads the position editor. Outside FREE it shows a freshly built vector, and otherwise it
    * shows the element origin converted by modelContext into display coordinates for the current
    * workspace.
    */
   private void refreshPosition() {
      boolean flagged = RunMode.isFlagged();
      if(this.mode != RunMode.FREE) {
         this.positionEditor.setValue((Geometry3.Tuple3)new Geometry3.Vector32());
         if(!flagged) {
            return;
         }
      }

      // A missing element falls back to a new vector instead of dereferencing null.
      Geometry3.Vector32 origin = this.m_Element == null?new Geometry3.Vector32():this.m_Element.getOrigin();
      Geometry3.Vector32 displayed = this.modelContext.toDisplayPosition(origin.x, origin.y, origin.z, App2.getInstance().getWorkspace());
      this.positionEditor.setValue((Geometry3.Tuple3)displayed);
   }

   /**
    * Builds the absolute and relative choice plus three offset fields. Both radios share one
    * group, so exactly one is selected, and each click reruns refreshFields.
    */
   private JPanel createRelativePanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(Messages2.get(strings[70], new Object[0]));
      title.setOpaque(true);
      panel.setBorder(new TitledBorder2(title, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[51], strings[78]));
      JRadioButton absoluteRadio = new JRadioButton(Messages2.get(strings[83], new Object[0]));
      absoluteRadio.addActionListener(e -> {
         this.refreshFields();
      });
      ButtonGroup group = new ButtonGroup();
      group.add(absoluteRadio);
      absoluteRadio.setSelected(true);
      panel.add(absoluteRadio, strings[69]);
      this.relativeRadio = new JRadioButton(Messages2.get(strings[44], new Object[0]));
      this.relativeRadio.addActionListener(e -> {
         this.refreshFields();
      });
      // Relative offsets are offered only in FREE mode; in the other modes absolute stays
      // selected.
      this.relativeRadio.setEnabled(this.mode == RunMode.FREE);
      group.add(this.relativeRadio);
      this.relativeRadio.setSelected(false);
      panel.add(this.relativeRadio, strings[77]);
      // Axis labels start empty because refreshFields sets their text from the current radio
      // choice.
      this.relativeXLabel = new JLabel("");
      panel.add(this.relativeXLabel, strings[72]);
      this.relativeX = new JTextField("");
      panel.add(this.relativeX, strings[17]);
      this.relativeYLabel = new JLabel("");
      panel.add(this.relativeYLabel, strings[52]);
      this.relativeY = new JTextField("");
      panel.add(this.relativeY, strings[24]);
      this.relativeZLabel = new JLabel("");
      panel.add(this.relativeZLabel, strings[48]);
      this.relativeZ = new JTextField("");
      panel.add(this.relativeZ, strings[61]);
      return panel;
   }

   /**
    * Builds the origin input with a header row and one field per axis; the values are read back
    * through getOriginValues.
    */
   private JPanel createOriginPanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(Messages2.get(strings[54], new Object[0]));
      title.setOpaque(true);
      panel.setBorder(new TitledBorder2(title, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[28], strings[47]));
      JLabel headerLabel = new JLabel(Messages2.get(strings[2], new Object[0]));
      headerLabel.setHorizontalAlignment(JLabel.CENTER);
      panel.add(headerLabel, strings[42]);
      JLabel valueLabel = new JLabel(strings[39]);
      valueLabel.setHorizontalAlignment(JLabel.CENTER);
      panel.add(valueLabel, strings[19]);
      panel.add(new JLabel(""), strings[13]);
      this.originX = new JTextField();
      this.originX.setText("");
      panel.add(this.originX, strings[27]);
      panel.add(new JLabel(""), strings[68]);
      this.originY = new JTextField();
      this.originY.setText("");
      panel.add(this.originY, strings[15]);
      panel.add(new JLabel(""), strings[23]);
      this.originZ = new JTextField();
      this.originZ.setText("");
      panel.add(this.originZ, strings[62]);
      // In EXPORT mode the whole origin panel, title included, is disabled.
      if(this.mode == RunMode.EXPORT) {
         title.setEnabled(false);
         Bindings.setEnabledTree(panel, false);
      }

      return panel;
   }

   /**
    * Builds the scale mode radios, the scale fields and the length unit combos. Plain and unit
    * conversion drive X, Y and Z from sourceScale alone, while multiplier shows separate Y and Z
    * fields.
    */
   private JPanel createModePanel() {
      JPanel panel = new JPanel();
      JLabel title = new JLabel(Messages2.get(strings[53], new Object[0]));
      title.setOpaque(true);
      panel.setBorder(new TitledBorder2(title, panel, BorderFactory.createEtchedBorder()));
      panel.setLayout(new MigLayout("", strings[35], strings[78]));
      ButtonGroup group = new ButtonGroup();
      this.plainRadio = new JRadioButton(Messages2.get(strings[16], new Object[0]));
      this.plainRadio.addActionListener(e -> {
         this.refreshFields();
      });
      this.plainRadio.setSelected(true);
      panel.add(this.plainRadio, strings[43]);
      group.add(this.plainRadio);
      this.multiplierRadio = new JRadioButton(Messages2.get(strings[32], new Object[0]));
      this.multiplierRadio.addActionListener(e -> {
         this.refreshFields();
      });
      panel.add(this.multiplierRadio, strings[49]);
      group.add(this.multiplierRadio);
      this.unitConversionRadio = new JRadioButton(Messages2.get(strings[59], new Object[0]));
      this.unitConversionRadio.addActionListener(e -> {
         this.refreshFields();
      });
      panel.add(this.unitConversionRadio, strings[49]);
      group.add(this.unitConversionRadio);
      this.sourceScaleLabel = new JLabel(Messages2.format(strings[29], ""));
      panel.add(this.sourceScaleLabel, strings[72]);
      this.sourceScale = new JTextField(strings[38]);
      panel.add(this.sourceScale, strings[79]);
      this.targetScaleYLabel = new JLabel(Messages2.format(strings[29], ""));
      panel.add(this.targetScaleYLabel, strings[90]);
      this.targetScaleY = new JTextField(strings[4]);
      panel.add(this.targetScaleY, strings[10]);
      this.targetScaleZLabel = new JLabel(Messages2.format(strings[29], ""));
      panel.add(this.targetScaleZLabel, strings[88]);
      this.targetScaleZ = new JTextField(strings[4]);
      panel.add(this.targetScaleZ, strings[12]);
      this.fromUnitLabel = new JLabel(Messages2.get(strings[20], new Object[0]));
      panel.add(this.fromUnitLabel, strings[57]);
      this.fromUnitCombo = new JComboBox<>();
      this.fromUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
      // The selection is set before the listener is added, so building the combo does not trigger
      // updateConversion while sourceScale holds its initial text.
      this.fromUnitCombo.setSelectedItem(LengthUnit.METRE);
      this.fromUnitCombo.addActionListener(e -> {
         this.updateConversion();
      });
      panel.add(this.fromUnitCombo, strings[67]);
      this.toUnitLabel = new JLabel(Messages2.get(strings[14], new Object[0]));
      panel.add(this.toUnitLabel, strings[3]);
      this.toUnitCombo = new JComboBox<>();
      this.toUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
      this.toUnitCombo.setSelectedItem(LengthUnit.METRE);
      this.toUnitCombo.addActionListener(e -> {
         this.updateConversion();
      });
      // The source unit can be changed except when exporting, and the target unit except when
      // importing, matching the format combos.
      this.fromUnitLabel.setEnabled(this.mode != RunMode.EXPORT);
      this.fromUnitCombo.setEnabled(this.mode != RunMode.EXPORT);
      this.toUnitLabel.setEnabled(this.mode != RunMode.IMPORT);
      this.toUnitCombo.setEnabled(this.mode != RunMode.IMPORT);
      panel.add(this.toUnitCombo, strings[30]);
      // Import and export always convert units: the other two modes are locked out, and
      // refreshFields runs at once so the visibility matches the forced selection.
      if(this.mode != RunMode.FREE) {
         this.plainRadio.setEnabled(false);
         this.multiplierRadio.setEnabled(false);
         this.unitConversionRadio.setSelected(true);
         this.refreshFields();
      }

      return panel;
   }

   /**
    * Writes into sourceScale the value of 1 in the source unit expressed in the target unit, so X,
    * Y and Z all use that factor in computeResult.
    */
   private void updateConversion() {
      LengthUnit fromUnit = (LengthUnit)this.fromUnitCombo.getSelectedItem();
      LengthUnit toUnit = (LengthUnit)this.toUnitCombo.getSelectedItem();
      Quantity converted = (new Quantity<>(fromUnit, 1.0D)).convertTo(toUnit);
      this.sourceScale.setText(Double.toString(converted.doubleValue()));
   }

   /**
    * Keeps the form consistent with the radio state: sourceScale is read-only in conversion mode
    * because updateConversion fills it. Y and Z appear only in multiplier mode, and the unit
    * combos only in conversion mode.
    */
   private void refreshFields() {
      boolean flag = RunMode.getFlag();
      boolean relative = this.relativeRadio.isSelected();
      String prefix = relative?"":"";
      this.relativeXLabel.setText(prefix + "");
      this.relativeYLabel.setText(prefix + "");
      this.relativeZLabel.setText(prefix + "");
      boolean multiplier = this.multiplierRadio.isSelected();
      boolean conversion = this.unitConversionRadio.isSelected();
      this.sourceScale.setEnabled(!conversion);
      this.sourceScaleLabel.setEnabled(!conversion);
      this.targetScaleY.setVisible(multiplier);
      this.targetScaleYLabel.setVisible(multiplier);
      this.targetScaleZ.setVisible(multiplier);
      this.targetScaleZLabel.setVisible(multiplier);
      this.fromUnitLabel.setVisible(conversion);
      this.fromUnitCombo.setVisible(conversion);
      this.toUnitLabel.setVisible(conversion);
      this.toUnitCombo.setVisible(conversion);
      // Entering conversion mode recomputes the factor right away, so the field never keeps a
      // typed value while it is disabled.
      if(conversion) {
         this.updateConversion();
      }

      if(!multiplier) {
         this.sourceScaleLabel.setText(Messages2.format(strings[40], ""));
         if(flag) {
            return;
         }
      }

      this.sourceScaleLabel.setText(Messages2.format(strings[29], ""));
   }

   /**
    * Registers the dialog with the shared AppContext and centers it on the main frame before it
    * appears, and unregisters it when it is hidden.
    */
   @Override
   public void setVisible(boolean visible) {
      boolean flagged = RunMode.isFlagged();
      if(visible) {
         AppContext.getInstance().register(this);
         this.setLocationRelativeTo(AppContext.getInstance().getFrame());
         if(flagged) {
            AppContext.getInstance().unregister(this);
         }
      } else {
         AppContext.getInstance().unregister(this);
      }

      super.setVisible(visible);
   }

   /**
    * Read by callers after the dialog closes; see changeCount for when it is reset.
    */
   public int getChangeCount() {
      return this.changeCount;
   }

   /**
    * Commits the current form to the element without closing the dialog.
    */
   protected void applyChanges() {
      this.applyValues(true);
   }

   /**
    * Rebuilds the element from previousData with an identity matrix, so only the saved properties
    * are applied. editData then points at that same map, so the next apply starts from the
    * restored state.
    */
   protected void revertChanges() {
      try {
         Geometry3.Matrix4 identity = new Geometry3.Matrix4();
         try {
            identity.setIdentity();
            if(this.m_Element != null) {
               this.m_Element.applyTransform(identity, this.previousData, true, false, true, true);
               this.editData = this.previousData;
            }
         } catch (Exception inner) {
            throw propagate(inner);
         }

         // Reached only when the restore did not throw; after a failure the buttons keep their
         // current state.
         this.setButtonsEnabled(false);
      } catch (Exception ex) {
         System.err.println(ex.getMessage());
      }

   }

   /**
    * Save follows the flag in every mode, but OK follows it only in FREE mode.
    */
   private void setButtonsEnabled(boolean flag) {
      this.saveButton.setEnabled(flag);
      if(this.mode == RunMode.FREE) {
         this.okButton.setEnabled(flag);
      }

   }

   /**
    * Restores previousData and then disposes, so closing this way discards applied changes made
    * since the last baseline.
    */
   protected void applyAndClose() {
      this.revertChanges();
      this.dispose();
   }

   /**
    * Applies the form with commit set to false; because applyValues then calls commitBaseline,
    * that state becomes the new baseline before the dialog closes.
    */
   protected void cancelAndClose() {
      this.applyValues(false);
      this.dispose();
   }

   /**
    * Shared path for applying. It zeroes changeCount, and with no element it returns without
    * building a matrix. Any exception is printed, and the steps after the failing call are
    * skipped.
    */
   private void applyValues(boolean commit) {
      try {
         this.changeCount = 0;
         if(this.m_Element == null) {
            return;
         }

         Geometry3.Matrix4 transform = this.buildRecord();

         try {
            this.m_Element.applyTransform(transform, this.editData, true, false, true, commit);
            // Reloading from the element makes editData reflect the applied transform, so a later
            // apply builds on it.
            this.editData = this.m_Element.getProperties();
            // Committing enables save and OK. Without commit, commitBaseline turns them off again
            // and makes the applied state the one that revert restores.
            this.setButtonsEnabled(commit);
            if(!commit) {
               this.commitBaseline();
            }
         } catch (Exception inner) {
            throw propagate(inner);
         }

         // A relative move changes the element origin, so the position editor is refreshed to show
         // the new location.
         if(this.relativeRadio.isSelected()) {
            this.refreshPosition();
         }
      } catch (Exception ex) {
         System.err.println(ex.getMessage());
      }

   }

   /**
    * previousData and editData refer to the same map afterwards, so revert returns to exactly this
    * state.
    */
   protected void commitBaseline() {
      this.previousData = this.editData;
      this.changeCount = 0;
      this.setButtonsEnabled(false);
   }

   /**
    * Gathers every input into one matrix; note that the target format is passed before the source
    * format.
    */
   protected Geometry3.Matrix4 buildRecord() {
      return CoordinateConverter.buildTransform(this.relativeRadio.isSelected(), this.getPosition(), this.getRelativeValues(), this.getOriginValues(), this.computeResult(), this.modelContext, this.getTargetUnit(), this.getSourceUnit());
   }

   protected Geometry3.Vector32 getPosition() {
      return this.positionEditor.getValue();
   }

   public void setRelativeValues(Geometry3.Vector3 uxyz) {
      this.relativeX.setText(Double.toString(uxyz.x));
      this.relativeY.setText(Double.toString(uxyz.y));
      this.relativeZ.setText(Double.toString(uxyz.z));
   }

   /**
    * Parses each axis with LengthUnit.parse; text it cannot parse becomes 0, so a field holding
    * "abc" contributes 0.0.
    */
   public Geometry3.Vector3 getRelativeValues() {
      Geometry3.Vector3 values = new Geometry3.Vector3();
      Double parsed = LengthUnit.parse(this.relativeX.getText());
      values.x = parsed == null?0.0D:parsed.doubleValue();
      parsed = LengthUnit.parse(this.relativeY.getText());
      values.y = parsed == null?0.0D:parsed.doubleValue();
      parsed = LengthUnit.parse(this.relativeZ.getText());
      values.z = parsed == null?0.0D:parsed.doubleValue();
      return values;
   }

   /**
    * Writes each component with Double.toString, so 2.5 appears as "2.5" and can be parsed back
    * unchanged by getOriginValues.
    */
   public void setOriginValues(Geometry3.Vector3 uxyz) {
      this.originX.setText(Double.toString(uxyz.x));
      this.originY.setText(Double.toString(uxyz.y));
      this.originZ.setText(Double.toString(uxyz.z));
   }

   /**
    * Same parsing rule as getRelativeValues: each unparseable axis falls back to 0.
    */
   public Geometry3.Vector3 getOriginValues() {
      boolean flagged = RunMode.isFlagged();
      Geometry3.Vector3 values = new Geometry3.Vector3();
      Double parsed = LengthUnit.parse(this.originX.getText());
      values.x = parsed == null?0.0D:parsed.doubleValue();
      parsed = LengthUnit.parse(this.originY.getText());
      values.y = parsed == null?0.0D:parsed.doubleValue();
      parsed = LengthUnit.parse(this.originZ.getText());
      values.z = parsed == null?0.0D:parsed.doubleValue();
      if(Counter.getCount() != 0) {
         RunMode.setFlag(!flagged);
      }

      return values;
   }

   /**
    * Returns the selected format from the source combo, which can be null if nothing is selected.
    */
   public Option getSourceUnit() {
      return (Option)this.fromCombo.getSelectedItem();
   }

   public Option getTargetUnit() {
      return (Option)this.toCombo.getSelectedItem();
   }

   public void setFromItem(Option fmt) {
      this.fromCombo.setSelectedItem(fmt);
   }

   public void setToItem(Option fmt) {
      this.toCombo.setSelectedItem(fmt);
   }

   public LengthUnit getFromScale() {
      return (LengthUnit)this.fromUnitCombo.getSelectedItem();
   }

   public LengthUnit getToScale() {
      return (LengthUnit)this.toUnitCombo.getSelectedItem();
   }

   public void setFromScale(LengthUnit len) {
      this.fromUnitCombo.setSelectedItem(len);
   }

   public void setToScale(LengthUnit len) {
      this.toUnitCombo.setSelectedItem(len);
   }

   /**
    * Parses X from sourceScale and defaults it to 1 when it cannot be parsed. Outside multiplier
    * mode Y and Z copy X, so "2" gives (2, 2, 2). In multiplier mode each parses its own field, so
    * X "2", Y empty and Z "3" gives (2, 1, 3).
    */
   private Geometry3.Vector3 computeResult() {
      Double scaleX = LengthUnit.parse(this.sourceScale.getText());
      if(scaleX == null) {
         scaleX = Double.valueOf(1.0D);
      }

      Double scaleY = this.multiplierRadio.isSelected()?LengthUnit.parse(this.targetScaleY.getText()):scaleX;
      if(scaleY == null) {
         scaleY = Double.valueOf(1.0D);
      }

      Double scaleZ = this.multiplierRadio.isSelected()?LengthUnit.parse(this.targetScaleZ.getText()):scaleX;
      if(scaleZ == null) {
         scaleZ = Double.valueOf(1.0D);
      }

      Workspace workspace = App2.getInstance().getWorkspace();
      // The raw factors go through Camera.convertScale for the current workspace and model, and
      // only then are signs removed.
      Geometry3.Vector3 result = Camera.convertScale(new Geometry3.Vector3(scaleX.doubleValue(), scaleY.doubleValue(), scaleZ.doubleValue()), workspace, this.modelContext);
      // Taking absolute values means a scale such as -2 ends up as 2, so this path never mirrors
      // the element.
      result.x = Math.abs(result.x);
      result.y = Math.abs(result.y);
      result.z = Math.abs(result.z);
      return result;
   }

   @Override
   public boolean isKeyHandled(KeyEvent e) {
      return this.isActive();
   }

   /**
    * Returns its argument unchanged, so the throw statements that use it rethrow the original
    * exception to the surrounding catch.
    */
   private static Exception propagate(Exception ex) {
      return ex;
   }

   // Decodes the string table used for message keys, icons and layout constraints.
   static {
      // The table has 92 entries, one more than the highest index used by the dialog, which is 91.
      String[] decoded = new String[92];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u001a';
      int pos = -1;

      // With no encoded data, every entry becomes an empty string, so lookups into the table never
      // return null and DefaultMultiplier is still assigned.
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; DefaultMultiplier = strings[29]; } else
      outer:
      while(true) {
         int key = 84;
         ++pos;
         String chunk = data.substring(pos, pos + chunkLength);
         int stage = -1;

         while(true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            boolean checkEnd = chars.length > 1;

            while(true) {
               if(checkEnd) {
                  if(chars.length <= index) {
                     String value = new String(chars).intern();
                     switch(stage) {
                     case 0:
                        decoded[count++] = value;
                        if((pos += chunkLength) < dataLength) {
                           chunkLength = data.charAt(pos);
                           break;
                        }

                        strings = decoded;
                        DefaultMultiplier = strings[29];
                        break outer;
                     default:
                        decoded[count++] = value;
                        if((pos += chunkLength) < dataLength) {
                           chunkLength = data.charAt(pos);
                           continue outer;
                        }

                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0018';
                        pos = -1;
                     }

                     key = 1;
                     ++pos;
                     chunk = data.substring(pos, pos + chunkLength);
                     stage = 0;
                     break;
                  }

                  checkEnd = false;
                  continue;
               }

               int target = index;
               int mask = key;

               while(true) {
                  int salt;
                  switch(index % 7) {
                  case 0:
                     salt = 82;
                     break;
                  case 1:
                     salt = 66;
                     break;
                  case 2:
                     salt = 101;
                     break;
                  case 3:
                     salt = 115;
                     break;
                  case 4:
                     salt = 37;
                     break;
                  case 5:
                     salt = 42;
                     break;
                  default:
                     salt = 107;
                  }

                  chars[target] = (char)(chars[target] ^ (mask ^ salt));
                  ++index;
                  if(key != 0) {
                     checkEnd = true;
                     break;
                  }

                  mask = key;
                  target = key;
               }
            }
         }
      }
   }
}
