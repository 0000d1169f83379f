/*
 * Holds standalone, parameterless routines that turn source image tiles into an equirectangular
 * panorama, draw a projected trajectory polyline, and log the results of border and plane solvers.
 * main picks one routine from a configured mode string. Every path, file name and log message
 * comes from the shared stringTable, which the static initializer fills before any method runs.
 * The rendering methods read inputs through DataRow, ImageSource and Projection, and write their
 * output with ColorUtil.saveImageToPath.
 */
package unnamed;

import geometry.IntPoint;
import geometry.Matrix2;
import geometry.Point2;
import geometry.Span;
import Geometry3.Vector3;
import geometry.thresholdSlider;
import imaging.ImageMode;
import imaging.ImageProcessor;
import imaging.LoadPolicy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

public abstract class SceneRenderer {

    // --- Render equirectangular panoramas -------------------------------------------------------

    public static void renderPanorama() {
        // Read source image
        DataRow row = new DataRow(Paths.get(stringTable[7]), null);
        // A null source ends the method with an error log before any tile or matrix is read.
        ImageSource source = row.getImageSource();
        if (source == null) {
            Log.logger.error(stringTable[31] + row.getDescription());
            return;
        }
        BufferedImage tile0 = source.getTile(ViewMode4.PRIMARY, LoadPolicy.PRELOAD).getImage();
        BufferedImage tile1 = source.getTile(ViewMode4.SECONDARY, LoadPolicy.PRELOAD).getImage();
        // The tile size is passed with tile1 both to feature finding and to per-pixel colour
        // sampling.
        int tileDim = source.getTileSize();

        // Inverted camera matrix and projection helper.
        Matrix2 mC2T;
        {
            // The camera matrix is inverted, so mC2T maps camera-space points back to the row's
            // reference frame; it is applied to the corner points below.
            Matrix2 mWorldToCamera = row.getCameraMatrix();
            mC2T = new Matrix2(mWorldToCamera);
            mC2T.invert();
        }
        MatrixHelper m = new MatrixHelper();
        m.setOrigin((Tuple3d) row.getPosition());
        m.setView(row.getViewAngle(), row.getViewAspect(), false, false);

        // These define a 1×1 square centred on the view axis at depth 2. Its four corners, at ±0.5
        // in x and y, are projected by m in counter-clockwise order starting bottom-left.
        double centerCameraX = 0.0;
        double centerCameraY = 0.0;
        double planeCameraZ = 2.0;
        double cameraPlaneRX = 1.0;
        double cameraPlaneRY = 1.0;
        Point2 p0 = m.toPoint(centerCameraX - 0.5 * cameraPlaneRX, centerCameraY - 0.5 * cameraPlaneRY, planeCameraZ);
        Point2 p1 = m.toPoint(centerCameraX + 0.5 * cameraPlaneRX, centerCameraY - 0.5 * cameraPlaneRY, planeCameraZ);
        Point2 p2 = m.toPoint(centerCameraX + 0.5 * cameraPlaneRX, centerCameraY + 0.5 * cameraPlaneRY, planeCameraZ);
        Point2 p3 = m.toPoint(centerCameraX - 0.5 * cameraPlaneRX, centerCameraY + 0.5 * cameraPlaneRY, planeCameraZ);
        ArrayList<Point2> cameraPlaneCorners = new ArrayList<>();
        cameraPlaneCorners.add(p0);
        cameraPlaneCorners.add(p1);
        cameraPlaneCorners.add(p2);
        cameraPlaneCorners.add(p3);

        Log.logger.debug(stringTable[8]);
        ImageProcessor processor = ImageProcessor.create(tile0, ImageMode.STANDARD);

        // A null processor ends the method before any panorama is allocated or saved.
        if (processor == null) {
            Log.logger.error(stringTable[22]);
            return;
        }

        int level = 1;
        Log.logger.debug(stringTable[11]);
        List<Point2> cameraRays = new ArrayList<>();
        // Each projected corner is copied before transforming, so cameraPlaneCorners keeps its
        // original points and cameraRays gets the rotated ones.
        for (Point2 p: cameraPlaneCorners) {
            Point2 outDir = new Point2(p);
            mC2T.transform(outDir);
            cameraRays.add(outDir);
        }

        // sky may be null; the marker loop below checks for that before iterating.
        List<HollowStar> sky = processor.findFeatures(tile1, tileDim, null, null, cameraRays, level, true, stringTable[15], null);

        Log.logger.debug(stringTable[33]);

        // Draw panorama.
        int width = tile0.getWidth();
        int height = tile0.getHeight(); 

        // The panorama is 2:1, so longitude spans 2π across 2000 columns and latitude spans π
        // across 1000 rows.
        int panoramaWidth = 2000;
        int panoramaHeight = panoramaWidth / 2;
        BufferedImage panorama = new BufferedImage(panoramaWidth, panoramaHeight, BufferedImage.TYPE_INT_RGB);
        Vector3 d = new Vector3();
        Point2 angle = new Point2();
        double longitude_0_2Pi;
        double latitude_Pi_Pi_2; 
        int color;
        for (int ix = 0; ix < panoramaWidth; ix++) {
            for (int iy = 0; iy < panoramaHeight; iy++) {
                // Columns run right to left and are snapped to the tile's column grid. With a
                // 4000-wide tile, ix=0 gives floor(2000*4000/2000)=4000, so 2π; ix=1000 gives
                // 2000, so π.
                longitude_0_2Pi = 2.0 * Math.PI * ( (int) (1.0 * (panoramaWidth - ix) * width / panoramaWidth ) ) / width;
                // Rows are snapped to the tile's row grid and centred on the equator. With a
                // 2000-high tile, iy=0 gives (2000-1000)/2000·π = π/2, and iy=500 gives
                // (1000-1000)/2000·π = 0.
                latitude_Pi_Pi_2 = Math.PI * ((int) (1.0 * (panoramaHeight - iy) * height / panoramaHeight ) - height / 2.0 ) / height;
                AngleConverter.toDirection(longitude_0_2Pi, latitude_Pi_Pi_2, angle);
                // The x axis is negated and the y and z axes are swapped before sampling, so the
                // direction matches the frame Projection.sampleColor uses.
                d.set(-angle.x, angle.z, angle.y);                 // Reorder axes.
                color = Projection.sampleColor(d, tile1, tileDim, null).getRGB();
                // ix and iy are already inside the image, so the modulo does not change them here.
                panorama.setRGB(ix % panoramaWidth, iy % panoramaHeight, color);
            }
        }
        // Draw the found features on the panorama.
        Graphics2D g2d = panorama.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        if (sky != null)
            for (HollowStar star: sky) {
                // Each feature is projected to tile pixel coordinates and then scaled to the
                // panorama. A point at x=3000 on a 4000-wide tile lands at column 1500 of 2000.
                Span position = Projection.projectToImage(star.getX(),
                        star.getY(),
                        star.getZ(),
                        width, height);
                int px = (int)position.x;
                int py = (int)position.y;
                px = (int) (((double)px * panoramaWidth / width));
                py = (int) (((double)py * panoramaHeight / height));
                Color c = new Color(star.getColor());
                // The modulo wraps a coordinate equal to the tile width or height back to 0, which
                // keeps setRGB in bounds. Only green and blue come from the feature colour; the
                // first channel is fixed at 0xff.
                panorama.setRGB(px % panoramaWidth, py % panoramaHeight, ColorPacker.pack(0xff, c.getGreen(), c.getBlue()));
            }
        // Markers are written with setRGB, not through g2d, so the interpolation hint has no
        // effect on them.
        g2d.dispose();
        ColorUtil.saveImageToPath(panorama, stringTable[2], ImageFormat.JPG);
        Log.logger.debug(stringTable[13]);
    }


    // --- Draw trajectory image ------------------------------------------------------------------

    public static void drawTrajectoryImage() {
        Matrix2 cameraFrame = new Matrix2();
        cameraFrame.setIdentity();

        // The yaw is 0°, so m3 is a rotation by zero about the y axis and the border points keep
        // their coordinates.
        double yaw = 0.0 * Math.PI / 180.0;

    // View Centered.
        Matrix2 m3 = AngleConverter.rotation(new Vector3( 0.0, 1.0, 0.0 ),
                yaw,
                new Vector3( 1.0, 0.0, 0.0),
                new Vector3( 0.0, 1.0, 0.0),
                new Vector3( 0.0, 0.0, 1.0)
        );

        // The two clip borders mirror each other in x at the same height and depth; after rotation
        // they bound the longitude range solveBorders works on.
        Point2 clipLeftBorder = new Point2(100, -10, 0.5);
        String[] flags = RouteNode.getFlags();
        Point2 clipRightBorder = new Point2( -100, -10, 0.5);
        m3.transform(clipLeftBorder);
        m3.transform(clipRightBorder);

        int targetPanoramaWidth  = 1000;
        int targetPanoramaHeight = targetPanoramaWidth / 2;

        Matrix2 mW2C = new Matrix2(cameraFrame);
        mW2C.invert();
        // solveBorders returns a PropertyMap. Its values are fetched by stringTable keys and cast
        // to Double, Span[], Point2 or ArrayList<Span>, so a missing key or a different type fails
        // at the cast or on unboxing.
        PropertyMap e = Projection.solveBorders(targetPanoramaWidth, targetPanoramaHeight,
                cameraFrame,
                mW2C, clipLeftBorder, clipRightBorder);

        // Both solved angles are converted from radians to degrees.
        double lbAO = (Double)e.lookup(stringTable[20]) * 180.0 / Math.PI;
        double lbAE = (Double)e.lookup(stringTable[3]) * 180.0 / Math.PI;


        Span[] ta = (Span[])e.lookup(stringTable[18]);
        Point2 ed2 = (Point2)e.lookup(stringTable[17]);
        ArrayList<Span> ta2 = (ArrayList<Span>)e.lookup(stringTable[0]);


        double minX = ta[0].x;
        double maxX = ta[1].x;
        double minY = ta[0].y;
        double maxY = ta[1].y;

        // Only the x of the second span's pixel, x1, is used below as the horizontal offset.
        IntPoint p0 = Projection.toPixel(ta[0], targetPanoramaWidth, targetPanoramaHeight);
        int x1 = Projection.toPixel(ta[1], targetPanoramaWidth, targetPanoramaHeight).x;
        int x0 = p0.x;
        if (x0 < x1) {
            int wrappedX0 = x0 + targetPanoramaWidth;
        }
        int y0 = 0;

        BufferedImage palet = new BufferedImage(targetPanoramaWidth, targetPanoramaHeight, BufferedImage.TYPE_INT_RGB);

        Graphics2D g = palet.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setColor(Color.WHITE);

        if (flags == null) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
        // Consecutive points are joined, giving size()-1 segments; a list with fewer than two
        // points draws nothing.
        for (int i = 0; i < ta2.size() - 1; i++) {
            Span t0 = ta2.get(i);
            Span t1 = ta2.get(i + 1);
            IntPoint pixel0 = Projection.toPixel(t0, targetPanoramaWidth, targetPanoramaHeight);
            int px0 = pixel0.x;
            int py0 = pixel0.y;
            IntPoint pixel1 = Projection.toPixel(t1, targetPanoramaWidth, targetPanoramaHeight);
            int px1 = pixel1.x;
            int py1 = pixel1.y;

            // Each segment is shifted left by x1, so the pixel of ta[1] becomes column 0. The
            // vertical offset y0 is 0.
            px0 -= x1;
            py0 -= y0;
            px1 -= x1;
            py1 -= y0;

            g.draw(new Line2D.Double(px0, py0, px1, py1));
        }
        g.dispose();

        String outputPath = stringTable[35];
        ColorUtil.saveImageToPath(palet, outputPath, ImageFormat.JPG);
    }

    // --- Solver test ----------------------------------------------------------------------------

    public static void testSolver() {
        Matrix2 cameraFrame = new Matrix2();
        cameraFrame.setIdentity();

        // The corners are rotated about the y axis by the given radian angle before solving.
        Matrix2 m = AngleConverter.rotation(new Vector3( 0.0, 1.0, 0.0 ),
                -0.9599310885968813,
                new Vector3( 1.0, 0.0, 0.0),
                new Vector3( 0.0, 1.0, 0.0),
                new Vector3( 0.0, 0.0, 1.0)
        );

        // The four corners form a 2×1 rectangle at depth 1, spanning x from -1 to 1 and y from 0
        // to 1.
        Point2 p0 = new Point2(-1.0,  0.0,  1.0);
        Point2 p1 = new Point2( 1.0,  0.0,  1.0);
        Point2 p2 = new Point2( 1.0,  1.0,  1.0);
        Point2 p3 = new Point2(-1.0,  1.0,  1.0);

        m.transform(p0);
        m.transform(p1);
        m.transform(p2);
        m.transform(p3);

        List<Point2> corners = new ArrayList<>();
        corners.add(p0);
        corners.add(p1);
        corners.add(p2);
        corners.add(p3);

        // The identity frame inverts to itself, so cameraFrame and mW2C are the same matrix.
        Matrix2 mW2C = new Matrix2(cameraFrame);     // M: World to Camera.
        mW2C.invert();

        // Solve for test image.
        thresholdSlider r = Projection.solvePlane(10000, 5000,
                cameraFrame,
                mW2C,
                corners
        );

        // The four result components are logged in the order x, z, y, w.
        Log.logger.debug(stringTable[10] + r.x);
        Log.logger.debug(stringTable[30] + r.z);
        Log.logger.debug(stringTable[36] + r.y);
        Log.logger.debug(stringTable[28] + r.w);
    }

    // --- Transform angles tool ------------------------------------------------------------------

    public static void logAngleResults() {
        Matrix2 cameraFrame = new Matrix2();
        cameraFrame.setIdentity();

        Matrix2 mW2C = new Matrix2(cameraFrame);
        mW2C.invert();

        // The rotation angle is 1° in radians, about 0.01745.
        double q = 1.0 * Math.PI / 180.0;

        Matrix2 m = AngleConverter.rotation(new Vector3( 0.0, 1.0, 0.0 ),
                q,
                new Vector3( 1.0, 0.0, 0.0),
                new Vector3( 0.0, 1.0, 0.0),
                new Vector3( 0.0, 0.0, 1.0)
        );

        // Both borders sit at x=-1 and depth 1, one at y=+1 and one at y=-1; the trailing comments
        // label them left and right.
        Point2 clipLeftBorder = new Point2( -1, 1, 1);       // Left
        Point2 clipRightBorder = new Point2( -1, -1, 1);     // Right
        // Rotate both borders.
        m.transform(clipLeftBorder);
        m.transform(clipRightBorder);

        String[] flags = RouteNode.getFlags();

        // Solve for test image.
        PropertyMap r = Projection.solveBorders(10000, 5000, 
                cameraFrame,
                mW2C, 
                clipLeftBorder, clipRightBorder);


        double xd = (double)r.lookup(stringTable[4]);
        double lngOffset = (double)r.lookup(stringTable[9]);
        Span[] r2 = (Span[]) r.lookup(stringTable[26]);
        Point2 r3 = (Point2)r.lookup(stringTable[5]);

        // Every angle in the result is stored in radians and logged here in degrees.
        Log.logger.debug(stringTable[12] + r2[0].x * 180.0 / Math.PI);
        Log.logger.debug(stringTable[27] + r2[1].x * 180.0 / Math.PI);
        Log.logger.debug(stringTable[34] + r2[0].y * 180.0 / Math.PI);
        Log.logger.debug(stringTable[37] + r2[1].y * 180.0 / Math.PI);
        Log.logger.debug( stringTable[32] + xd * 180.0/Math.PI);
        Log.logger.debug( stringTable[19] + lngOffset * 180.0/Math.PI);
        // This compares object references, not coordinates. The first message is logged only when
        // solveBorders returned the same Point2 instance that was passed in.
        if (r3 == clipLeftBorder) {
            Log.logger.debug(stringTable[16]);
            if (flags == null)
                Log.logger.debug(stringTable[23]);
        } else 
            Log.logger.debug(stringTable[23]);

        // When the counter reads 0, the route flags are replaced with a four-slot array of null
        // entries, so later getFlags calls see a non-null array.
        int count = Counter.getValue(); 
        if (count == 0) {
            RouteNode.setFlags(new String[4]);
        }
    }

    private static IOException passException(IOException e) {
        return (e);
    }

    public static void main(String[] args) throws IOException {
        String[] flags = RouteNode.getFlags();
        // Logging is configured before any branch runs, so every routine logs with this
        // configuration.
        Log.configure(stringTable[24]);
        String mode = stringTable[29];
        // The mode's hash code picks a case, and equals confirms the match; a colliding but
        // different string, or an unknown mode, returns without doing anything.
        switch (mode.hashCode()) {
            case -2018876143:
                if (!mode.equals(stringTable[14])) {
                    return;
                }
                // Convert the source image to a resized PNG.
                BufferedImage image = ColorUtil.loadImage(Paths.get(stringTable[21]).toFile());
                if (image == null && flags != null) {
                    return;
                }
                ImageProcessor processor = ImageProcessor.create(image, ImageMode.STANDARD).resize(2048, false);
                File output = Paths.get(stringTable[25]).toFile();
                ColorUtil.saveImage(processor.toImage(), output, ImageFormat.PNG);
                if (flags != null) {
                    return;
                }
                break;
            case 1960229431:
                if (!mode.equals(stringTable[1])) {
                    return;
                }
                // This mode skips the conversion and goes straight to the panorama and trajectory
                // steps.
                break;
            case 36504624:
                if (!mode.equals(stringTable[6])) {
                    return;
                }
                // This mode draws only the trajectory image and returns without rendering a
                // panorama.
                drawTrajectoryImage();
                return;
            default:
                return;
        }

        // The panorama is always rendered before the trajectory image, and the trajectory image is
        // skipped when flags is non-null.
        renderPanorama();
        if (flags != null) {
            return;
        }
        drawTrajectoryImage();
    }


    private static final String[] stringTable;
    static {
        // Exactly 38 slots are allocated. Every stringTable index used in this class is below 38,
        // and each decoded chunk fills the next slot in order.
        String[] string_table = new String[38];
        int string_table_index = 0;
        String intern_decoder_input = "";
        int intern_decoder_length = "".length();
        char intern_decoder_delta = '\u0010';
        int intern_decoder_input_index = -1;
        // With an empty encoded input every slot is set to an empty string and no decoding runs;
        // otherwise the labelled loop decodes chunk by chunk.
        if (intern_decoder_input.isEmpty()) { java.util.Arrays.fill(string_table, ""); stringTable = string_table; } else
        outer:
        while (true) {
            int intern_decoder_key = 53;
            intern_decoder_input_index++;
            // The first chunk is 16 characters long. Each later chunk's length is read from the
            // character just after the previous chunk.
            String intern_decoder_substring = intern_decoder_input.substring(intern_decoder_input_index, intern_decoder_input_index + intern_decoder_delta);
            int intern_decoder_state = -1;
            while (true) {
                char[] intern_decoder_char_array = intern_decoder_substring.toCharArray();
                int intern_decoder_char_index = 0;
                // A chunk of at most one char is decoded once before the bounds check.
                boolean intern_decoder_skip_check = intern_decoder_char_array.length <= 1;
                while (intern_decoder_skip_check || intern_decoder_char_index < intern_decoder_char_array.length) {
                    int intern_decoder_mask;
                    // The mask cycles through seven values by character position within the chunk,
                    // so positions 0 and 7 share a mask.
                    switch (intern_decoder_char_index % 7) {
                        case 0:
                            intern_decoder_mask = 47;
                            break;
                        case 1:
                            intern_decoder_mask = 20;
                            break;
                        case 2:
                            intern_decoder_mask = 124;
                            break;
                        case 3:
                            intern_decoder_mask = 22;
                            break;
                        case 4:
                            intern_decoder_mask = 41;
                            break;
                        case 5:
                            intern_decoder_mask = 35;
                            break;
                        default:
                            intern_decoder_mask = 75;
                            break;
                    }
                    // Each character is XORed with the current key combined with its positional
                    // mask; the key is 53 on the first pass and 122 after the reset below.
                    intern_decoder_char_array[intern_decoder_char_index] = (char) (intern_decoder_char_array[intern_decoder_char_index] ^ (intern_decoder_key ^ intern_decoder_mask));
                    intern_decoder_char_index++;
                    intern_decoder_skip_check = false;
                }
                // Decoded strings are interned, so equal entries share one instance.
                String intern_decoder_output = new String(intern_decoder_char_array).intern();
                switch (intern_decoder_state) {
                    case 0:
                        string_table[string_table_index++] = intern_decoder_output;
                        // The index moves past the chunk. If input remains, the next character
                        // becomes the next chunk's length; otherwise the table is published and
                        // decoding ends.
                        if ((intern_decoder_input_index += intern_decoder_delta) < intern_decoder_length) {
                            intern_decoder_delta = intern_decoder_input.charAt(intern_decoder_input_index);
                            break;
                        }
                        stringTable = string_table;
                        break outer;
                    default:
                        string_table[string_table_index++] = intern_decoder_output;
                        if ((intern_decoder_input_index += intern_decoder_delta) < intern_decoder_length) {
                            intern_decoder_delta = intern_decoder_input.charAt(intern_decoder_input_index);
                            continue outer;
                        }
                        // When the first pass runs out of input, the input, length and index are
                        // reset and the chunk length becomes 9. The key and state then switch to
                        // 122 and 0, and running out in that state ends the loop.
                        intern_decoder_input = "";
                        intern_decoder_length = "".length();
                        intern_decoder_delta = '\t';
                        intern_decoder_input_index = -1;
                        break;
                }
                intern_decoder_key = 122;
                intern_decoder_input_index++;
                intern_decoder_substring = intern_decoder_input.substring(intern_decoder_input_index, intern_decoder_input_index + intern_decoder_delta);
                intern_decoder_state = 0;
            }
        }
    }
}
