/*
 * Holds the application's settings as static fields with built-in defaults, and moves them to and
 * from a string-keyed PropertyMap. The constructor calls writeSettings, which seeds the map from
 * the current fields, from App preferences and from several other classes. loadSettings then reads
 * configuration files from three directories into that map and parses each entry back into the
 * fields, pushing many of them into App and other classes. Gain, ratio and offset values are
 * floats in memory but are stored in the map as integer slider positions through paired
 * converters. Every map key and message text is an entry of the strings table, which the static
 * initializer fills first.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AppSettings {
  /**
   * Chooses which limit pair getPrimaryLimit and getSecondaryLimit report; it is false by default,
   * so the Min fields apply.
   */
  public static boolean useAltLimits;
  /** Whether selecting an element in the main window folds the other elements away. */
  public static boolean compressOutput;
  /** Whether the views draw the cameras of the other documents. */
  public static boolean autoSave;
  public static boolean verboseLog;
  public static boolean smoothing;
  public static boolean antialias;
  public static boolean shadows;

  // Options mirrored from the App fields of the same name
  public static boolean lightingEnabled;
  public static boolean reflections;
  public static boolean fogEnabled;
  public static boolean textures;
  public static boolean wireframe;
  public static boolean vsync;

  // Grid and axes
  public static boolean showGrid;
  public static boolean showAxes;
  public static boolean gridSnap;

  public static boolean showLabels;
  public static boolean showNormals;
  public static boolean showBounds;
  public static boolean showMarkers;

  // View transform
  public static boolean invertY;
  public static boolean mirrorX;
  public static boolean mirrorY;
  public static boolean lockAspect;
  public static boolean lockScale;

  // Auto view settings
  public static boolean autoRotate;
  public static boolean autoPan;

  // UI customization (appearance)
  public static boolean useCustomPalette;
  public static boolean highContrast;
  public static boolean animateTransitions;

  /**
   * Starts as HIGH, and setFilterLevel rejects null, so getFilterLevel never returns null while
   * only this class writes the field.
   */
  @NotNull
  private static FilterLevel filterLevel;

  // Miscellaneous settings
  public static boolean snapToGrid;
  public static boolean drawOutlines;
  public static boolean cullBackfaces;

  public static boolean showTooltips;

  // Performance settings
  public static boolean cacheGeometry;
  public static boolean orthographic;
  public static boolean useMetricUnits;
  public static boolean perspectiveCorrect;
  public static boolean depthTest;
  public static boolean clipPlanes;
  public static boolean scaleToFit;

  // Level of detail (LOD) for geometry
  public static boolean lodEnabled;

  /**
   * Limit pairs read by getPrimaryLimit and getSecondaryLimit. The defaults are 50 and 12 for the
   * Min fields and 100 and 20 for the Max fields. loadSettings replaces them from the map and
   * keeps the current value when a key is absent.
   */
  public static int primaryLimitMin;
  public static int secondaryLimitMin;
  public static int primaryLimitMax;
  public static int secondaryLimitMax;

  public static boolean experimentalMode;
  public static boolean experimentalOption;
  public static boolean experimentalOverlay;
  public static boolean snapAngles;
  public static boolean interactiveMode;
  public static boolean showAngles;

  // Grid offset (distance between grid lines)
  public static float gridOffset;

  // Length unit
  @NotNull
  public static LengthUnit unit;

  /**
   * With useAltLimits false this returns primaryLimitMin (50 by default); with it true it returns
   * primaryLimitMax (100).
   */
  public static int getPrimaryLimit() {
    return useAltLimits ? primaryLimitMax : primaryLimitMin;
  }

  /**
   * Makes the same choice for the secondary pair: 12 by default, or 20 when useAltLimits is set.
   */
  public static int getSecondaryLimit() {
    return useAltLimits ? secondaryLimitMax : secondaryLimitMin;
  }

  /**
   * Maps a slider position linearly to position/100, so -100, 0 and 50 give -1.0, 0.0 and 0.5;
   * gainToSlider undoes this.
   */
  public static float sliderToGain(int value) {
    return value * 2f / 200f;
  }

  /**
   * Inverse of sliderToGain, rounded to the nearest position: 0.5 gives 50, and 0.504 gives
   * round(50.4) = 50.
   */
  public static int gainToSlider(float gain) {
    return Math.round(gain * 200f / 2f);
  }

  /**
   * Maps position p to 1 + p/100, so 0 gives 1.0 and 50 gives 1.5. At -100 the result would be 0,
   * so 0.001 is returned instead.
   */
  public static float sliderToRatio(int value) {
    float ratio = 1f * (value / 100f) + 1f;
    return ratio == 0f ? 0.001f : ratio; // avoid a zero ratio
  }

  /**
   * Inverse of sliderToRatio: 1.5 gives 50, and the 0.001 floor gives round(-99.9) = -100, so the
   * lowest position survives a round trip.
   */
  public static int ratioToSlider(float ratio) {
    return Math.round(100f * (ratio - 1f) / 1f);
  }

  /**
   * Piecewise mapping with 1.0 at the centre. Negative positions fall linearly to 0 at -100, and
   * positive ones rise four times as steeply to 5 at 100. For example, -50 gives 0.5 and 50 gives
   * 1 + 4*0.5 = 3. Positions beyond ±100 clamp to the ends.
   */
  public static float sliderToOffset(int value) {
    if (value >= 100) return 5f;
    if (value <= -100) return 0f;
    if (value == 0) return 1f;
    return value < 0 ? 1f + value/100f : 1f + 4f * (value/100f);
  }

  /**
   * Inverse of sliderToOffset, clamped to ±100 at offsets 5 and 0: 3.0 gives round(100*2/4) = 50,
   * and 0.5 gives round(-50) = -50.
   */
  public static int offsetToSlider(float offset) {
    if (offset >= 5f) return 100;
    if (offset <= 0f) return -100;
    if (offset < 1f) return Math.round(100f * (offset - 1f));
    return Math.round(100f * (offset - 1f) / 4f);
  }

  /**
   * Checks if the filter is set to NONE
   * @return true if filter level is NONE
   */
  public static boolean isFilterDisabled() {
    return getFilterLevel().matches(FilterLevel.NONE);
  }

  /**
   * Converts enabled state to filter level
   * @param value true for HIGH level, false for NONE
   */
  @Deprecated
  public static void setFilterEnabled(boolean value) {
    setFilterLevel(value ? FilterLevel.HIGH : FilterLevel.NONE);
  }

  /**
   * Converts medium quality flag to filter level
   * @param value true for MEDIUM level, false for HIGH
   */
  @Deprecated
  public static void setFilterMedium(boolean value) {
    setFilterLevel(value ? FilterLevel.MEDIUM : FilterLevel.HIGH);
  }

  /**
   * Gets the current filter level
   * @return current FilterLevel
   */
  @NotNull
  public static FilterLevel getFilterLevel() {
    return filterLevel;
  }

  /**
   * Sets the filter level
   * @param value new filter level to set
   * @return true if successful
   */
  public static boolean setFilterLevel(@NotNull FilterLevel value) {
    // Objects.requireNonNull throws NullPointerException, with a table message, instead of storing
    // null, so true is returned whenever the call returns at all.
    filterLevel = Objects.requireNonNull(value, strings[136]);
    return true;
  }


  /**
   * Checks if original system orientation is selected
   * @return true if original system orientation is active
   */
  public static boolean isOriginalOrientation() {
    // The orientation and the axis both come from the current filter level, so a call to
    // setFilterLevel also changes what this method and isZOrientation report.
    return getFilterLevel().getOrientation() == Orientation.ORIG;
  }

  /**
   * Checks if Z-up system orientation is selected
   * @return true if Z-up system is active
   */
  public static boolean isZOrientation() {
    return getFilterLevel().getAxis() == Orientation.Z;
  }

  /**
   * Integer levels and offsets, 0 and 255 by default. loadSettings reads them from the map and
   * copies them into intRangeValues, which restoreDefaults copies back.
   */
  public static int primaryValue;
  public static int secondaryValue;

  public static int primaryOffset;
  public static int secondaryOffset;

  /**
   * primaryGain and primaryRatio use the sliderToGain scale (-1 to 1). secondaryGain and
   * secondaryRatio use the sliderToRatio scale centred on 1.0.
   */
  public static float primaryGain;
  public static float primaryRatio;

  public static float secondaryGain;
  public static float secondaryRatio;

  public static final float MAX_SCALE = 2.0f;

  /**
   * Uses the sliderToOffset scale, 0 to 5 with 1 at the centre; adjustOffset steps it.
   */
  public static float tertiaryGain;

  public static final float MIN_SCALE = 5.0f;
  /**
   * LOOKAT by default, and again whenever loadSettings rejects a stored mode.
   */
  public static ViewMode viewMode;

  /* values restored by restoreDefaults() */
  private static final int[] intRangeValues;
  /**
   * These arrays first hold the static defaults. loadSettings overwrites them once it has parsed
   * the slider values, so restoreDefaults returns either to the last values loaded that far or to
   * the defaults.
   */
  private static final float[] gainRangeValues;
  private static final float[] ratioRangeValues;

  private static final int INDEX_FIRST = 1;
  private static final int INDEX_LAST = 3;

  public static final boolean DEBUG_ENABLED = false;
  public static boolean legacyMode;

  /**
   * loadSettings reads these with their current values as fallbacks.
   */
  public static int timeoutMs;

  public static float zoomFactor;

  public static float focusDistance;

  /**
   * Read back with false as the fallback rather than the current value.
   */
  public static boolean hasPendingChanges;

  /* Property map for actual cached settings */
  private PropertyMap settings = new PropertyMap();

  /**
   * Reset at the start of loadSettings, and set when any of the three locations holds the
   * configuration file.
   */
  private boolean fileFound = false;

  private boolean settingsDirty = false;

  /* External config filename */
  public static final String configFileName;

  /**
   * Lookup table of map keys, labels and message texts; every key access in this class indexes
   * into it.
   */
  private static final String[] strings;

  static {
    // Two decodeStrings calls fill one 197-entry table. The second call starts at the index the
    // first one returns, so the entries keep their order.
    String[] decoded = new String[197];
    int count = decodeStrings("", 30, 86, decoded, 0);
    decodeStrings("", 22, 50, decoded, count);
    strings = decoded;
    // This has to follow the decoding because the file name is itself a table entry.
    configFileName = strings[32];

    useAltLimits = false;
    verboseLog = false;
    smoothing = false;
    antialias = false;
    shadows = true;

    // The mirrors copy App's values when this class is initialized and are not linked afterwards,
    // so loadSettings assigns both sides together to keep them equal.
    lightingEnabled = App.lightingEnabled;
    reflections = App.reflections;
    fogEnabled = App.fogEnabled;
    textures = App.textures;
    wireframe = App.wireframe;
    vsync = App.vsync;
    showGrid = App.showGrid;
    showAxes = App.showAxes;
    gridSnap = App.gridSnap;
    showLabels = App.showLabels;
    showNormals = App.showNormals;
    showBounds = App.showBounds;
    showMarkers = App.showMarkers;
    invertY = App.invertY;
    mirrorX = App.mirrorX;
    mirrorY = App.mirrorY;
    lockAspect = App.lockAspect;
    lockScale = App.lockScale;
    autoPan = App.autoPan;
    autoRotate = App.autoRotate;

    useCustomPalette = true;
    highContrast = true;
    animateTransitions = true;
    filterLevel = FilterLevel.HIGH;
    snapToGrid = true;
    drawOutlines = true;
    // cullBackfaces follows RenderOptions2 in the same way.
    cullBackfaces = RenderOptions2.cullBackfaces;
    showTooltips = true;
    cacheGeometry = false;
    orthographic = true;
    useMetricUnits = true;
    perspectiveCorrect = true;
    depthTest = true;
    clipPlanes = false;
    scaleToFit = false;
    lodEnabled = true;

    primaryLimitMin = 50;
    secondaryLimitMin = 12;
    primaryLimitMax = 100;
    secondaryLimitMax = 20;

    experimentalMode = false;
    experimentalOption = false;
    experimentalOverlay = false;
    snapAngles = true;
    interactiveMode = true;
    showAngles = false;
    gridOffset = 0f;
    unit = LengthUnit.METRE;

    primaryValue = 0;
    secondaryValue = 255;
    primaryOffset = 0;
    secondaryOffset = 255;
    primaryGain = 0;
    primaryRatio = 0;
    secondaryGain = 1;
    secondaryRatio = 1;
    tertiaryGain = 1;
    viewMode = ViewMode.LOOKAT;

    // The snapshots are taken after the defaults above. A restoreDefaults call before any load
    // therefore restores 0, 255, 0, 255 for the levels, 0, 1, 1 for the gains and 0, 1 for the
    // ratios.
    intRangeValues = new int[] {primaryValue, secondaryValue, primaryOffset, secondaryOffset};
    gainRangeValues = new float[] {primaryGain, secondaryGain, tertiaryGain};
    ratioRangeValues = new float[] {primaryRatio, secondaryRatio};

    legacyMode = false;
    // These fallbacks apply when no file supplies these entries.
    timeoutMs = 500;
    zoomFactor = 1.6f;
    focusDistance = 25f;
    hasPendingChanges = false;
  }

  /**
   * Seeding the map here means that keys no configuration file provides still hold the current
   * values when loadSettings parses them.
   */
  public AppSettings(App app) {
    writeSettings(app);
  }

  /**
   * Flags and slider positions are stored as strings, which the (String) casts in loadSettings
   * rely on. Preference doubles and the fields of other classes go in as their own values and are
   * read back through typed getters.
   */
  public void writeSettings(App app) {
    // initialize the property map from the current values
    settings.put(strings[69], "");
    settings.put(strings[185], String.valueOf(verboseLog));
    settings.put(strings[62], String.valueOf(useCustomPalette));
    settings.put(strings[23], String.valueOf(snapToGrid));
    settings.put(strings[190], String.valueOf(animateTransitions));
    settings.put(strings[58], String.valueOf(lightingEnabled));
    settings.put(strings[59], String.valueOf(reflections));
    settings.put(strings[51], String.valueOf(fogEnabled));
    settings.put(strings[52], String.valueOf(textures));
    settings.put(strings[147], String.valueOf(wireframe));
    settings.put(strings[53], String.valueOf(vsync));
    settings.put(strings[193], String.valueOf(showGrid));
    settings.put(strings[146], String.valueOf(showAxes));
    settings.put(strings[131], String.valueOf(drawOutlines));
    settings.put(strings[158], String.valueOf(gridSnap));
    settings.put(strings[13], String.valueOf(showLabels));
    settings.put(strings[87], String.valueOf(showNormals));
    settings.put(strings[7], String.valueOf(showBounds));
    settings.put(strings[82], String.valueOf(showMarkers));
    settings.put(strings[50], String.valueOf(invertY));
    settings.put(strings[55], String.valueOf(mirrorX));
    settings.put(strings[71], String.valueOf(mirrorY));
    settings.put(strings[186], String.valueOf(autoPan));
    settings.put(strings[14], String.valueOf(autoRotate));
    settings.put(strings[98], String.valueOf(lockAspect));
    settings.put(strings[4], String.valueOf(lockScale));
    settings.put(strings[132], String.valueOf(cullBackfaces));
    settings.put(strings[8], String.valueOf(cacheGeometry));
    settings.put(strings[77], String.valueOf(clipPlanes));
    settings.put(strings[26], String.valueOf(scaleToFit));
    settings.put(strings[127], String.valueOf(lodEnabled));
    settings.put(strings[195], String.valueOf(highContrast));

    // The filter level is stored by its enum name, the form that parseEnum reads back.
    settings.put(strings[143], String.valueOf(getFilterLevel().name()));
    settings.put(strings[196], String.valueOf(orthographic));
    settings.put(strings[166], String.valueOf(perspectiveCorrect));
    settings.put(strings[0], String.valueOf(depthTest));
    settings.put(strings[157], String.valueOf(RenderOptions2.maxSides));
    settings.put(strings[133], String.valueOf(
            AngleSettings.getAngle(false)));
    settings.put(strings[144], String.valueOf(
            AngleSettings.getAngle(true)));
    settings.put(strings[169], String.valueOf(primaryLimitMin));
    // Limits.isSecondary() is read once here and acted on only after every entry is stored.
    boolean getOrientation = Limits.isSecondary();
    settings.put(strings[48], String.valueOf(secondaryLimitMin));
    boolean currentOrientation = getOrientation;
    settings.put(strings[65], String.valueOf(primaryLimitMax));
    settings.put(strings[99], String.valueOf(secondaryLimitMax));
    settings.put(strings[49], String.valueOf(primaryValue));
    settings.put(strings[94], String.valueOf(secondaryValue));
    // Ratios and gains are stored as slider positions using the converter that matches their
    // scale, and loadSettings decodes them with the opposite method. For example, a primaryRatio
    // of 0.5 is stored as 50 and read back as 0.5.
    settings.put(strings[134], String.valueOf(gainToSlider(primaryRatio)));
    settings.put(strings[36], String.valueOf(ratioToSlider(secondaryRatio)));
    // map offset group
    settings.put(strings[106], String.valueOf(primaryOffset));
    settings.put(strings[192], String.valueOf(secondaryOffset));
    settings.put(strings[148], String.valueOf(gainToSlider(primaryGain)));
    settings.put(strings[178], String.valueOf(ratioToSlider(secondaryGain)));
    // tertiaryGain goes through the offset scale, so 1.0 is stored as 0.
    settings.put(strings[109], String.valueOf(offsetToSlider(tertiaryGain)));
    settings.put(strings[137], String.valueOf(experimentalMode));
    settings.put(strings[43], String.valueOf(experimentalOption));
    settings.put(strings[38], String.valueOf(experimentalOverlay));
    settings.put(strings[80], ExportSettings2.source);
    // interactive mode
    settings.put(strings[60], String.valueOf(
            interactiveMode));

    // Non-boolean settings
    settings.put(strings[141], app.getPreferences().getDouble(strings[72], 0.1));
    settings.put(strings[39], app.getPreferences().getDouble(strings[67],  0.1));
    settings.put(strings[74], app.getPreferences().getDouble(strings[24], 10.0)); // maximum scale
    settings.put(strings[189], app.getPreferences().getDouble(strings[28], 10.0)); // minimum scale
    settings.put(strings[29], Defaults.precision);

    settings.put(strings[2], ScaleLimits.maxCompression);
    settings.put(strings[175], ScaleLimits.minCompression);
    settings.put(strings[73], ScaleLimits.polygonMode);
    settings.put(strings[15], FeatureGroup.intensity);
    settings.put(strings[191], SpatialIndex.maxVertices);

    // Lighting settings
    settings.put(strings[93], Folder.lighting);

    settings.put(strings[45], String.valueOf(snapAngles));
    settings.put(strings[113], String.valueOf(showAngles));

    // Grid offset (distance between grid lines)
    settings.put(strings[105], String.valueOf(gridOffset));

    // Length unit
    settings.put(strings[128], unit.name());

    // Counter is advanced by one per call when the secondary limit mode was active at the start.
    if (currentOrientation) Counter.set(Counter.get() + 1);
  }

  /**
   * Reads the configuration file from each known location that has one,
   * then applies the stored values to the settings and to the given <code>App</code>.
   *
   * @param app main <code>App</code> instance
   */
  public void loadSettings(App app) {
    // lineNumber and lineContent appear only in the error texts built by the catch block.
    String lineContent = null;
    int lineNumber = 0;
    // Read once. When it is false, location messages are also echoed to standard output, and
    // not-found messages are issued even for files that exist. The filter level also goes through
    // the deprecated flags, a stored view mode is replaced by LOOKAT, and the property dump reads
    // its first key before the bounds check.
    boolean primaryMode = Limits.isPrimary();

    // This is the first of three locations, read in order: the working directory, the workspace
    // context directory, then the data directory. Each existing file is read into the same map.
    Path selectDirPath =
            AppConfig.getInstance().getWorkingDirectory().resolve(configFileName);

    try {
      fileFound = false;
      File configFile = selectDirPath.toFile();
      boolean exists = configFile.exists();
      if (exists) {
        fileFound = true;
        if (Log.logger != null) {
          Log.logger.info(strings[66] + selectDirPath);
          if (!primaryMode) System.out.println(strings[25] + selectDirPath);
        } else {
          // issue warning if log is not initialized
          System.out.println(strings[25] + selectDirPath);
        }
        // The String that readFile returns is not used by any of the three reads.
        readFile(configFile);
      }
      // The not-found message is also issued for a file that was found when primaryMode is false.
      if (!exists || !primaryMode) {
        if (Log.logger != null) {
          Log.logger.error(strings[159] + selectDirPath);
          if (!primaryMode) System.out.println(strings[118] + selectDirPath);
        } else {
          // issue warning if log is not initialized
          System.out.println(strings[118] + selectDirPath);
        }
      }
      // every location is read; later files override earlier values
      selectDirPath = Workspace.getInstance().getContext().getDirectory().resolve(configFileName);
      Log.logger.info(strings[33] + selectDirPath);
      configFile = selectDirPath.toFile();
      exists = configFile.exists();
      if (exists) {
        fileFound = true;
        if (Log.logger != null) {
          Log.logger.info(strings[100] + selectDirPath);
          if (!primaryMode) System.out.println(strings[125] + selectDirPath);
        } else {
          // issue warning if log is not initialized
          System.out.println(strings[125] + selectDirPath);
        }
        readFile(configFile);
      }
      if (!exists || !primaryMode) {
        if (Log.logger != null) {
          Log.logger.warn(strings[83] + selectDirPath);
          if (!primaryMode) System.out.println(strings[123] + selectDirPath);
        } else {
          // issue warning if log is not initialized
          System.out.println(strings[123] + selectDirPath);
        }
      }
      // The data directory is also where saveConfigFile writes, under a separate table entry for
      // its file name.
      selectDirPath = AppConfig.getInstance().getDataDirectory().resolve(configFileName);
      Log.logger.info(strings[160] + selectDirPath);
      configFile = selectDirPath.toFile();
      exists = configFile.exists();
      if (exists) {
        fileFound = true;
        if (Log.logger != null) {
          Log.logger.info(strings[130] + selectDirPath);
          if (!primaryMode) System.out.println(strings[37] + selectDirPath);
        } else {
          // issue warning if log is not initialized
          System.out.println(strings[37] + selectDirPath);
        }
        readFile(configFile);
      }
      if (!exists || !primaryMode) {
        if (Log.logger != null) {
          Log.logger.warn(strings[184] + selectDirPath);
          if (!primaryMode) System.out.println(strings[44] + selectDirPath);
        } else {
          // issue warning if log is not initialized
          System.out.println(strings[44] + selectDirPath);
        }
      }
      // without a filter level entry, fall back to the deprecated flags
      String filterString = StringUtils.cast(settings.get(strings[114]), String.class, false);
      // A stored name is parsed with MEDIUM passed as parseEnum's fallback.
      if (filterString != null) setFilterLevel(StringUtils.parseEnum(FilterLevel.class, filterString, FilterLevel.MEDIUM));
      // Each deprecated setter replaces the whole level, so the order of the two calls matters.
      // Absent keys parse as false.
      if (filterString == null || !primaryMode) {
        Log.logger.warn(strings[107]);
        setFilterMedium(Boolean.parseBoolean((String) settings.get(strings[168])));
        setFilterEnabled(Boolean.parseBoolean((String) settings.get(strings[194])));
        if (settings.get(strings[63]) instanceof String string) Log.logger.error(strings[156] + string);
      }

      // Boolean.parseBoolean returns false for null. A flag whose key neither a file nor
      // writeSettings supplied therefore becomes false instead of keeping its default.
      verboseLog = Boolean.parseBoolean((String) settings.get(strings[151]));
      useCustomPalette = Boolean.parseBoolean((String) settings.get(strings[142]));
      snapToGrid = Boolean.parseBoolean((String) settings.get(strings[22]));
      animateTransitions = Boolean.parseBoolean((String) settings.get(strings[145]));
      drawOutlines = Boolean.parseBoolean((String) settings.get(strings[10]));
      verboseLog = Boolean.parseBoolean((String) settings.get(strings[185]));

      // The chained assignment writes App's field and the mirror in one step, keeping the two
      // equal.
      lightingEnabled = App.lightingEnabled = Boolean.parseBoolean((String) settings.get(strings[119]));

      reflections = App.reflections = Boolean.parseBoolean((String) settings.get(strings[61]));

      fogEnabled = App.fogEnabled = Boolean.parseBoolean((String) settings.get(strings[112]));

      textures = App.textures = Boolean.parseBoolean((String) settings.get(strings[96]));

      wireframe = App.wireframe = Boolean.parseBoolean((String) settings.get(strings[90]));

      vsync = App.vsync = Boolean.parseBoolean((String) settings.get(strings[170]));

      showGrid = App.showGrid = Boolean.parseBoolean((String) settings.get(strings[47]));

      // axes are always shown
      App.showAxes = true;
      showAxes = true;

      gridSnap = App.gridSnap = Boolean.parseBoolean((String) settings.get(strings[70]));

      showLabels = App.showLabels = Boolean.parseBoolean((String) settings.get(strings[126]));

      showNormals = App.showNormals = Boolean.parseBoolean(
              (String) settings.get(strings[161]));

      showBounds = App.showBounds = Boolean.parseBoolean((String) settings.get(strings[27]));

      showMarkers = App.showMarkers = Boolean.parseBoolean((String) settings.get(strings[31]));

      invertY = App.invertY = Boolean.parseBoolean((String) settings.get(strings[183]));

      mirrorX = App.mirrorX = Boolean.parseBoolean((String) settings.get(strings[179]));

      mirrorY = App.mirrorY = Boolean.parseBoolean((String) settings.get(strings[1]));

      autoPan = App.autoPan = Boolean.parseBoolean((String) settings.get(strings[64]));

      autoRotate = App.autoRotate = Boolean.parseBoolean((String) settings.get(strings[149]));

      lockAspect = App.lockAspect = Boolean.parseBoolean((String) settings.get(strings[41]));

      lockScale = App.lockScale = Boolean.parseBoolean((String) settings.get(strings[102]));

      cullBackfaces = RenderOptions2.cullBackfaces = Boolean.parseBoolean((String) settings.get(strings[176]));

      cacheGeometry = Boolean.parseBoolean((String) settings.get(strings[154]));

      clipPlanes = Boolean.parseBoolean((String) settings.get(strings[188]));

      scaleToFit = Boolean.parseBoolean((String) settings.get(strings[11]));

      lodEnabled = Boolean.parseBoolean((String) settings.get(strings[162]));

      experimentalMode = Boolean.parseBoolean((String) settings.get(strings[163]));

      // experimentalOption is reassigned only when the key checked is present; otherwise it keeps
      // its current value. experimentalOverlay below works the same way.
      if (settings.containsKey(strings[54])) {
        experimentalOption = Boolean.parseBoolean((String) settings.get(strings[43]));
      }
      if (settings.containsKey(strings[173])) {
        experimentalOverlay = Boolean.parseBoolean((String) settings.get(strings[38]));
      }

      highContrast = Boolean.parseBoolean((String) settings.get(strings[21]));
      // getString supplies a table entry as the default when the key is absent.
      orthographic = Boolean.parseBoolean(settings.getString(strings[68], strings[153]));
      perspectiveCorrect = Boolean.parseBoolean(settings.getString(strings[79], strings[88]));
      depthTest = Boolean.parseBoolean(settings.getString(strings[95], strings[88]));
      Settings3.loadSettings(settings); // the tolerances of the shape checks (the blank keys fail its label list, as they fail the numbers below: the error dialog)

      // Passing the current value as the default keeps that value when the key is absent. A
      // non-numeric entry throws NumberFormatException and ends the try block at this point.
      primaryLimitMin = Integer.parseInt(settings.getString(strings[124], String.valueOf(primaryLimitMin)));
      secondaryLimitMin = Integer.parseInt(settings.getString(strings[46], String.valueOf(secondaryLimitMin)));
      primaryLimitMax = Integer.parseInt(settings.getString(strings[57], String.valueOf(primaryLimitMax)));
      secondaryLimitMax = Integer.parseInt(settings.getString(strings[75], String.valueOf(secondaryLimitMax)));

    // This line and those below are still inside the try block despite their indentation. get
    // returns the raw entry, so an absent key gives null and Integer.parseInt throws. Control then
    // jumps to the catch block, and every later assignment is skipped.
    RenderOptions2.maxSides = Integer.parseInt((String) settings.get(strings[165]));

    AngleSettings.setAngle( false, Integer.parseInt((String) settings.get(strings[35])));
    AngleSettings.setAngle( true, Integer.parseInt((String) settings.get(strings[177])));

    // ViewMode.valueOf throws IllegalArgumentException for a name that is not a constant, which
    // also lands in the catch block.
    String viewModeStr = settings.getString(strings[91], null);
    if (viewModeStr != null) {
      ViewMode newMode = ViewMode.valueOf(viewModeStr);
      Log.logger.warn(StringUtils.format(strings[139], new Object[] {viewModeStr}));
      // A mode is kept only when Capabilities reports support and the mode is not NOP. Otherwise
      // it falls back to LOOKAT, and outside primaryMode it does so even after being set just
      // above.
      boolean accepted = Capabilities.isSupported() && newMode != ViewMode.NOP;
      if (accepted) {
        Log.logger.info(strings[84]);
        viewMode = newMode;
      }
      if (!accepted || !primaryMode) {
        Log.logger.info(strings[140]);
        viewMode = ViewMode.LOOKAT;
      }
    }

    // ExportSettings2.source keeps its value when the key is absent.
    ExportSettings2.source = settings.getString(strings[6], ExportSettings2.source);
    interactiveMode = Boolean.parseBoolean((String) settings.get(strings[9]));
    primaryValue = Integer.parseInt((String) settings.get(strings[101]));
    secondaryValue = Integer.parseInt((String) settings.get(strings[155]));
    // Positions are decoded with the converter used when writing. For example, 50 for the primary
    // ratio gives 0.5 through sliderToGain, and -100 for the secondary ratio gives the 0.001 floor
    // of sliderToRatio.
    int primarySlide = Integer.parseInt((String) settings.get(strings[17]));
    int secondarySlide = Integer.parseInt((String) settings.get(strings[3]));
    primaryRatio = sliderToGain(primarySlide);
    secondaryRatio = sliderToRatio(secondarySlide);
    primaryOffset = Integer.parseInt((String) settings.get(strings[104]));
    secondaryOffset = Integer.parseInt((String) settings.get(strings[174]));
    int slide1 = Integer.parseInt((String) settings.get(strings[167]));
    int slide2 = Integer.parseInt((String) settings.get(strings[135]));
    int slide3 = Integer.parseInt((String) settings.get(strings[16]));
    primaryGain = sliderToGain(slide1);
    secondaryGain = sliderToRatio(slide2);
    // tertiaryGain uses the offset scale, so position 50 gives 3.0.
    tertiaryGain = sliderToOffset(slide3);
    // Refreshes the snapshots that restoreDefaults copies back.
    intRangeValues[0] = primaryValue;
    intRangeValues[1] = secondaryValue;
    intRangeValues[2] = primaryOffset;
    intRangeValues[3] = secondaryOffset;
    gainRangeValues[0] = primaryGain;
    gainRangeValues[1] = secondaryGain;
    gainRangeValues[2] = tertiaryGain;
    ratioRangeValues[0] = primaryRatio;
    ratioRangeValues[1] = secondaryRatio;

    // Camera scale settings applied to the app
    double maximumCameraScale = settings.getDouble(strings[74], 10.0);
    app.setMaximumScale(maximumCameraScale, false);
    double minimumCameraScale = settings.getDouble(strings[189], 10.0);
    app.setMinimumScale(minimumCameraScale, false);
    double maximumRatio = settings.getDouble(strings[39], 0.1);
    app.setMaximumRatio(maximumRatio, false);
    double minimumRatio = settings.getDouble(strings[141], 0.1);
    app.setMinimumRatio(minimumRatio, false);

    // Each typed getter takes the current value as its default, so these fields keep that value
    // when the key is absent.
    Defaults.precision = settings.getInt(strings[164], Defaults.precision);
    ScaleLimits.maxCompression = settings.getFloat(strings[19], ScaleLimits.maxCompression);
    ScaleLimits.minCompression = settings.getInt(strings[187], ScaleLimits.minCompression);
    ScaleLimits.polygonMode = settings.getInt(strings[121], ScaleLimits.polygonMode);
    FeatureGroup.intensity = settings.getInt(strings[42], FeatureGroup.intensity);
    SpatialIndex.maxVertices = settings.getInt(strings[181], SpatialIndex.maxVertices);

    // Lighting settings
    Folder.lighting = settings.getBoolean(strings[116], Folder.lighting);

    snapAngles = settings.getBoolean(strings[45], snapAngles);
    showAngles = Boolean.parseBoolean((String) settings.get(strings[152]));

    // Grid offset (distance between grid lines)
    gridOffset = FileUtils2.parseNumber(settings.getString(strings[78], "")).floatValue();

    // unit of measurement
    unit = StringUtils.parseEnum(
            LengthUnit.class, settings.getString(strings[108], strings[81]), LengthUnit.METRE);
    PipeSettings.PIPE_DIAM.setUnit(unit, false);

    timeoutMs = settings.getInt(strings[115], timeoutMs);
    zoomFactor = settings.getFloat(strings[86], zoomFactor);
    focusDistance = settings.getFloat(strings[171], focusDistance);
    hasPendingChanges = settings.getBoolean(strings[120], false);
    } catch (Exception ex) {
      // Any exception from the reads or parsing above lands here. selectDirPath still holds the
      // last location assigned, so a parse failure after all three reads names the data-directory
      // path.
      String errorText = String.valueOf(Messages.format(strings[5], new Object[0])) + selectDirPath + "\n" + strings[12] + lineNumber + strings[18] + lineContent + "";
      String title = Messages.format(strings[180], new Object[0]);
      JFrame frame = null;
      if (App.getMainView() != null) frame = App.getMainView().getFrame();
      JOptionPane.showMessageDialog(frame, errorText, title, JOptionPane.ERROR_MESSAGE);
      // The dialog is shown either way, with the main frame as parent when one exists; the log
      // copy is written only when Log.logger is set.
      if (Log.logger != null) {
        Log.logger.error(strings[103] + selectDirPath + strings[92] + lineNumber + strings[89] + lineContent + "");
        Log.logger.error(Log.stackTraceOf(ex));
      }
    }
    // This runs after both success and failure, and lists every map entry, including any that
    // failed to parse.
    Log.logger.info(strings[138]);
    Log.logger.info(strings[30]);
    // write the properties to log; without the primary mode the first key is logged before the bounds check
    Object[] keys = settings.keys();
    int index = 0;
    if (!primaryMode || index < keys.length) {
      do {
        Object key = keys[index];
        Log.logger.info(String.format(strings[182], key, settings.get(key)));
        // An extra message is logged for one key when its value equals the table entry that also
        // serves as the default for perspectiveCorrect and depthTest.
        if (key.equals(strings[34]) && settings.get(key).equals(strings[88])) {
          Log.logger.info(strings[150]);
        }
        index++;
      } while (index < keys.length);
    }
  }

  /**
   * Writes the camera scale and ratio values and one option of the app preferences to a file.
   */
  public void saveConfigFile(App app) {
    // Writes five lines of the form label, separator, value into the data directory, under a file
    // name separate from configFileName.
    Path configFilePath = AppConfig.getInstance().getDataDirectory().resolve(strings[129]);
    try (FileWriter fileWriter = new FileWriter(configFilePath.toFile()); PrintWriter out = new PrintWriter(fileWriter)) {
      String separator = strings[97];
      // The defaults, 10.0 for the two scales and 0.1 for the two ratios, match those used in
      // writeSettings.
      out.println(strings[20] + separator + app.getPreferences().getDouble(strings[111], 10.0));
      out.println(strings[117] + separator + app.getPreferences().getDouble(strings[110], 10.0));
      out.println(strings[56] + separator + app.getPreferences().getDouble(strings[85], 0.1));
      out.println(strings[172] + separator + app.getPreferences().getDouble(strings[76], 0.1));

      // The boolean is read under the same table entry that keys snapAngles in the map, defaulting
      // to true.
      out.println(strings[40] + separator + app.getPreferences().getBoolean(strings[45], true));

      out.close();
    } catch (IOException ex) {
      // Write failures are only logged; the caller gets no signal.
      Log.logger.error(strings[122] + Log.stackTraceOf(ex));
    }
  }

  /**
   * Restores the level, offset, gain and ratio values from the last loaded settings.
   */
  public static void restoreDefaults() {
    // Copies the snapshot arrays back in their fixed order: levels and offsets first, then the
    // three gains, then the two ratios.
    primaryValue = intRangeValues[0];
    secondaryValue = intRangeValues[1];
    primaryOffset = intRangeValues[2];
    secondaryOffset = intRangeValues[3];
    primaryGain = gainRangeValues[0];
    secondaryGain = gainRangeValues[1];
    tertiaryGain = gainRangeValues[2];
    primaryRatio = ratioRangeValues[0];
    secondaryRatio = ratioRangeValues[1];
  }

  /**
   * Reads settings from a file into the internal PropertyMap.
   *
   * @param configFile configuration file to read
   */
  private String readFile(File configFile) {
    // Delegates to FileUtils2.readProperties with the shared map, so each file read adds to the
    // same entries that writeSettings seeded.
    return FileUtils2.readProperties(configFile, this.settings);
  }

  /**
   * Steps the gain level of the primary or secondary map up or down by one,
   * and shifts the matching ratio by the change made.
   * @param increase true to increment (+1), false to decrement (-1) the level
   * @param primary true to adjust the primary gain, false to adjust the primary ratio
   */
  public static void adjustLevel(boolean increase, boolean primary) {
    // Read once. When primary is set and primaryMode is false, the level starts from primaryRatio,
    // and both the gain pair and the ratio pair are written.
    boolean primaryMode = Limits.isPrimary();

    int currentLevel;
    if (primary) {
      currentLevel = gainToSlider(primaryGain);
      if (!primaryMode) currentLevel = gainToSlider(primaryRatio);
    } else {
      currentLevel = gainToSlider(primaryRatio);
    }
    int level = currentLevel;
    // Outside primaryMode an increase adds one and removes it again, so level equals currentLevel,
    // delta is zero and the secondary step below is skipped.
    if (increase) {
      level++;
      if (!primaryMode) level--;
    } else {
      level--;
    }

    // check bounds for valid range
    if (level < -100) level = -100;
    if (level > 100) level = 100;

    // Example in primaryMode: a primaryGain of 0.5 is level 50, and increasing gives 51, so
    // primaryGain becomes 0.51.
    if (primary) {
      primaryGain = sliderToGain(level);
      if (!primaryMode) primaryRatio = sliderToGain(level);
    } else {
      primaryRatio = sliderToGain(level);
    }

    // calculate delta for secondary adjustment
    int delta = level - currentLevel;
    if (delta != 0) {
      // Continuing the example, a secondaryGain of 1.0 is position 0, and adding delta 1 gives
      // position 1, which is 1.01.
      int currentSecondary = (primary ? ratioToSlider(secondaryGain) : ratioToSlider(secondaryRatio)) + delta;

      // check bounds for valid range
      if (currentSecondary < -100) currentSecondary = -100;
      if (currentSecondary > 100) currentSecondary = 100;

      // For example, -1 plus a delta of +1 would give 0, so it becomes 1 (ratio 1.01); 1 plus a
      // delta of -1 becomes -1 (ratio 0.99).
      if (currentSecondary == 0) { // avoid a zero secondary level
        currentSecondary = delta;
      }

      if (primary) {
        secondaryGain = sliderToRatio(currentSecondary);
        // In primaryMode only the gain pair changes; otherwise secondaryRatio receives the same
        // value as well.
        if (primaryMode) return;
      }
      secondaryRatio = sliderToRatio(currentSecondary);
    }
  }

  /**
   * Steps the offset level up or down by three.
   * @param adjustOffset true to increase the offset level, false to decrease it
   */
  public static void adjustOffset(boolean adjustOffset) {
    // Read once. When the secondary mode is active, an increase adds three and removes it again,
    // so the offset changes only by rounding through the slider mapping.
    boolean secondaryMode = Limits.isSecondary();
    // Example: a tertiaryGain of 1.0 is position 0. An increase gives 3, which maps to 1 + 4*0.03
    // = 1.12, and a decrease gives -3, which maps to 0.97.
    int currentOffset = offsetToSlider(tertiaryGain);
    if (adjustOffset) {
      currentOffset = currentOffset + 3;
      if (secondaryMode) currentOffset = currentOffset - 3;
    } else {
      currentOffset = currentOffset - 3;
    }
    // Clamped to ±100, so at 5.0 further increases stay at 5.0 and at 0 further decreases stay at
    // 0.
    if (currentOffset > 100) currentOffset = 100;
    if (currentOffset < -100) currentOffset = -100;
    tertiaryGain = sliderToOffset(currentOffset);
  }

  /**
   * Decodes length-prefixed, XOR-masked segments of {@code data} into {@code target}.
   * @return the next free index in {@code target}
   */
  private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
    // Segments are read one after another. The first has length firstLength, and each later
    // segment is preceded by a single char holding its length. Each char is XORed with key ^
    // mask[k % 7], where k restarts at 0 for every segment, and the result is interned and stored
    // at the next index.
    int[] mask = {108, 78, 86, 50, 72, 32, 55};
    int length = firstLength;
    int position = 0;
    // Empty data fills every remaining slot and returns target.length.
    if (data.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
    while (true) {
      char[] chars = data.substring(position, position + length).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
      }
      target[index++] = new String(chars).intern();
      position += length;
      // The loop stops when position reaches the end, so the data must end exactly after a
      // segment; a length that runs past the end makes substring throw.
      if (position >= data.length()) {
        return index;
      }
      length = data.charAt(position);
      position++;
    }
  }
}
