package loading;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Texture;

/** Loads a texture from an image file in the background, once; each load waits for that one texture. */
public class TextureLoader {

	private final Path imageFile;
	/**
	 * Volatile, so getTexture on another thread sees the texture set by the background read.
	 */
	private volatile Texture texture;
	private CompletableFuture<Texture> loading;

	public TextureLoader(Path imageFile) {
		this.imageFile = imageFile;
	}

	/** Starts loading the texture for a target (when not started yet); the state is done once it is there. */
	public synchronized LoadState<Texture> load(Loadable<Texture> target) {
		// Only the first call starts a read, and later calls share its future, so the file is read
		// at most once. A failed read stays failed for every later load.
		if (loading == null) {
			loading = CompletableFuture.supplyAsync(this::read);
		}
		LoadState<Texture> state = new LoadState<>();
		// Each caller gets its own state, which completes when the shared read does.
		loading.whenComplete((loaded, error) -> {
			if (error != null) {
				state.fail(error);
			} else {
				state.complete(loaded);
			}
		});
		return state;
	}

	/** The texture, once loaded; else null. */
	public Texture getTexture() {
		return texture;
	}

	private Texture read() {
		BufferedImage image;
		try {
			image = ImageIO.read(imageFile.toFile());
		} catch (IOException e) {
			// Wrapped unchecked so the supplier can throw; the waiting states fail with it.
			throw new IllegalStateException(e);
		}
		if (image == null) {
			throw new IllegalStateException(imageFile + ": not an image");
		}
		// The field is set before the futures complete, so getTexture may see the texture slightly
		// earlier.
		texture = new org.jogamp.java3d.utils.image.TextureLoader(image,
				org.jogamp.java3d.utils.image.TextureLoader.ALLOW_NON_POWER_OF_TWO).getTexture();
		return texture;
	}
}
