/*
 * A Java 3D shape that renders fully transparent until its texture arrives. The constructor makes
 * texture and transparency writable, sets transparency to 1, clears texture unit 0 and starts an
 * asynchronous load with itself as the Loadable. When the future completes, applyTexture sets up
 * the texture if it is not yet live, removes the transparency and installs the texture source on
 * unit 0. The loader can use isReady to wait until the appearance is live.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import loading.LoadState;
import loading.Loadable;
import loading.TextureLoader;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import graphics.Appearances;

/**
 * Shape3D that stays fully transparent until its texture has been loaded and applied.
 */
class TexturedShape3D extends Shape3D implements Loadable<Texture> {

    private final Appearance appearance;
    private final TextureLoader textureSource;
    /**
     * Text placed before debug log messages, built once at class load by the XOR loop below.
     */
    private static final String logPrefix;

    static {
        // Decodes the obfuscated text.
        final char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length != 0)
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 6;
                    break;
            }
            // Each character is XORed with 127 combined with a value picked by its index modulo 7,
            // so the pattern repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (127 ^ mask));
            i++;
        } while (i < chars.length);
        logPrefix = new String(chars).intern();
    }

    public TexturedShape3D(@NotNull final GeometryArray geometry, @NotNull final TextureLoader textureSource,
                           @NotNull final Canvas3D canvas) {
        super(geometry, Appearances.create(canvas));
        // Fails at construction if the created appearance is null, rather than later inside
        // applyTexture.
        appearance = Objects.requireNonNull(getAppearance());
        // Java 3D only lets these capabilities be set before the appearance goes live, and
        // applyTexture must change texture and transparency after the shape may be in a live
        // scene.
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        // A transparency value of 1 makes the shape invisible while the texture loads.
        appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 1));
        this.textureSource = Objects.requireNonNull(textureSource);
        Appearances.setTexture(appearance, 0, null);
        // The load starts last, after both fields are set, because the callback reads them.
        // thenAccept runs only on normal completion, so a failed load leaves the shape
        // transparent.
        textureSource.load(this).toFuture().thenAccept(this::applyTexture);
    }

    private void applyTexture(@NotNull final Texture texture) {
        try {
            // Boundary modes and filters are set only on a texture that is not live yet; a live
            // texture keeps its current settings.
            if (!texture.isLive()) {
                texture.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
                texture.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
                texture.setMagFilter(Texture.LINEAR_SHARPEN_RGB);
                texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
            }
            // Transparency is removed first, then the texture is installed, which makes the shape
            // visible.
            appearance.setTransparencyAttributes(null);
            Appearances.setTexture(appearance, 0, this.textureSource);
        } catch (final Exception e) {
            // Any exception is logged at debug level and swallowed, leaving the shape in whatever
            // state it had reached.
            Logging.logger.debug(logPrefix + Logging.describe(e));
        }
    }

    @Override
    public boolean isReady(final LoadState<? extends Texture> state) {
        // Readiness depends only on whether the appearance is live; the load state argument is not
        // read.
        return getAppearance().isLive();
    }

}
