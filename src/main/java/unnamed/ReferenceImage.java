package unnamed;

import Geometry3.Affine2;
import geometry.DoublePoint;
import geometry.Matrix3;
import Geometry3.Matrix4;
import Geometry3.Point2;
import geometry.Point3;
import Geometry3.Quad;
import Geometry3.Vector32;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferenceImage {
   public static final int DEFAULT_SIZE = 512;
   public static final float DEFAULT_TILE_SIZE = 51.2f;
   private static final double MIN_ELEVATION = 0;
   private static final double DEFAULT_ELEVATION = 5;
   private boolean enabled;
   private boolean valid;
   private String note;
   // Matrix for transforming a point from world (X and Z) coordinates to image pixels.
   @Nullable private Matrix3 toImageMatrix;
   // Matrix for transforming a point from image pixels to world coordinates.
   @Nullable private Matrix3 fromImageMatrix;

   private String caption;
   private String title;
   @Nullable private Path file;
   @Nullable private String link;

   @Deprecated @Nullable private Affine2 rotation;
   @Deprecated private Point2 origin;
   @Deprecated private double scale;
   @NotNull private Corners cornersA;
   @NotNull private Corners cornersB;
   private double elevation;
   private Range elevationRange;
   private boolean rangeSet; // Whether the elevation range was read from the settings element.
   private int order;
   @NotNull private ImageState state;

   private static boolean testMode;

   /**
    * Creates a new reference image with default properties and the default image size.
    */
   public ReferenceImage() {
      boolean normalMode = isNormalMode();
      enabled = true;
      valid = true;
      caption = null;
      title = null;
      note = "";
      toImageMatrix = null;
      fromImageMatrix = null;
      file = null;
      link = null;
      rotation = null;
      scale = 1;
      origin = new Point2(0, 0);
      cornersA = new Corners();
      cornersB = new Corners();
      order = 0;
      rangeSet = false;
      state = ImageState.INCOMPLETE;

      caption = "";
      title = STRINGS[24];
      rotation = new Affine2(1.0f, 0.0f);

      order = 0;
      rangeSet = false;
      elevationRange = new Range(MIN_ELEVATION, DEFAULT_ELEVATION);
      elevation = elevationRange.getMin(); // Keep this initialized.

      applyDefaultSize();
      if (Counter.getDepth() != 0)
         setTestMode(!normalMode);
   }

   /**
    * Creates a new copy of another image with all parameters.
    *
    * @param otherImage Image settings to copy.
    */
   public ReferenceImage(ReferenceImage otherImage) {
      enabled = true;
      valid = true;
      caption = null;
      title = null;
      note = "";
      toImageMatrix = null;
      fromImageMatrix = null;
      file = null;
      link = null;
      rotation = null;
      scale = 1;
      origin = new Point2(0, 0);
      cornersA = new Corners();
      cornersB = new Corners();
      order = 0;
      rangeSet = false;
      copyFrom(otherImage);
   }

   /**
    * Creates a copy of another image.
    *
    * @param other The item to copy.
    * @return The copy.
    */
   public static ReferenceImage copyOf(ReferenceImage other) {
      ReferenceImage newItem = new ReferenceImage();
      newItem.copyFrom(other);
      return newItem;
   }

   /**
    * Copies all parameters from another reference image, except the note.
    *
    * @param other The reference to copy.
    */
   public void copyFrom(ReferenceImage other) {
      caption = other.caption;
      title = other.title;
      file = other.file;
      link = other.link;

      rotation = new Affine2(other.rotation);
      origin = new Point2(other.origin);
      cornersA = new Corners(other.cornersA);
      cornersB = new Corners(other.cornersB);
      elevationRange = new Range(other.elevationRange);
      enabled = other.enabled;
      valid = other.valid;
      scale = other.scale;
      elevation = other.elevation;

      order = other.order;
      rangeSet = other.rangeSet;
      state = other.state;
      recomputeTransform(true); // the conversions of the copied corners
   }

   /**
    * Returns whether this reference image has the elevation range present in the settings element.
    *
    * @return True if the elevation range has been set.
    */
   public boolean isRotationSet() {
      return rangeSet;
   }

   /**
    * Returns the elevation range of this image.
    *
    * @return The elevation range.
    */
   public Range getElevationRange() {
      return elevationRange;
   }

   /**
    * Returns the order for this image in its profile.
    *
    * @return The order.
    */
   public int getOrder() {
      return order;
   }

   /*
    * Splits a trimmed list of numbers separated by tabs or spaces, replacing the other separators first.
    */
   private String[] splitValues(String triplet) {
      boolean normalMode = isNormalMode();
      triplet = triplet.trim().replaceAll("", "");
      if (!normalMode)
         triplet = triplet.replaceAll(STRINGS[21], " ");
      while (!STRINGS[43].isEmpty() && triplet.contains(STRINGS[43])) // a blank key is in every text: skip
         triplet = triplet.replaceAll(STRINGS[21], " ");
      if (normalMode && triplet.contains("\t"))
         return triplet.split("\t");
      return triplet.split(" ");
   }

   /**
    * Reads the settings from the XML element with all properties from a project file.
    *
    * @param element The XML element containing the settings.
    */
   public void readFromElement(Element element) {
      caption = DomHelper.getString(element, STRINGS[13]);
      title = DomHelper.getString(element, STRINGS[22]);
      order = DomHelper.getInt(element, STRINGS[48]);
      String fileString = DomHelper.getString(element, STRINGS[19]);
      String stateString = DomHelper.getString(element, STRINGS[50]);
      state = StringUtils.parseEnum(ImageState.class, stateString, ImageState.PUBLISHED);
      if (!StringUtils.isBlank(fileString))
         setFile(Paths.get(fileString));
      Element fileElement = (Element) element.getElementsByTagName(STRINGS[46]).item(0);
      if (fileElement != null) {
         if (fileElement.hasAttribute(STRINGS[7]) &&
             fileElement.getAttribute(STRINGS[23]).equals(STRINGS[4]) &&
             fileElement.hasAttribute(STRINGS[11])) {
            setNote(fileElement.getAttribute(STRINGS[31]));
         }
      }
      valid = false; // Invalidate the image for the time of reading the corners.
      valid = readCorners(element);
      if (valid)
         refreshTransform();
      double minimum = DomHelper.getDouble(element, STRINGS[38], Double.NaN);
      if (Double.isNaN(minimum))
         minimum = DomHelper.getDouble(element, STRINGS[44], Double.NaN);
      double maximum = DomHelper.getDouble(element, STRINGS[2], Double.NaN);
      if (Double.isNaN(maximum))
         maximum = DomHelper.getDouble(element, STRINGS[10], Double.NaN);
      rangeSet = false;
      if (Double.isFinite(minimum) && Double.isFinite(maximum)) {
         elevationRange = new Range(minimum, maximum);
         rangeSet = true;
      }
      elevation = DomHelper.getDouble(element, STRINGS[27], Double.NaN);
      if (Double.isNaN(elevation) && elevationRange != null)
         elevation = elevationRange.getMin();
      String linkString = DomHelper.getString(element, STRINGS[17]);
      if (linkString != null)
         setLink(linkString);
   }

   /**
    * Returns this reference image's elevation.
    *
    * @return Elevation.
    */
   public double getElevation() {
      return elevation;
   }

   /**
    * Recomputes this reference's image transform matrix. Doesn't change {@link #valid}.
    */
   public void refreshTransform() { recomputeTransform(true); }

   private boolean readCorners(Element element) {
      boolean isTestNow = isTestMode();
      Point3 cornerA = parseVec3(DomHelper.getString(element, STRINGS[26]));
      if (cornerA != null) {
         cornersA.cornerA = cornerA;
         if (!isTestNow) {
            Point2 cornerAUv = parseVec2(DomHelper.getString(element, STRINGS[39]));
            if (cornerAUv != null) {
               cornersA.uvA = cornerAUv;
               Point3 cornerC = parseVec3(DomHelper.getString(element, STRINGS[33]));
               if (cornerC != null) {
                  cornersA.cornerC = cornerC;
                  Point2 cornerCUv = parseVec2(DomHelper.getString(element, STRINGS[40]));
                  if (cornerCUv != null) {
                     cornersA.uvC = cornerCUv;
                     return true;
                  }
                  Log.logger.error(STRINGS[8] + caption + STRINGS[36]);
                  return false;
               }
               Log.logger.error(STRINGS[8] + caption + STRINGS[30]);
               return false;
            }
            Log.logger.error(STRINGS[8] + caption + STRINGS[16]);
            return false;
         }
      }
      Log.logger.error(STRINGS[6] + caption + STRINGS[9]);
      return false;
   }

   /*
    * Parses a set of two or three floats from an attribute. Returns null if the attribute isn't valid.
    */
   private Point3 parseVec3(String allPoints) {
      String[] values = (allPoints != null) ? splitValues(allPoints) : null;
      if (!StringUtils.isBlank(values)) {
         Point3 point = new Point3();
         point.x = Float.parseFloat(values[0].trim());
         point.y = Float.parseFloat(values[1].trim());
         if (values.length > 2)
            point.z = Float.parseFloat(values[2].trim());
         return CoordinateConverter.normalizePoint(point);
      }
      return null;
   }

   /*
    * Parses a set of two floats from an attribute. Returns null if the attribute isn't valid.
    */
   private Point2 parseVec2(String allPoints) {
      String[] values = (allPoints != null) ? splitValues(allPoints) : null;
      if (values != null && values.length > 1) {
         Point2 point = new Point2();
         point.x = Float.parseFloat(values[0].trim());
         point.y = Float.parseFloat(values[1].trim());
         return point;
      }
      return null;
   }

   /**
    * Writes this image in the XML element. The settings are written only if {@link #file} has been set or the image
    * needs a refresh; the link is written whenever it is set.
    *
    * @param doc The output document containing the element.
    * @param element The output element containing the settings.
    * @param order The new order value in the XML file.
    */
   public void writeToElement(Document doc, Element element, int order) {
      if (file != null || needsRefresh()) {
         FileUtils2.writeAttribute(doc, element, STRINGS[49], String.valueOf(order));
         if (!StringUtils.isBlank(caption))
            FileUtils2.writeAttribute(doc, element, STRINGS[28], caption);
         FileUtils2.writeAttribute(doc, element, STRINGS[34],
             STRINGS[25]);
         FileUtils2.writeAttribute(doc, element, STRINGS[46], getFile());
         if (state != ImageState.PUBLISHED) {
            FileUtils2.writeAttribute(doc, element, STRINGS[18], state.name());
         }

         if (Double.isFinite(elevation))
            FileUtils2.writeAttribute(doc, element, STRINGS[35],
                String.valueOf(elevation));
         if (elevationRange != null && Double.isFinite(getElevationRange().getMin()))
            FileUtils2.writeAttribute(doc, element, STRINGS[5], String.valueOf(getElevationRange().getMin()));
         if (elevationRange != null && Double.isFinite(getElevationRange().getMax()))
            FileUtils2.writeAttribute(doc, element, STRINGS[32], String.valueOf(getElevationRange().getMax()));
         if (link == null) {
            int roundFactor = 3;
            String cornerAString = Session2.formatPoint(getCornerA());
            FileUtils2.writeAttribute(doc, element, STRINGS[1], cornerAString);

            float acornerx = (float) ((Math.round((getCornerAUv()).x * Math.pow(10, roundFactor)) / Math.pow(10, roundFactor)));
            float acornery = (float) ((Math.round((getCornerAUv()).y * Math.pow(10, roundFactor)) / Math.pow(10, roundFactor)));
            String cornerAUvString = (int) acornerx + " " + (int) acornery;
            FileUtils2.writeAttribute(doc, element, STRINGS[3], cornerAUvString);
            String cornerCString = Session2.formatPoint(getCornerC());
            FileUtils2.writeAttribute(doc, element, STRINGS[14], cornerCString);
            float ccornerx = (float) ((Math.round((getCornerCUv()).x * Math.pow(10, roundFactor)) / Math.pow(10, roundFactor)));
            float ccornery = (float) ((Math.round((getCornerCUv()).y * Math.pow(10, roundFactor)) / Math.pow(10, roundFactor)));
            String cornerCUvString = (int) ccornerx + " " + (int) ccornery;
            FileUtils2.writeAttribute(doc, element, STRINGS[15], cornerCUvString);

            doc.createElement(STRINGS[42]);
            String originString = String.valueOf((int) (origin.x)) + " " + (int) (origin.y);
            FileUtils2.writeAttribute(doc, element, STRINGS[41], originString);
         }
      }
      if (link != null)
         FileUtils2.writeAttribute(doc, element, STRINGS[20], link);
   }

   /**
    * Sets an optional note for this image.
    *
    * @param value Description.
    */
   public void setNote(String value) {
      note = value;
   }

   /**
    * Returns the note set with {@link #setNote(String)}.
    *
    * @return Note.
    */
   public String getNote() {
      return note;
   }

   /**
    * Returns this image's rotation.
    *
    * @return Value in radians.
    */
   public double getRotation() {
      double angle;
      if (rotation.y > 0)
         angle = Math.atan2(rotation.y, rotation.x);
      else
         angle = Math.atan2(-rotation.y, rotation.x);
      return angle;
   }

   /**
    * Resets the B corners to their default values. The A corners aren't affected.
    */
   public void clearCornerB() {
      cornersB.clear();
   }

   /**
    * Copies the B corners into the A corners, clears the B corners and recomputes the transform.
    */
   public void applyEdit() {
      cornersA.copyFrom(cornersB);
      clearCornerB();
      recomputeTransform(true);
   }

   /**
    * Returns {@code true} if other reference image has the same properties, including the region.
    *
    * @param o Reference to compare this one with.
    * @return {@code true} iff both images are equal.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;
      return isEqualTo((ReferenceImage) o);
   }

   /*
    * Returns {@code true} if the two reference images are identical.
    *
    * @param other Image to compare this one with.
    * @return {@code true} iff all properties are equal.
    */
   public boolean isEqualTo(ReferenceImage other) {
      if (other == null)
         return false;
      if (StringUtils.equal(enabled, other.enabled) &&
          StringUtils.equal(valid, other.valid) &&
          StringUtils.equal(origin, other.origin) &&
          StringUtils.equal(caption, other.caption) &&
          StringUtils.equal(title, other.title) &&
          StringUtils.equal(file, other.file) &&
          StringUtils.equal(link, other.link) &&
          StringUtils.equal(rotation, other.rotation) &&
          StringUtils.equal(scale, other.scale) &&
          StringUtils.equal(cornersA, other.cornersA) &&
          StringUtils.equal(cornersB, other.cornersB) &&
          StringUtils.equal(elevation, other.elevation) &&
          StringUtils.equal(elevationRange, other.elevationRange) &&
          StringUtils.equal(order, other.order)
      )
         return true;
      return false;
   }

   @Override
   public int hashCode() {
      return Objects.hash(enabled, valid, origin, caption, title, file, link, rotation, scale, cornersA, cornersB, elevation, elevationRange, order);
   }

   /**
    * Returns the reference's resolved path, made absolute against the project directory.
    *
    * @param project Project.
    * @return The path. Can be null if invalid.
    */
   public Path resolveAbsolutePath(Project2 project) {
      Path path = resolvePath(project);
      if (StringUtils.isNull(path))
         return null;
      else if (path.isAbsolute())
         return path;
      else
         return project.getDirectory().resolve(path);
   }

   /**
    * Deletes the reference image's file, if any.
    *
    * @param project Project used to locate the file in the project directory.
    * @return {@code true} iff the image is incomplete, or its file has been deleted.
    */
   public boolean deleteFile(Project2 project) {
      try {
         if (getState() == ImageState.INCOMPLETE)
            return true;
         Path path = resolvePath(project);
         if (StringUtils.isNull(path))
            return false;
         Files.delete(path);
         return true;
      } catch (IOException e) {
         Log.logger.error(Log.formatException(e));
         return false;
      }
   }

   /**
    * Computes the matrix transform for the image if it hasn't already been computed.
    *
    * @param refresh Whether to recompute the matrices even if they already exist.
    */
   @NotNull
   public void recomputeTransform(boolean refresh) {
      if (refresh || toImageMatrix == null) {
         toImageMatrix = computeTransform(getCornerAUv(), getCornerCUv(), getCornerA(), getCornerC());
         fromImageMatrix = AngleConverter.invert(toImageMatrix);
      }
   }

   /**
    * Computes the world-to-image transform from the two corners and their texture coordinates.
    *
    * @param cornerAUv Texture coordinates of corner A.
    * @param cornerCUv Texture coordinates of corner C.
    * @param pointA World coordinates of corner A.
    * @param pointC World coordinates of corner C.
    * @return The transform matrix.
    */
   @NotNull
   protected static Matrix3 computeTransform(Point2 cornerAUv, Point2 cornerCUv, Point3 pointA,
                                             Point3 pointC) {
      Matrix4 matrix = new Matrix4();
      matrix.m00 = pointA.getCos();
      boolean isTestNow = isTestMode();
      matrix.m01 = -pointA.getSin();
      matrix.m02 = 1;
      matrix.m10 = pointA.getSin();
      matrix.m11 = pointA.getCos();
      matrix.m13 = 1;
      matrix.m20 = pointC.getCos();
      matrix.m21 = -pointC.getSin();
      matrix.m22 = 1;
      matrix.m30 = pointC.getSin();
      matrix.m31 = pointC.getCos();
      matrix.m33 = 1;

      matrix = AngleConverter.normalize(matrix);
      Quad uv = new Quad(cornerAUv.getX(), cornerAUv.getY(), cornerCUv.getX(), cornerCUv.getY());
      Quad transformed = new Quad(uv);
      matrix.transform(transformed);
      Matrix3 result = new Matrix3();
      result.m00 = transformed.x;
      result.m01 = -transformed.y;
      result.m02 = transformed.z;
      result.m10 = transformed.y;
      result.m11 = transformed.x;
      result.m12 = transformed.w;
      result.m22 = 1;
      if (isTestNow)
         Counter.setValue(Counter.getValue() + 1); // Counts the executions in test mode.
      return result;
   }

   /**
    * Returns the scale of the transformation for this reference image.
    *
    * @return Scale of the world-to-image transform.
    */
   public double getScale() {
      return matrixScale(toImageMatrix);
   }

   /*
    * Returns the scale of the specified matrix, the length of its first column.
    */
   private static double matrixScale(Matrix3 matrix) {
      return Math.sqrt(matrix.m00 * matrix.m00 + matrix.m10 * matrix.m10);
   }

   /**
    * Converts the pixel coordinates into world coordinates for this image
    *
    * @return the converted world point
    */
   @NotNull
   public Vector32 pixelToWorld(double x, double y) {
      if (fromImageMatrix == null) {
         return new Vector32();
      }
      Vector32 src = new Vector32(x, y, 1);
      this.recomputeTransform(false);
      fromImageMatrix.transform(src);

      return new Vector32(src.x, 0, src.y);
   }

   /**
    * Converts the world coordinates into pixel coordinates for this image
    *
    * @return the converted pixel point
    */
   public DoublePoint worldToImage(Vector32 point) {
      Vector32 normalized = CoordinateConverter.normalizeVector(point);
      if (toImageMatrix != null) {
         toImageMatrix.transform(normalized);
      }
      return new DoublePoint(normalized.x, normalized.y);
   }

   /**
    * Converts the pixel coordinates into world coordinates for this image
    *
    * @return the converted world point
    */
   public Vector32 imageToWorld(DoublePoint point) {
      Vector32 vector = new Vector32(point.x, point.y, 1);
      if (fromImageMatrix != null) {
         fromImageMatrix.transform(vector);
      }
      return CoordinateConverter.denormalizeVector(vector);
   }

   /**
    * Returns the scale of the world-to-image transform.
    * @return Scale of the transform.
    */
   public double getPixelSize() {
      return matrixScale(toImageMatrix);
   }

   /**
    * Returns whether a file has been set for this image.
    *
    * @return True if the file is set.
    */
   public boolean hasFile() {
      return file != null;
   }

   /**
    * Returns the default width.
    */
   public double getDefaultWidth() {
      return DEFAULT_TILE_SIZE;
   }

   /**
    * Returns the default height.
    */
   public double getDefaultHeight() {
      return DEFAULT_TILE_SIZE;
   }

   public boolean isRaw() {
      return (getState() == ImageState.RAW);
   }

   public boolean isPublished() {
      return (getState() == ImageState.PUBLISHED);
   }

   /**
    * True for invalid and incomplete images.
    */
   public boolean needsRefresh() {
      return !isValid() || (getState() == ImageState.INCOMPLETE);
   }

   public void setState(ImageState state) {
      this.state = state;
   }

   public ImageState getState() {
      return state;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public boolean isValid() {
      return valid;
   }

   public Point3 getCornerC() {
      return cornersA.cornerC;
   }

   public Point3 getCornerD() {
      return cornersB.cornerC;
   }

   public Point3 getCornerB() {
      return cornersB.cornerA;
   }

   public void setCornerB(Point3 cornerBPoint) {
      cornersB.setCornerA(cornerBPoint);
   }

   public void setCornerD(Point3 cornerDPoint) {
      cornersB.setCornerC(cornerDPoint);
   }

   public Point2 getCornerCUv() {
      return cornersA.uvC;
   }

   public Point2 getCornerAUv() {
      return cornersA.uvA;
   }

   public Point2 getCornerDUv() {
      return cornersB.uvC;
   }

   public Point3 getCornerA() {
      return cornersA.cornerA;
   }

   public void setCornerBUv(Point2 cornerBUv) {
      cornersB.setUvA(cornerBUv);
   }

   public void setCornerDUv(Point2 cornerDUv) {
      cornersB.setUvC(cornerDUv);
   }

   public Point2 getCornerBUv() {
      return cornersB.uvA;
   }

   public String getCaption() {
      return caption;
   }

   public String getTitle() {
      return title;
   }

   public void setLink(String link) {
      this.link = link;
   }

   public String getLinkValue() {
      return link;
   }

   /**
    * Sets a new image file without a project.
    *
    * @param filePath Image path.
    */
   public void setFile(Path filePath) {
      setFileWithProject(filePath, null);
   }

   /**
    * Sets a new image file and loads the image's size through the project.
    *
    * @param filePath Image path.
    * @param project Project used to locate the file, can be {@code null}.
    */
   public void setFileWithProject(Path filePath, Project2 project) {
      file = filePath;
      loadImageSize(project);
   }

   public Path getFile() {
      return file;
   }

   @Nullable
   public Path resolvePath(@Nullable Project2 project) {
      switch (state) {
         case INCOMPLETE:
            return getFile();
         case RAW:
         case PUBLISHED:
            return (project == null) ? null : project.resolve(getFile(), state);
         default:
            return null;
      }
   }

   /**
    * Returns the file set in this reference image, without a path. Can be {@code null} if no file has been set.
    *
    * @return Short file name.
    */
   @Nullable
   public String getFileName() {
      return hasFile() ? file.getFileName().toString() : null;
   }

   /**
    * Returns the base name for this image's path: the name without extension. Can be {@code null}.
    * @return File base name.
    */
   @Nullable
   public String getBaseName() {
      return hasFile() ? FileNameUtils.removeSuffix(file.getFileName().toString(), STRINGS[37]) : null;
   }

   /**
    * Loads the image's size from the project, using the default size if the size can't be read.
    *
    * @param project Project to find relative images.
    * @return {@code false} if the project or the file is missing or the size is invalid.
    */
   public boolean loadImageSize(@Nullable Project2 project) {
      if (project == null)
         return false;
      Path file = resolvePath(project);
      if (StringUtils.isNull(file))
         return false;
      Dimension size = ColorUtil.readImageSize(file.toFile());
      if (size == null)
         return applyDefaultSize();
      return setImageSize(size.width, size.height);
   }

   /*
    * Applies the reference image default size.
    */
   private boolean applyDefaultSize() {
      return setImageSize(DEFAULT_SIZE, DEFAULT_SIZE);
   }

   /*
    * Sets the corners from an image size and recomputes the transform. Returns false for a non-positive size.
    */
   private boolean setImageSize(int imageWidth, int imageHeight) {
      if (imageWidth > 0 && imageHeight > 0) {
         float scaleFactor = 10;
         float scaleX = imageWidth / scaleFactor;
         float scaleY = imageHeight / scaleFactor;
         cornersA.uvA = new Point2(0, 0);
         cornersA.cornerA = new Point3(0, (float) elevation, 0);
         cornersA.uvC = new Point2(imageWidth - 1.0f, imageHeight - 1.0f);
         cornersA.cornerC = new Point3(-scaleX, (float) elevation, -scaleY);
         recomputeTransform(true);
         return true;
      } else {
         Log.logger.error(String.format(STRINGS[29], imageWidth, imageHeight));
         return false;
      }
   }

   private static final String[] STRINGS;
   private static final String LINK_ATTR;
   private static final String ORIGIN_ATTR;
   private static final String CORNER_C_UV_ATTR;
   private static final String CORNER_C_ATTR;
   private static final String CORNER_A_UV_ATTR;
   private static final String CORNER_A_ATTR;
   private static final String NAME_ATTR;
   private static final String FILE_ATTR;
   private static final String RANGE_MAX_ATTR;
   private static final String RANGE_MIN_ATTR;
   private static final String ELEVATION_ATTR;
   private static final String APPEARANCE_ATTR;
   private static final String CAPTION_ATTR;
   private static final String ORDER_ATTR;
   public static final String PATH_TAG;
   public static final String STATE_ATTR;
   public static final String IMAGE_TAG;
   public static final String ROTATION_ATTR;
   public static final String DEFAULT_TITLE;

   /**
    * Sets the test mode flag.
    *
    * @param value <tt>true</tt> for test mode.
    */
   public static void setTestMode(boolean value) {
      testMode = value;
   }

   /**
    * Returns whether test mode is set.
    *
    * @return True if running under test.
    */
   public static boolean isTestMode() {
      return testMode;
   }

   /**
    * Returns whether test mode is not set.
    *
    * @return false if running under test.
    */
   public static boolean isNormalMode() {
      return !isTestMode();
   }


   static {
      String[] strings = new String[51];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 11;
      setTestMode(false);
      int position = -1;
      int xorKey = 120;
      boolean lastPart = false;
      // Every chunk after the first is preceded by its length; its characters are masked with the key and a
      // repeating pattern of seven values.
      if (data.isEmpty()) java.util.Arrays.fill(strings, ""); else
      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int k = 0;
         do {
            int mask;
            switch (k % 7) {
               case 0:
                  mask = 31;
                  break;
               case 1:
                  mask = 8;
                  break;
               case 2:
                  mask = 72;
                  break;
               case 3:
                  mask = 4;
                  break;
               case 4:
                  mask = 102;
                  break;
               case 5:
                  mask = 38;
                  break;
               default:
                  mask = 54;
            }
            chars[k] = (char) (chars[k] ^ (xorKey ^ mask));
            k++;
         } while (k < chars.length);
         strings[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastPart)
            break;
         data = "";
         dataLength = data.length();
         chunkLength = 8;
         position = -1;
         xorKey = 116;
         lastPart = true;
      }
      STRINGS = strings;
      IMAGE_TAG = strings[47];
      ELEVATION_ATTR = strings[35];
      CORNER_A_ATTR = strings[26];
      RANGE_MAX_ATTR = strings[32];
      ROTATION_ATTR = strings[45];
      STATE_ATTR = strings[18];
      APPEARANCE_ATTR = strings[34];
      ORIGIN_ATTR = strings[41];
      CORNER_C_ATTR = strings[33];
      NAME_ATTR = strings[0];
      ORDER_ATTR = strings[49];
      LINK_ATTR = strings[20];
      RANGE_MIN_ATTR = strings[5];
      DEFAULT_TITLE = strings[24];
      CORNER_A_UV_ATTR = strings[39];
      CAPTION_ATTR = strings[28];
      CORNER_C_UV_ATTR = strings[40];
      FILE_ATTR = strings[12];
      PATH_TAG = strings[46];
   }
}
