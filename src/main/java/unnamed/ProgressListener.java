package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Follows an image read of the tile generator: the read's percentage, weighted by the share of
 * the job the read has, moves the task's progress on from where the read began.
 */
public class ProgressListener implements IIOReadProgressListener {
	private final TileGenerator generator;
	private final float weight;
	private final ParseContext context;
	private final boolean statusIncrement;

	/**
	 * @param weight the read's share of the job (a fraction)
	 * @param statusIncrement whether each report adds to the task's progress as it is, rather than to where the read began
	 */
	public ProgressListener(TileGenerator generator, float weight, ParseContext context, boolean statusIncrement,
			ImageReader reader) {
		this.generator = generator;
		this.weight = weight;
		this.context = context;
		this.statusIncrement = statusIncrement;
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		// ImageIO reports 0 to 100, so a read weighted 0.4 that is 50 percent done reports 20.
		// With statusIncrement, false is passed, and the amount is added to the task's progress as
		// it stands rather than to generator.progressBase.
		generator.updateProgress(context, !statusIncrement, generator.progressBase, percentageDone * weight, null);
	}

	/**
	 * The remaining events carry no progress and are ignored.
	 */
	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
	}

	@Override
	public void sequenceComplete(ImageReader source) {
	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void imageComplete(ImageReader source) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
	}
}
