/*
 * Swing panel that edits the display settings held by AppContext: a color swatch button that opens
 * a modal chooser, a preset combo, brightness and size sliders and an enabled checkbox. Each
 * widget listener leads into an apply method. That method updates the shared ColorBuilder, moves
 * the matching widget, reselects the preset the builder now describes and pushes the value to
 * AppContext. The updating flag is shared by all apply methods, so widget changes they make
 * themselves do not re-enter them. Layout constraints and text keys come from the STRINGS table
 * filled by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Settings panel for brightness, size, color, scale presets and an
 * enable toggle.
 */
public class ColorPickerPanel extends JPanel {

  private static final long serialVersionUID = -6616527905946889856L;

  private AppContext appContext;
  private ColorBuilder builder = new ColorBuilder();
  private PresetHolder holder = new PresetHolder();

  private JButton colorButton;
  private JSlider brightnessSlider;
  private JSlider sizeSlider;
  private JCheckBox enabledBox;
  private JComboBox<ColorPreset> presetCombo;
  private JColorChooser colorChooser;

  /**
   * Re-entry guard: setValue, setSelected and setSelectedItem fire the listeners that call back
   * into the apply methods, and those return at once while this is true.
   */
  private boolean updating = false;

  // Upper bound of the size slider
  public static final int MAX_SIZE = 50;

  // Multiplier applied to a preset's scale
  public static final double SCALE_FACTOR = 0.2;

  private List<ColorPreset> presets = StringUtils.toList(
      builder, PresetStrength.SMALL,
      PresetStrength.MEDIUM, PresetStrength.POWERFUL);

  /**
   * Indexed by fixed position for layout constraints, localization keys and format strings; filled
   * once from two packed sources.
   */
  private static final String[] STRINGS;

  static {
    // Two packed sources, each a sequence of length-prefixed encoded chunks
    String[] strings = new String[30];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first chunk; each later length is read from the char that follows the previous
    // chunk.
    int chunkLength = '5';
    int pos = -1;
    int key = 77;
    boolean secondPart = false;
    // With an empty source the loop is skipped and every slot holds the fill value instead of a
    // decoded chunk.
    if (packed.isEmpty()) java.util.Arrays.fill(strings, ""); else
    while (true) {
      pos++;
      // pos first steps past the length char, so the substring starts at the chunk's first char.
      strings[count++] = decode(packed.substring(pos, pos + chunkLength), key);
      // pos now points at the next length char, or past the end when the source is used up.
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      // After the first source ends, position, length and key are reset for the second source;
      // count keeps growing, so its chunks fill the slots after the first source's.
      secondPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '0';
      pos = -1;
      key = 121;
    }
    STRINGS = strings;
  }

  /**
   * Turns a chunk back into text by XORing each char with key ^ mask, the mask cycling through
   * seven constants by index mod 7; the do-while needs at least one char, and the result is
   * interned.
   */
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 76;
          break;
        case 3:
          mask = 33;
          break;
        case 4:
          mask = 108;
          break;
        case 5:
          mask = 26;
          break;
        default:
          mask = 122;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * Build the picker layout and hook listeners.
   *
   * @param host host providing AppContext
   */
  public ColorPickerPanel(Host host) {
    super();
    this.appContext = host.getAppContext();

    // Rows, columns and gap each come from a table entry.
    setLayout(new LayoutSpec().rows(STRINGS[3]).cols(STRINGS[18]).gap(STRINGS[15])
        .build());

    add(createColorPanel());
    add(createSettingsPanel());
    // Runs last because it writes to colorButton and the sliders that the two sub-panels create.
    loadSettings();
  }

  private JPanel createColorPanel() {
    // Runs when the modal chooser's OK is pressed and applies the chosen color with updatePreset
    // true.
    ActionListener okListener = e -> {
      Color chosen = colorChooser.getColor();
      if (chosen != null)
        applyColor(chosen, true);
    };
    // Cancel only logs, so the button and AppContext keep their previous color.
    ActionListener cancelListener = e -> Log.logger.info(STRINGS[8]);

    JPanel panel = new JPanel();
    panel.setLayout(new LayoutSpec().rows(STRINGS[9]).cols(STRINGS[29]).gap(STRINGS[21])
        .build());

    JLabel colorLabel = new JLabel(Localizer.get(STRINGS[17]));
    colorLabel.setToolTipText(Localizer.get(STRINGS[0]));
    panel.add(colorLabel);

    colorChooser = Flags.createChooser();
    colorButton = new JButton();
    colorButton.setPreferredSize(new Dimension(60, 25));
    colorButton.setToolTipText(Localizer.get(STRINGS[2]));
    colorButton.setVisible(true);
    colorButton.setBorder(
        BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
    colorButton.setMargin(new Insets(0, 0, 0, 0));
    colorButton.setFocusPainted(false);
    colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

    // The single colorChooser is reused for every dialog, so each dialog opens on the last picked
    // color.
    colorButton.addActionListener(e -> {
      JColorChooser.createDialog(this,
          Localizer.get(STRINGS[10]),
          true, colorChooser, okListener, cancelListener)
          .setVisible(true);
    });

    panel.add(colorButton);
    return panel;
  }

  private JPanel createSettingsPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        null, null), Localizer.get(STRINGS[28]), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    panel.setLayout(new MigLayout("", STRINGS[22], STRINGS[6]));

    // Presets
    JLabel selectLabel = new JLabel(Localizer.get(STRINGS[5]));
    selectLabel.setHorizontalAlignment(SwingConstants.LEFT);
    panel.add(selectLabel, STRINGS[25]);

    // The model gets a Vector copy of the preset list built at field init from builder and three
    // strengths.
    presetCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(presets)));
    panel.add(presetCombo, STRINGS[19]);

    // Preset for the current AppContext state; the float brightness is scaled to an int level,
    // e.g. 0.4 gives 40.
    ColorPreset currentPreset = new ColorBuilder(
        appContext.getSize(),
        (int) (appContext.getBrightness() * 100.0F),
        appContext.isEnabled()).toPreset();

    holder.store(currentPreset);
    // Selected before the listener is added, so the initial selection does not run applyPreset; a
    // non-editable JComboBox changes selection only if an equal preset is in the list.
    presetCombo.setSelectedItem(currentPreset);
    presetCombo.addActionListener(this::onPresetChanged);

    // Brightness
    JLabel brightnessLabel = new JLabel(Localizer.get(STRINGS[12]));
    brightnessLabel.setToolTipText(Localizer.get(STRINGS[26]));
    brightnessLabel.setHorizontalAlignment(SwingConstants.LEFT);
    panel.add(brightnessLabel, STRINGS[13]);

    // The range -100..100 maps to brightness -1.0..1.0 in applyLevel; the value is set before the
    // listener is attached, so it is not pushed to AppContext.
    brightnessSlider = new JSlider(-100, 100);
    brightnessSlider.setValue(0);
    SliderLabels.install(brightnessSlider, v -> String.format(
        STRINGS[14],
        v));
    brightnessSlider.addChangeListener(e -> applyLevel(brightnessSlider.getValue(), true));
    panel.add(brightnessSlider, STRINGS[16]);

    // Size
    panel.add(new JLabel(Localizer.get(STRINGS[27])), STRINGS[4]);
    // With no explicit value JSlider starts at the midpoint of 2 and MAX_SIZE, which is 26, until
    // refresh sets the stored size.
    sizeSlider = new JSlider(2, MAX_SIZE);
    SliderLabels.install(sizeSlider, v -> String.format(
        STRINGS[1],
        v));
    sizeSlider.addChangeListener(e -> applySize(sizeSlider.getValue(), true));
    sizeSlider.setToolTipText(Localizer.get(STRINGS[20]));
    panel.add(sizeSlider, STRINGS[11]);

    // Enabled
    enabledBox = new JCheckBox(Localizer.get(STRINGS[23]), appContext.isEnabled());
    enabledBox.addActionListener(e -> applyEnabled(enabledBox.isSelected(), true));
    panel.add(enabledBox, STRINGS[7]);

    return panel;
  }

  private void onPresetChanged(ActionEvent e) {
    applyPreset(presetCombo.getItemAt(presetCombo.getSelectedIndex()));
  }

  /**
   * Level, scale and size are applied in that order, and each call sets and clears updating
   * itself. When the combo fires from inside an apply method, this returns at the guard.
   */
  private void applyPreset(ColorPreset preset) {
    if (updating)
      return;
    applyLevel(preset.getLevel(), true);
    applyScale(preset.getScale(), true);
    applySize(preset.getSize(), true);
  }

  private void applyLevel(int level, boolean updatePreset) {
    if (updating)
      return;
    updating = true;

    // e.g. level 50 gives brightness 0.5 and level -100 gives -1.0.
    float brightness = level / 100.0f;

    builder.setLevel(level);
    brightnessSlider.setValue(level);
    // Selects the preset the builder now matches; the combo listener fires but applyPreset stops
    // at the guard.
    if (updatePreset)
      presetCombo.setSelectedItem(builder.toPreset());
    appContext.setBrightness(brightness, updatePreset);

    updating = false;
  }

  private void applyScale(double scale, boolean updatePreset) {
    if (updating)
      return;
    updating = true;

    // The preset's scale is multiplied by SCALE_FACTOR before storing, e.g. 2.0 becomes 0.4.
    appContext.setScale(scale * SCALE_FACTOR, updatePreset);
    updating = false;
  }

  private void applyColor(Color c, boolean updatePreset) {
    // Set before the guard so the swatch changes even while updating is true, as during
    // loadSettings.
    colorButton.setBackground(c);
    if (updating)
      return;
    updating = true;

    appContext.setColor(c, updatePreset);
    updating = false;
  }

  /**
   * Always returns false.
   */
  public static boolean isAvailable(String[] data) {
    return false;
  }

  private void applySize(double size, boolean updatePreset) {
    if (updating)
      return;
    updating = true;

    // Fractional sizes are truncated for the builder and slider, e.g. 7.9 becomes 7, while
    // AppContext gets the unrounded value.
    builder.setSize((int) size);
    sizeSlider.setValue((int) size);
    if (updatePreset)
      presetCombo.setSelectedItem(builder.toPreset());
    appContext.setSize(size, updatePreset);

    updating = false;
  }

  private void applyEnabled(boolean enabled, boolean updatePreset) {
    if (updating)
      return;
    updating = true;
    builder.setEnabled(enabled);
    enabledBox.setSelected(enabled);
    if (updatePreset)
      presetCombo.setSelectedItem(builder.toPreset());
    // AppContext takes a numeric mode: 1 when enabled, 0 when not.
    appContext.setEnabledMode(enabled ? 1 : 0, updatePreset);
    updating = false;
  }

  /**
   * Populate UI from the stored settings.
   */
  public void loadSettings() {
    try {
      updating = true;
      // The unboxing cast throws if the stored value is null or not a Double; the catch logs at
      // debug, and the later steps in the block are skipped.
      double scale = (double) appContext.getStore().get(STRINGS[24]);
      appContext.setScale(scale, false);
      // Because updating is already true, applySize and applyEnabled return at their guard and
      // applyColor only sets the swatch; the widgets get their values from refresh below.
      applyColor(appContext.getColor(), false);
      applySize(appContext.getSize(), false);
      applyEnabled(appContext.isEnabled(), false);
    } catch (Exception ex) {
      Log.logger.debug(Log.describe(ex));
    } finally {
      updating = false;
    }
    // Called after finally clears updating, since refresh returns at once while it is set.
    refresh();
  }

  private void refresh() {
    if (updating)
      return;
    updating = true;

    try {
      // Skips the widget updates when the sliders have not been built yet.
      if (brightnessSlider != null) {
        // e.g. brightness 0.25 gives 25; the cast truncates toward zero.
        int level = (int) (appContext.getBrightness() * 100.0);
        brightnessSlider.setValue(level);

        Color c = appContext.getColor();
        colorButton.setBackground(c);

        // Rounds to the nearest int here, whereas applySize truncates.
        int size = (int) Math.round((double) appContext.getSize());
        sizeSlider.setValue(size);

        boolean enabled = appContext.isEnabled();
        enabledBox.setSelected(enabled);
      }
    } finally {
      updating = false;
    }
  }

  private double computeFraction(int maxSize, int size) {
    if (Rendering.getMode() == BoundingMode.LEGACY) {
      double minFrac = 0.0;
      double rel = (double) (size - 1) / (maxSize - 1);
      return minFrac + rel * rel * (1.0 - minFrac);
    }
    return (double) (size - 1) / (maxSize - 1);
  }

  private int toIndex(int maxSize, double fraction) {
    if (Rendering.getMode() == BoundingMode.LEGACY) {
      double minFrac = 0.0;
      double scaled = (fraction - minFrac) / (1.0 - minFrac);
      return 1 + (int) StringUtils.clamp(Math.sqrt(scaled) * maxSize, 0.0, 99.0);
    } else {
      int x = (int) (1.0 + fraction * (maxSize - 1));
      if (x < 1)
        x = 1;
      if (x > maxSize)
        x = maxSize;
      return x;
    }
  }
}
