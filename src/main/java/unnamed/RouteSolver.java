/*
 * Fits spheres to 3D points and supplies the residual, distance and gradient terms that the
 * inherited scorer uses to refine four sphere parameters: center x, y, z and radius, in the order
 * of the INDEX constants. Closed-form fits come from four routes: an eigen decomposition of a
 * centered covariance, an eigen decomposition of a constrained scatter matrix, a determinant solve
 * through exactly four points, and a linear least-squares solve for more points. runDetection
 * parses options and calls fitSphereFromSeeds, which collects features around a pointer, seeds and
 * walks a surface, then either ring-scans and fits or grows the point set and refits. runDetection
 * then inserts the fitted sphere as a shape and posts job events. Ray and box tests and a main
 * that runs the fits on synthetic data complete the class, and the static string table is built at
 * class initialization, before any member reads it.
 */
package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jogamp.vecmath.Tuple3d;

import geometry.Matrix2;
import geometry.Point2;
import Geometry3.Tuple3;
import Geometry3.Vector3;

public class RouteSolver extends RouteScore {
	/**
	 * In FLAG_BIT1 mode, a seed radius at or below this value is returned directly as the sphere,
	 * with no ring scan and no least-squares fit.
	 */
	public static final double DEFAULT_TOLERANCE = 0.1;
	/**
	 * Returned by getMaxIterations.
	 */
	public static final int MAX_POINTS = 100003;

	/**
	 * fitSphereFromSeeds compares its mode argument with FLAG_BIT1 only: that value selects the
	 * ring-scan path and any other value selects the grow-and-refit path. runDetection always
	 * passes FLAG_BIT2, and the constructor passes FLAG_BIT4 to setDimension.
	 */
	public static final int FLAG_BIT1 = 0x1;
	public static final int FLAG_BIT2 = 0x2;
	public static final int FLAG_BIT4 = 0x4;

	/**
	 * Slots of the four-element parameter array built by packSphere; partialDerivative dispatches
	 * on the same values, so reordering them changes both.
	 */
	public static final int INDEX_X = 0;
	public static final int INDEX_Y = 1;
	public static final int INDEX_Z = 2;
	public static final int INDEX_RADIUS = 3;

	/**
	 * Filled once by the static initializer with 68 entries; log messages, printed labels and the
	 * PropertyBag keys of both closed-form fits are read from it by index.
	 */
	private static final String[] strings;

	// Decode the string table.
	static {
		String[] decoded = new String[68];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 7;
		// pos starts at -1 because each pass first increments it: on the first record to 0, later
		// past the length character that precedes the record.
		int pos = -1;
		int key = 4;
		boolean lastBlob = false;
		if (blob.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 80;
					break;
				}
				// Each character is XORed with the key combined with a mask picked by its position
				// modulo 7 inside the record.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				// The character that follows a record is read as the length of the next record, so
				// records can differ in length.
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// When the first blob is used up, decoding continues on a second blob with its own key
			// and starting length; lastBlob makes the loop stop after that one.
			blob = "";
			blobLength = blob.length();
			chunkLength = 9;
			pos = -1;
			key = 127;
			lastBlob = true;
		}
		strings = decoded;
	}

//  4-unknown sphere solve

	@Override
	public int getMaxIterations() {
		return MAX_POINTS;
	}

	public RouteSolver() {
		setDimension(FLAG_BIT4);
	}

	@Override
	public double evaluateResidual(double px, double py, double pz, double[] params, double[] extra, double distance) {
		// Signed distance to the surface: positive outside, negative inside. Example: center at
		// the origin, radius 2, point (3,0,0) gives 3 - 2 = 1.
		double signedDistance = distance - params[INDEX_RADIUS];
		return signedDistance;
	}

	@Override
	public double distance(double px, double py, double pz, double[] params, double[] extra) {
		// Only the center is read; the radius enters through evaluateResidual.
		double cx = params[INDEX_X];
		double cy = params[INDEX_Y];
		double cz = params[INDEX_Z];
		return Math.sqrt((px - cx) * (px - cx) + (py - cy) * (py - cy) + (pz - cz) * (pz - cz));
	}

	@Override
	public double partialDerivative(int index, double px, double py, double pz, double[] params, double[] extra, double distance) {
		double cx = params[INDEX_X];
		double cy = params[INDEX_Y];
		double cz = params[INDEX_Z];
		double radius = params[INDEX_RADIUS];
		// Each case returns the derivative of the residual |p - c| - r with respect to one
		// parameter, using the distance already computed by distance(). Any other index gives 0.
		switch (index) {
		case INDEX_X:
			return partialX(px, py, pz, cx, cy, cz, radius, distance);
		case INDEX_Y:
			return partialY(px, py, pz, cx, cy, cz, radius, distance);
		case INDEX_Z:
			return partialZ(px, py, pz, cx, cy, cz, radius, distance);
		case INDEX_RADIUS:
			return partialConstant(px, py, pz, cx, cy, cz, radius);
		default:
			return 0;
		}
	}

	private static double partialX(double px, double py, double pz, double cx, double cy, double cz, double radius, double distance) {
		// d|p - c| / d cx = (cx - px) / |p - c|. Example: point (3,0,0), center at the origin,
		// distance 3 gives -1.
		return (cx - px) / distance;
	}

	private static double partialY(double px, double py, double pz, double cx, double cy, double cz, double radius, double distance) {
		return (cy - py) / distance;
	}

	private static double partialZ(double px, double py, double pz, double cx, double cy, double cz, double radius, double distance) {
		return (cz - pz) / distance;
	}

	private static double partialConstant(double px, double py, double pz, double cx, double cy, double cz, double radius) {
		// The residual is linear in the radius with slope -1, whatever the point.
		return -1;
	}

	/**
	 * The four slots are x, y, z and the squared norm. When accumulate is true the point is added
	 * to the running sums, which computeMean needs. When it is false the slots are overwritten,
	 * giving the per-sample vector that buildCovariance needs.
	 */
	private static void accumulateSums(double px, double py, double pz, boolean accumulate, double[] sums) {
		if (accumulate) {
			sums[0] += px;
			sums[1] += py;
			sums[2] += pz;
			sums[3] += px * px + py * py + pz * pz;
		} else {
			sums[0] = px;
			sums[1] = py;
			sums[2] = pz;
			sums[3] = px * px + py * py + pz * pz;
		}
	}

	/**
	 * points holds count xyz triples back to back. mean receives the averages of x, y, z and the
	 * squared norm. A zero count leaves all four at zero.
	 */
	private static void computeMean(double[] points, int count, double[] mean) {
		for (int i = 0; i < mean.length; i++) {
			mean[i] = 0;
		}
		if (count == 0) return;
		for (int i = 0; i < count; i++) {
			accumulateSums(points[3 * i], points[3 * i + 1], points[3 * i + 2], true, mean);
		}
		for (int i = 0; i < mean.length; i++) {
			mean[i] /= count;
		}
	}

	// Build a 4x4 covariance matrix of the point set. The columns of this
	// matrix represent x, y, z and the squared distance from the origin.
	// The mean of the data is subtracted first.
	private static Matrix buildCovariance(double[] points, int count) {
		double[] mean = new double[4];
		computeMean(points, count, mean);
		// Only the upper triangle is accumulated in the loop below. The lower triangle is copied
		// from it afterwards, because the matrix is symmetric.
		double[][] covariance = new double[4][4];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++) {
				covariance[row][col] = 0;
			}

		double[] sample = new double[4], delta = new double[4];
		for (int i = 0; i < count; i++) {
			accumulateSums(points[3 * i], points[3 * i + 1], points[3 * i + 2], false, sample);
			for (int k = 0; k < sample.length; k++)
				delta[k] = sample[k] - mean[k];
			covariance[0][0] += delta[0] * delta[0];
			covariance[0][1] += delta[0] * delta[1];
			covariance[0][2] += delta[0] * delta[2];
			covariance[0][3] += delta[0] * delta[3];
			covariance[1][1] += delta[1] * delta[1];
			covariance[1][2] += delta[1] * delta[2];
			covariance[1][3] += delta[1] * delta[3];
			covariance[2][2] += delta[2] * delta[2];
			covariance[2][3] += delta[2] * delta[3];
			covariance[3][3] += delta[3] * delta[3];
		}
		// Mirror the upper triangle. The eigen decomposition treats the matrix as symmetric only
		// if it is exactly symmetric.
		covariance[1][0] = covariance[0][1];
		covariance[2][0] = covariance[0][2];
		covariance[3][0] = covariance[0][3];
		covariance[2][1] = covariance[1][2];
		covariance[3][1] = covariance[1][3];
		covariance[3][2] = covariance[2][3];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++) {
				// Every entry is divided by count, so a zero count fills the matrix with NaN.
				covariance[row][col] /= count;
			}

		Matrix matrix = new Matrix(covariance);
		return matrix;
	}

	// Compute the root mean square error of each point from the sphere surface.
	public static double rootMeanSquareError(Point2 center, double radius, double[] points, int count) {
		// The error of each point is its distance to the center minus the radius. Example: radius
		// 2 and two points at distances 3 and 1 give errors 1 and -1, and an RMS of 1.
		double sum = 0;
		for (int i = 0; i < count; i++) {
			double x = points[3 * i], y = points[3 * i + 1];
			double z = points[3 * i + 2];
			double error = Math.sqrt((x - center.x) * (x - center.x) + (y - center.y) * (y - center.y) + (z - center.z) * (z - center.z)) - radius;
			sum += error * error;
		}
		return Math.sqrt(sum / count);
	}

	// This method selects the eigenvector corresponding to the smallest
	// eigenvalue and derives the sphere from it.
	public static PropertyBag fitSphereEigen(double[] points, int count) {
		// The data is modelled as a·x + b·y + c·z + d·|p|² + e = 0. The covariance eigenvector
		// with the smallest eigenvalue gives the (a, b, c, d) that varies least over the points,
		// and the constant e comes from the mean.
		EigenvalueDecomposition decomposition = buildCovariance(points, count).eig();
		if (decomposition == null) return null;
		Matrix values = decomposition.getD();
		if (values == null) return null;
		double[] eigenvalues = new double[4];
		for (int i = 0; i < 4; i++) {
			eigenvalues[i] = values.get(i, i);
		}
		// The covariance is positive semidefinite, so the smallest signed eigenvalue is also the
		// one closest to zero.
		double smallest = Double.POSITIVE_INFINITY;
		int smallestIndex = -1;
		for (int i = 0; i < 4; i++) {
			if (eigenvalues[i] < smallest) {
				smallest = eigenvalues[i];
				smallestIndex = i;
			}
		}
		double[] vector = new double[4];
		Matrix vectors = decomposition.getV();
		for (int i = 0; i < 4; i++) {
			vector[i] = vectors.get(i, smallestIndex);
		}
		double a = vector[0], b = vector[1];
		double c = vector[2], d = vector[3];
		double absD = Math.abs(d);
		// A near-zero coefficient on the squared norm describes a plane rather than a sphere, so
		// no center can be formed.
		if (absD < Limits.epsilon) return null;
		double[] mean = new double[4];
		computeMean(points, count, mean);
		double offset = 0;
		for (int i = 0; i < 4; i++) {
			// offset is the mean projected on the eigenvector, which makes e = -offset.
			// Substituting e into the sphere equation gives center -(a,b,c)/(2d) and radius² =
			// (a²+b²+c² + 4·offset·d)/(4d²), as computed below.
			offset += mean[i] * vector[i];
		}
		double scale = -1.0 / (2.0 * d);
		Point2 center = new Point2(scale * a, scale * b, scale * c);
		double radius = Math.sqrt(a * a + b * b + c * c + 4.0 * offset * d) / (2.0 * absD);
		PropertyBag result = new PropertyBag();
		// The four results go under four table keys: a success flag, the center, the radius and
		// the RMS error.
		result.put(strings[66], Boolean.valueOf(true));
		result.put(strings[64], center);
		result.put(strings[53], Double.valueOf(radius));
		result.put(strings[42], Double.valueOf(rootMeanSquareError(center, radius, points, count)));
		return result;
	}

	// Build the 5x5 scatter matrix of the points and their half squared
	// norms, multiply it by a constraint matrix and divide by the point count.
	private static Matrix buildScatterMatrix(double[] points, int count) {
		// Each point gives the vector (x, y, z, 1, h) with h = |p|²/2. The sums collected here are
		// the entries of the sum of its outer products.
		double sumXX = 0, sumYY = 0;
		double sumZZ = 0, sumXY = 0, sumXZ = 0, sumYZ = 0;
		double sumX = 0, sumY = 0, sumZ = 0, sumHX = 0;
		double sumHY = 0, sumHZ = 0, sumH = 0;
		double sumHH = 0;

		for (int i = 0; i < count; i++) {
			double x = points[3 * i], y = points[3 * i + 1];
			double z = points[3 * i + 2];
			double xx = x * x, yy = y * y;
			double zz = z * z;
			double h = (xx + yy + zz) / 2.0;
			sumXX += xx;
			sumYY += yy;
			sumZZ += zz;
			sumXY += x * y;
			sumXZ += x * z;
			sumYZ += y * z;
			sumX += x;
			sumY += y;
			sumZ += z;
			sumHX += h * x;
			sumHY += h * y;
			sumHZ += h * z;
			sumH += h;
			sumHH += h * h;
		}

		double[][] scatter = new double[5][5];
		scatter[0][0] = sumXX;
		scatter[1][0] = sumXY;
		scatter[2][0] = sumXZ;
		scatter[3][0] = sumX;
		scatter[4][0] = sumHX;
		scatter[0][1] = sumXY;
		scatter[1][1] = sumYY;
		scatter[2][1] = sumYZ;
		scatter[3][1] = sumY;
		scatter[4][1] = sumHY;
		scatter[0][2] = sumXZ;
		scatter[1][2] = sumYZ;
		scatter[2][2] = sumZZ;
		scatter[3][2] = sumZ;
		scatter[4][2] = sumHZ;
		scatter[0][3] = sumX;
		scatter[1][3] = sumY;
		scatter[2][3] = sumZ;
		// The constant component is 1 for every point, so its self-product sums to the point
		// count.
		scatter[3][3] = count;
		scatter[4][3] = sumH;
		scatter[0][4] = sumHX;
		scatter[1][4] = sumHY;
		scatter[2][4] = sumHZ;
		scatter[3][4] = sumH;
		scatter[4][4] = sumHH;

		double[][] constraint = new double[5][5];
		constraint[0][0] = 1.0;
		constraint[1][1] = 1.0;
		constraint[2][2] = 1.0;
		// The constraint matrix keeps x, y and z, and swaps the constant and h components with a
		// negative sign. For v = (cx, cy, cz, 1, w), the product then encodes cx·x + cy·y + cz·z -
		// w - h for each point.
		constraint[3][4] = -1.0;
		constraint[4][3] = -1.0;

		double[][] product = new double[5][5];
		for (int row = 0; row < 5; row++)
			for (int col = 0; col < 5; col++) {
				product[row][col] = 0;
				for (int k = 0; k < 5; k++)
					product[row][col] += scatter[row][k] * constraint[k][col];
				// The division happens after the full sum for each entry, so it scales the whole
				// product by 1/count.
				product[row][col] /= count;
			}

		Matrix matrix = new Matrix(product);
		return matrix;
	}

	// Take the eigenvector of the eigenvalue nearest zero and divide it by its
	// fourth component. The RMS error is computed separately.
	public static PropertyBag fitSphereAlgebraic(double[] points, int count) {
		EigenvalueDecomposition decomposition = buildScatterMatrix(points, count).eig();
		if (decomposition == null) return null;
		Matrix values = decomposition.getD();
		if (values == null) return null;

		double[] eigenvalues = new double[5];
		for (int i = 0; i < 5; i++) {
			eigenvalues[i] = values.get(i, i);
		}
		double smallest = Double.POSITIVE_INFINITY;
		int smallestIndex = -1;
		for (int i = 0; i < 5; i++) {
			// The product is not symmetric, so eigenvalues can be negative and their magnitudes
			// are compared. Jama's D keeps the real parts on its diagonal, and only those are
			// read.
			if (Math.abs(eigenvalues[i]) < smallest) {
				smallest = Math.abs(eigenvalues[i]);
				smallestIndex = i;
			}
		}

		double[] vector = new double[5];
		Matrix vectors = decomposition.getV();
		for (int i = 0; i < 5; i++) {
			vector[i] = vectors.get(i, smallestIndex);
		}

		// Scaling so that the constant component is 1 needs that component to be non-zero.
		if (Math.abs(vector[3]) < Limits.epsilon) return null;
		vector[0] /= vector[3];
		vector[1] /= vector[3];
		vector[2] /= vector[3];
		vector[4] /= vector[3];
		vector[3] = 1.0;

		Point2 center = new Point2(vector[0], vector[1], vector[2]);
		// With the constant component at 1, c·p - w - h = 0 rearranges to |p - c|² = |c|² - 2w, so
		// the radius is the square root of that.
		double radius = Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2] - 2.0 * vector[4]);

		PropertyBag result = new PropertyBag();
		result.put(strings[52], Boolean.valueOf(true));
		result.put(strings[14], center);
		result.put(strings[43], Double.valueOf(radius));
		result.put(strings[7], Double.valueOf(rootMeanSquareError(center, radius, points, count)));
		return result;
	}

	public static RouteScore fromCenterRadius(Point2 center, double radius, List<Feature> features, short[] weights) {
		// Returns null for a null center or an empty feature list. The new solver starts at the
		// given sphere; the last array passed to setFeatures has one zero entry per feature.
		if (center == null || StringUtils.isEmpty(features)) return null;
		RouteSolver solver = new RouteSolver();
		solver.setParams(packSphere(center.x, center.y, center.z, radius));
		solver.setFeatures(features, weights, new double[features.size()]);
		return solver;
	}

	/**
	 * The layout follows INDEX_X, INDEX_Y, INDEX_Z and INDEX_RADIUS, which distance and
	 * partialDerivative read back.
	 */
	public static double[] packSphere(double px, double py, double pz, double pr) {
		double sphere[] = new double[4];
		sphere[INDEX_X] = px;
		sphere[INDEX_Y] = py;
		sphere[INDEX_Z] = pz;
		sphere[INDEX_RADIUS] = pr;
		return sphere;
	}

	public static String runDetection(List<SelectionItem> items, Point2 location, Vector3 direction, MapModel model, int searchFlags,
			boolean searchAll, int searchDepth, Path outputPath, Object options, ExportSettings settings, int index) {
		// The size limits default to the global Limits values, and the options below may override
		// them.
		boolean sizeLimited = Limits.sizeLimited;
		double sizeY = Limits.sizeY;
		double sizeX = Limits.sizeX;
		FitConfig config = new FitConfig(sizeLimited, sizeY, sizeX);
		config.setLocation(location, model);
		config.direction = direction;
		config.setItems(items);
		config.outputPath = outputPath;
		config.progress = App.current() != null ? App.current().createProgress() : null;
		ProgressDialog2.show(config.progress, Messages.get(strings[34], new Object[0]));
		config.progressScale = 100.0f;
		if (config.progress != null)
			config.progress.setBusy(true);

		// Parse the attached options.
		boolean returnMessage = false;
		boolean insertAbove = false, insertBelow = false;
		boolean cloneBefore = true;
		double pointerSpan = 2.0;
		boolean attachGraphic = false;

		// Options are parsed only when they arrive as a String. A flag option turns on when its
		// key is present with a null or empty value, and any other value turns it off. A numeric
		// option whose value is not a number throws NumberFormatException.
		if (options instanceof String) {
			PropertyBag parsed = OptionParser.parse((String) options);
			if (parsed != null) {
				for (Object item : parsed.entrySet()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
					String key = (String) entry.getKey(), value = (String) entry.getValue();
					String option = key.toLowerCase();
					if (option.equals(strings[39])) {
						cloneBefore = value == null || "".equals(value);
					} else if (option.equals(strings[50])) {
						insertAbove = value == null || "".equals(value);
					} else if (option.equals(strings[12])) {
						insertBelow = value == null || "".equals(value);
					} else if (option.equals(strings[4])) {
						pointerSpan = Double.parseDouble(value.trim());
					} else if (option.equals(strings[5])) {
						// Either size key turns limiting on. The other size keeps its Limits
						// default, and both are written to config.sizeLimits only when limiting
						// ended up on.
						sizeLimited = true;
						sizeY = Double.parseDouble(value.trim());
					} else if (option.equals(strings[26])) {
						sizeLimited = true;
						sizeX = Double.parseDouble(value.trim());
					} else if (option.equals(strings[29])) {
						attachGraphic = value == null || "".equals(value);
					} else if (option.equals(strings[54])) {
						returnMessage = value == null || "".equals(value);
					}
				}
				if (sizeLimited) {
					config.sizeLimits.set(sizeLimited, sizeY, sizeX);
				}
			}
		}

		// Broadcast job start event.
		StatusEvent startEvent = new StatusEvent();
		startEvent.setType(JobType.DETECT);
		startEvent.setState(JobState.ONGOING);
		StatusBus.post(new JobEvent(startEvent));

		// Run the solver, then reset the collected frame statistics.
		Map<FrameStats, FrameStats> stats = new HashMap<FrameStats, FrameStats>();
		List<FilterItem> filters = null;
		// Each shape is labelled with a table prefix followed by the caller's index.
		String defaultLabel = strings[0] + index;
		// runDetection always uses the grow-and-refit mode and never passes filters.
		RouteScore fit = fitSphereFromSeeds(config, filters, searchAll, searchDepth, settings, (float) pointerSpan, RouteSolver.FLAG_BIT2, stats, searchFlags);
		// The frame statistics gathered during collection are reset once the fit returns, whether
		// it succeeded or not.
		for (Map.Entry<FrameStats, FrameStats> entry : stats.entrySet()) {
			FrameStats frameStats = entry.getValue();
			if (frameStats != null) frameStats.reset();
		}

		// On failure the fail event is posted and the progress dialog closed. The caller gets a
		// table message only if the message option was set, otherwise null.
		if (fit == null) {
			// Broadcast detection failure.
			StatusEvent failEvent = new StatusEvent();
			failEvent.setType(JobType.DETECT);
			failEvent.setState(JobState.DONE_FAIL);
			StatusBus.post(new JobEvent(failEvent));

			Log.logger.error(strings[63]);
			ProgressDialog2.close(config.progress);
			return returnMessage ? strings[55] : null;
		}

		// The shape goes into the settings' model when settings exist, and into the config's model
		// otherwise, the same choice fitSphereFromSeeds makes.
		MapModel targetModel = (settings != null ? settings.getModel() : config.model);
		HandleShape shape = new HandleShape(null, targetModel);
		double[] params = fit.getParams();
		shape.setCenter(new Point2(params[0], params[1], params[2]), targetModel, false);
		shape.setRadius(params[3], false);
		shape.update();
		shape.setLabel(defaultLabel, false);
		shape.setCreated(new Date());
		boolean select = true;
		// The shape runs its own fit on the original items. When that fit is non-null, its text
		// form is stored as a property on the shape.
		RouteScore shapeFit = shape.fit(items, filters, searchAll, searchDepth, stats, searchFlags);
		if (shapeFit != null) shape.setProperty(strings[35], shapeFit.toString(), false);

		// Without a snapshot for these settings, the default snapshot supplies the page and the
		// event source.
		CoordinatesSnapshot snapshot = ProjectManager.snapshotFor(settings);
		if (snapshot == null) snapshot = ActiveItem.defaultSnapshot();
		Page page = snapshot.getPage();
		ScaleLimits events = snapshot.getEventSource();
		InsertOptions insertOptions = new InsertOptions(cloneBefore, insertAbove, insertBelow);
		page.insert(shape, settings, insertOptions, select, -1, null);
		if (attachGraphic) ActiveItem.instance().add(shape);

		// Broadcast success and clean up progress dialog.
		StatusEvent doneEvent = new StatusEvent();
		doneEvent.setType(JobType.DETECT);
		doneEvent.setState(JobState.DONE_SUCCESS);
		// The success event carries twice the fitted radius, the diameter, in its progress field.
		doneEvent.setProgress(2.0f * shape.getRadius(false));
		StatusBus.post(new JobEvent(doneEvent));
		ProgressDialog2.close(config.progress);
		Log.logger.debug(strings[51] + shape.getName());

		// Let other components know about the item change.
		events.fire(EventType.ITEM_ADDED, settings, false, shape);
		// Success always returns null, even when the message option is set.
		return null;
	}

	public static RouteScore fitSphereFromSeeds(FitConfig config, List<FilterItem> filters, boolean searchAll, int searchDepth,
			ExportSettings settings, float pointerSpan, int mode, Map<FrameStats, FrameStats> stats, int searchFlags) {
		MapModel model = (settings != null ? settings.getModel() : config.model);
		// A missing location, or one that cannot be mapped into the target model, ends the search
		// before any feature is collected.
		Point2 center = (config.getLocation() != null ? ProjectManager.toModel(config.getLocation(), config.model, model) : null);
		if (center == null) {
			Log.logger.debug(strings[30]);
			return null;
		}

		// The query sphere has radius equal to the pointer span. Example: a span of 2 gives a
		// query radius of 2.
		double querySize = 2.0f * pointerSpan;

		// Construct a query sphere around the requested position.
		HandleShape query = new HandleShape(null, model);
		query.setCenter(center, model, false);
		query.setRadius(querySize * 0.5, false);
		query.update();

		// Wrap the query sphere as a feature selector and collect the candidates.
		List selectors = new ArrayList<>();
		selectors.add(new FeatureSelector(query));

		List<Feature> candidates = RouteOptimizer.collect(selectors, config.getSource(), filters, model, searchFlags, searchAll,
				searchDepth, null, 0, CandidateFactory::new, stats);
		if (StringUtils.isEmpty(candidates)) {
			Log.logger.debug(strings[10]);
			return null;
		}

		SearchContext context = new SearchContext(100, 0.009999999776482582, candidates, model);

		// Find the feature containing the pointer position.
		Hit2 start = context.findContaining(center.x, center.y, center.z, 0.5 * pointerSpan);
		if (start == null) {
			Log.logger.error(strings[31]);
			return null;
		}

		RefinementState state = new RefinementState(context, start);

		List samples = state.sample(Limits.seedTolerance);
		if (samples == null) {
			Log.logger.error(strings[25]);
			return null;
		}

		// The seed must carry a direction, because the radius estimate and the scan frame are
		// built along it.
		SeedResult seed = SeedResult.find(samples, Limits.seedTolerance, false);
		if (seed == null || seed.direction == null) {
			Log.logger.debug(strings[44]);
			return null;
		}

		// Walk the surface starting from the seed.
		state.walk(1000);
		List<Feature> surface = state.getIntersections();
		if (surface == null) {
			Log.logger.error(strings[61]);
			return null;
		}

		// Estimate the initial radius along the seed direction, flipping it when needed.
		Vector3 direction = new Vector3(seed.direction);
		Vector3 profile = ProfileMath.estimate(center, direction, surface);
		// When classify returns 2, the direction is reversed and the profile is estimated again
		// along the opposite side.
		if (ProfileMath.classify(profile.x, profile.y) == 2) {
			direction.negate();
			profile = ProfileMath.estimate(center, direction, surface);
		}
		double radius = profile.z;
		if (radius == 0.0) {
			Log.logger.error(strings[48]);
			return null;
		}
		// Ring hits farther away than three seed radii are ignored below.
		double maxHitDistance = 3.0 * radius;
		// The seed is rejected when a third of its radius exceeds the configured maximum. Example:
		// radius 9 with a maximum of 2 gives 3 > 2, so the search fails.
		if (radius / 3.0 > config.sizeLimits.getMaximum()) {
			Log.logger.error(strings[2] + radius + strings[27]);
			return null;
		}
		// The scan frame sits at the pointer and points against the seed direction.
		Vector3 axis = new Vector3(direction);
		axis.negate();

		MatrixHelper frame = new MatrixHelper();
		frame.setOrigin((Tuple3d) center);
		frame.setAxis((Tuple3) axis, false);
		List<Feature> fitFeatures;
		RouteScore fit;
		if (mode == FLAG_BIT1) {
			// This early return skips both the coverage check and the least-squares fit. The
			// center is placed by VectorMath.offset one radius along the direction, in the
			// negative sense.
			if (radius <= DEFAULT_TOLERANCE) {
				Point2 offsetCenter = VectorMath.offset(center, direction, -radius);
				double[] params = new double[4];
				params[0] = offsetCenter.x;
				params[1] = offsetCenter.y;
				params[2] = offsetCenter.z;
				params[3] = radius;
				RouteScore small = new RouteSolver();
				small.setParams(params);
				return small;
			}

			// Scan rings around the seed and gather the candidates they hit.
			String scanLabel = strings[1];
			double scanSize = 3.0 * radius;
			double scanTolerance = 0.001;
			int ringCount = 12;
			// Twelve rings share a span of two radii. Example: radius 1 gives a step of about
			// 0.167 and a second width of about 0.05.
			double ringStep = 2.0 * radius / ringCount;
			List rings = RingScanner.scan(frame, scanSize, scanSize, candidates, scanLabel, 0.0, VectorMath.spread * scanSize / 2.0,
					null, null, 0.0, config.outputPath, Limits.scanMode, ringStep, 0.3 * ringStep, scanTolerance, ringCount, 0.0,
					Double.POSITIVE_INFINITY, Limits.scanLimit);
			if (StringUtils.isEmpty(rings)) {
				Log.logger.debug(strings[40]);
				return null;
			}

			fitFeatures = new ArrayList<>();
			for (Object ringItem : rings) {
				List<?> ring = (List<?>) ringItem;
				if (ring == null) continue;
				for (Object hitItem : ring) {
					RingHit hit = (RingHit) hitItem;
					// The test is written as !(distance > max), so a NaN distance is kept. Hit
					// indices point into candidates, and a feature listed by several hits is added
					// once for each hit.
					if (hit != null && !(hit.distance > maxHitDistance) && !StringUtils.isEmpty(hit.indices)) {
						for (Object hitIndex : hit.indices) {
							fitFeatures.add(candidates.get((Integer) hitIndex));
						}
					}
				}
			}
			if (StringUtils.isEmpty(fitFeatures)) {
				Log.logger.debug(strings[28]);
				return null;
			}
			VectorMath.offset(center, direction, -radius);
			RouteSolver solver = new RouteSolver();
			// fitLeastSquares needs at least four features and fails on fewer.
			if (!solver.fitLeastSquares(fitFeatures)) {
				return null;
			}
			fit = solver;
		} else {
			// Fit the surface walk, then grow the point set and refit while the fit improves.
			int growStep = 100000;
			double centerTolerance = 0.005;
			fitFeatures = surface;
			boolean done = false;
			RouteSolver initial = new RouteSolver();
			if (!initial.fitLeastSquares(fitFeatures)) {
				Log.logger.debug(strings[28]);
				return null;
			}
			double[] initialParams = initial.getParams();
			initial.solve();
			double ix = initialParams[0];
			double iy = initialParams[1];
			double iz = initialParams[2];
			double ir = initialParams[3];
			// The pointer must lie within 0.5% of the radius from the fitted surface. Example:
			// radius 10 allows the distance from the pointer to the center to differ from 10 by at
			// most 0.05.
			if (Math.abs(Math.sqrt((center.x - ix) * (center.x - ix) + (center.y - iy) * (center.y - iy)
					+ (center.z - iz) * (center.z - iz)) - ir) > centerTolerance * ir) {
				Log.logger.debug(strings[28]);
				return null;
			}

			int maxFailures = 10;
			int failures = 0;
			RouteScore best = initial;
			// Lower solve() values count as better. A worse refit raises the failure count, and
			// the loop stops at the first worse refit after 11 have been counted. A refit that is
			// no worse is kept only if the pointer still sits near its surface; otherwise the loop
			// goes on with the same best. The loop also stops once refineFit has nothing to add.
			while (!done) {
				RouteScore next = refineFit(state, growStep, fitFeatures, best, model);
				if (next == null) {
					done = true;
					break;
				}
				if (next.solve() > best.solve()) {
					if (failures > maxFailures) {
						done = true;
						break;
					}
					failures++;
					continue;
				}
				double[] nextParams = next.getParams();
				double nx = nextParams[0];
				double ny = nextParams[1];
				double nz = nextParams[2];
				double nr = nextParams[3];
				if (!(Math.abs(Math.sqrt((center.x - nx) * (center.x - nx) + (center.y - ny) * (center.y - ny)
						+ (center.z - nz) * (center.z - nz)) - nr) > centerTolerance * nr)) {
					best = next;
				}
			}
			fit = best;
		}

		if (fit == null) return null;

		// Reject fits that cover too little of the sphere surface.
		HandleShape sphere = new HandleShape(null, model);
		double[] params = fit.getParams();
		sphere.setCenter(new Point2(params[0], params[1], params[2]), model, false);
		double fittedRadius = params[3];
		sphere.setRadius(fittedRadius, false);
		sphere.update();
		double minCoverage = 0.05;
		// The expected count is the sphere area divided by one sample cell. Example: radius 1 and
		// spacing 0.1 give about 1256 samples, so at least 63 fitted features must lie within the
		// surface tolerance.
		int expected = (int) ((4 * Math.PI * fittedRadius * fittedRadius) / (Limits.sampleSpacing * Limits.sampleSpacing));
		int onSurface = 0;
		for (Feature feature : fitFeatures) {
			if (Math.abs(sphere.signedDistance(feature.getPosition())) < Limits.surfaceTolerance) ++onSurface;
		}
		if (((double) onSurface) / expected < minCoverage) {
			Log.logger.debug(strings[16]);
			return null;
		}

		return fit;
	}

	private static RouteScore refineFit(RefinementState state, int growStep, List<Feature> features, RouteScore current, MapModel model) {
		// Grow the point set, then refit to the points inside a shell around the current sphere.
		if (state.isFinished()) return null;
		state.expand(growStep);

		List<Feature> added = state.takeNew();
		if (StringUtils.isEmpty(added)) return null;

		// The new features are appended to the caller's list, so the list keeps growing from one
		// call to the next.
		features.addAll(added);
		double[] params = current.getParams();
		Point2 center = new Point2(params[0], params[1], params[2]);
		double radius = params[3];
		HandleShape outer = new HandleShape(null, model);
		outer.setCenter(center, model, false);
		outer.setRadius(1.2 * radius, false);
		outer.update();
		HandleShape inner = new HandleShape(null, model);
		inner.setCenter(center, model, false);
		inner.setRadius(0.8 * radius, false);
		inner.update();

		// Only features inside 1.2 times the radius and outside 0.8 times it are kept. Example:
		// radius 10 keeps the shell between 8 and 12.
		List<Feature> shell = new ArrayList<Feature>();
		for (Feature feature : features) {
			double x = feature.getX();
			double y = feature.getY();
			double z = feature.getZ();
			if (outer.contains(x, y, z) && !inner.contains(x, y, z)) {
				shell.add(feature);
			}
		}
		// The result starts at the current sphere and is not fitted here; the caller's solve()
		// call refines it.
		return fromCenterRadius(center, radius, shell, null);
	}

	public static void main(String[] args) {

		// A fixed seed makes every run produce the same synthetic points.
		Random randomGen = new Random(0);

		// Constraint sphere.
		Point2 sphereOrigin = new Point2(100, 0, 0);
		double sphereRadius = 1;

		// Distribute points around the sphere shell with a small radial deviation.
		double sphereArea = 4 * Math.PI * sphereRadius * sphereRadius;
		double standardDeviation = 0.005;
		// One sample per square of side 0.005 over the sphere area. For radius 1 that is about
		// 502,654 points.
		int totalSamples = (int) (sphereArea / (standardDeviation * standardDeviation));
		double stdConstant = 0.001;
		double[] positions = new double[3 * totalSamples];
		double angleScale = 1;

		for (int s = 0, k = 0; s < totalSamples; s++, k += 3) {
			// Select azimuth and elevation uniformly
			double azim = (randomGen.nextDouble() - 0.5) * angleScale * 2 * Math.PI;
			double elev = (randomGen.nextDouble() - 0.5) * angleScale * Math.PI;
			double rdev = stdConstant * (randomGen.nextDouble() - 0.5) * 2;
			// Add these to the list of random positions.
			positions[k + 0] = sphereOrigin.x + (sphereRadius + rdev) * Math.cos(azim) * Math.cos(elev);
			positions[k + 1] = sphereOrigin.y + (sphereRadius + rdev) * Math.sin(azim) * Math.cos(elev);
			positions[k + 2] = sphereOrigin.z + (sphereRadius + rdev) * Math.sin(elev);
		}

		{
			System.out.println(strings[32]);
			// The eigen fit and the algebraic fit run on the same points so their printed centers,
			// radii and errors can be compared.
			PropertyBag result = fitSphereEigen(positions, totalSamples);
			if (result == null) System.out.println(strings[57]);
			if (result != null) {
				result.getBoolean(strings[66], false);
				Point2 center = (Point2) result.get(strings[64]);
				double radius = result.getDouble(strings[53], 0d);
				double rms = result.getDouble(strings[42], 0d);
				System.out.println(strings[18] + center + strings[58] + radius + strings[59] + rms);
			}
		}

		{

			System.out.println(strings[23]);
			PropertyBag result = fitSphereAlgebraic(positions, totalSamples);
			if (result == null) System.out.println(strings[21]);
			if (result != null) {
				result.getBoolean(strings[52], false);
				Point2 center = (Point2) result.get(strings[14]);
				double radius = result.getDouble(strings[43], 0d);
				double rms = result.getDouble(strings[7], 0d);
				System.out.println(strings[67] + center + strings[37] + radius + strings[47] + rms);
			}
		}

		System.out.println(strings[22]);

		List<Feature> featureList = new ArrayList<Feature>();
		for (int s = 0; s < totalSamples; s++) {
			featureList.add(new PointItem(positions[3 * s + 0], positions[3 * s + 1], positions[3 * s + 2]));
		}

		System.out.println(strings[49]);

		{
			// The first four points take the exact four-point solve inside fitLeastSquares. Its
			// sphere then seeds a refinement through fromCenterRadius and solve().
			List<Feature> featureSubset = new ArrayList<Feature>();
			featureSubset.add(featureList.get(0));
			featureSubset.add(featureList.get(1));
			featureSubset.add(featureList.get(2));
			featureSubset.add(featureList.get(3));

			RouteSolver solver = new RouteSolver();
			solver.fitLeastSquares(featureSubset);
			if (solver != null) {
				double parameters[] = solver.getParams();
				Point2 mean = new Point2(parameters[0], parameters[1], parameters[2]);
				SolverResult fs = fromCenterRadius(mean, parameters[3], featureSubset, null);
				fs.solve();
				double[] parameters2 = fs.getParams();
				Log.logger.debug(strings[67] + parameters2[0] + strings[56] + parameters2[1] + strings[6]
						+ parameters2[2] + strings[37] + parameters2[3] + strings[47] + solver.solve());
			}
		}

		System.out.println(strings[11]);

		{
			RouteSolver solver = new RouteSolver();
			// With every point, fitLeastSquares takes the linear least-squares branch.
			solver.fitLeastSquares(featureList);
			if (solver != null) {
				double parameters[] = solver.getParams();
				Log.logger.debug(strings[67] + parameters[0] + strings[6] + parameters[1] + strings[6]
						+ parameters[2] + strings[37] + parameters[3] + strings[47] + solver.solve());
			}
		}

		System.out.println(strings[65]);
		{

			List<Feature> features = new ArrayList<Feature>();
			features.add(new PointItem(-20.933936501996442, 0.9287282470814026, 6.548711827855398));
			features.add(new PointItem(-21.51858421167419, 0.011133721687282216, 6.598995239586808));
			features.add(new PointItem(-19.81517871410115, 0.1546376737120947, 5.849390354664491));
			features.add(new PointItem(-23.537619431789544, 0.002103257255721802, 3.064570158566127));

			RouteSolver solver = new RouteSolver();
			solver.fitLeastSquares(features);
			// The parameters and fitError fields are read directly after a fixed four-point case.
			double[] p = solver.params;
			double a = p[0];
			double b = p[1];
			double c = p[2];
			double d = p[3];

			String error1 = strings[3] + a + strings[6] + b + strings[6] + c + strings[15] + d + strings[47]
					+ solver.fitError;
			String error3 = strings[20];
			int errorCount = 0;

			for (Feature feature : features) {
				double deviation = Math.abs(VectorMath.distance(feature.getX(), feature.getY(), feature.getZ(), a, b, c) - d);
				// A point is reported when its distance from the fitted surface exceeds 0.001.
				if (deviation > 0.001) {
					error3 += " " + deviation;
					++errorCount;
				}
			}
			if (errorCount > 0) {
				System.out.println(error1);
				System.out.println(error3);
			}
		}

		{
			int runs = 1000;
			double radius = 20;
			double centerX = -500;
			double centerY = 1000;
			double centerZ = 20;

			System.out.println(strings[46] + radius + strings[45] + centerX + strings[6] + centerY + strings[6] + centerZ + "");
			for (int i = 0; i < runs; i++) {
				// Seeding each run with its index makes any reported case reproducible.
				long seed = i;
				Random random = new Random(seed);
				List<Feature> points = new ArrayList<Feature>();
				for (int j = 0; j < 4; j++) {
					double azim = (-0.5 + random.nextDouble()) * 2.0 * Math.PI;
					double elev = (-0.5 + random.nextDouble()) * Math.PI;
					points.add(new PointItem(centerX + radius * Math.cos(azim) * Math.cos(elev),
							centerY + radius * Math.sin(azim) * Math.cos(elev),
							centerZ + radius * Math.sin(elev)));
				}

				RouteSolver solver = new RouteSolver();
				solver.fitLeastSquares(points);

				double[] p = solver.params;
				double a = p[0];
				double b = p[1];
				double c = p[2];
				double d = p[3];

				String error1 = strings[62] + seed + strings[19] + a + strings[6] + b + strings[6] + c
						+ strings[41] + d + strings[47] + solver.fitError;
				String error3 = strings[33];
				int errorCount = 0;

				for (Feature feature : points) {
					double deviation = Math.abs(VectorMath.distance(feature.getX(), feature.getY(), feature.getZ(), a, b, c) - d);
					if (deviation > 0.001) {
						error3 += " " + deviation;
						++errorCount;
					}
				}
				if (errorCount > 0) {
					System.out.println(error1);
					System.out.println(error3);
				}
			}
		}

		System.out.println(strings[24]);

		{

			Point2 searchCenter = new Point2(sphereOrigin.x + sphereRadius, sphereOrigin.y, sphereOrigin.z);
			double featureRadius = 0.01;

			System.out.println(strings[9]);
			// The refinement starts from a point on the synthetic surface with a tiny radius of
			// 0.01, which tests how far solve() can move from a poor start.
			SolverResult gt = fromCenterRadius(searchCenter, featureRadius, featureList, null);
			double error = gt.solve();
			{
				double[] parameters = gt.getParams();
				System.out.println(strings[67] + parameters[0] + strings[6] + parameters[1] + strings[6] + parameters[2]
						+ strings[37] + parameters[3] + strings[47] + error);
			}

			System.out.println(strings[60]);
			{
				MapModel model = null;
				SearchContext context = new SearchContext(100, 0.05, featureList, model);
				ExportSettings settings = null;
				// Size limiting is on, with the two values in the order runDetection passes them:
				// sizeY 0.0, then sizeX 2.0.
				FitConfig config = new FitConfig(true, 0.0, 2.0);
				config.setSearchContext(context);
				config.setLocation(new Point2(sphereOrigin.x + sphereRadius, sphereOrigin.y, sphereOrigin.z), model);
				config.direction = null;
				config.outputPath = Paths.get(strings[17], strings[8], strings[13]);
				double pointerSpan = 2.0;
				RouteScore fit;

				// Both modes run on the same config and points: first the ring-scan path, then the
				// grow-and-refit path.
				fit = fitSphereFromSeeds(config, null, false, 0, settings, (float) pointerSpan, RouteSolver.FLAG_BIT1, null, 0);
				if (fit != null) {
					double parameters[] = fit.getParams();
					Log.logger.debug(strings[67] + parameters[0] + strings[6] + parameters[1] + strings[6] + parameters[2]
							+ strings[37] + parameters[3] + strings[47] + fit.solve());
				}

				System.out.println(strings[38]);
				fit = fitSphereFromSeeds(config, null, false, 0, settings, (float) pointerSpan, RouteSolver.FLAG_BIT2, null, 0);
				if (fit != null) {
					double parameters[] = fit.getParams();
					Log.logger.debug(strings[67] + parameters[0] + strings[6] + parameters[1] + strings[6] + parameters[2]
							+ strings[37] + parameters[3] + strings[47] + fit.solve());
				}

			}

		}

		System.out.println(strings[36]);
	}

	public boolean fitLeastSquares(List<Feature> features) {
		// Returns false without changing the parameters when there are fewer than four features.
		// Exactly four use the determinant solve, which returns null for coplanar points or a
		// negative radicand.
		if (StringUtils.isEmpty(features) || features.size() < 4) return false;

		double[] params = null;
		if (features.size() == 4) {
			params = sphereFromFourPoints(features.get(0).getPosition(), features.get(1).getPosition(),
					features.get(2).getPosition(), features.get(3).getPosition());
		} else {

			// Linear least-squares fit of the center; the radius is the RMS distance to it.
			double mean_x = 0, mean_y = 0, mean_z = 0;
			int n = 0;
			for (Feature feature : features) {
				mean_x += feature.getX();
				mean_y += feature.getY();
				mean_z += feature.getZ();
				n++;
			}

			mean_x /= n;
			mean_y /= n;
			mean_z /= n;

			double m[][] = new double[3][3]; //[row][col]
			double c[][] = new double[3][1];

			for (Feature feature : features) {
				double x = feature.getX();
				double y = feature.getY();
				double z = feature.getZ();
				double sq = x * x + y * y + z * z;
				// Subtracting the mean of |p - c|² = r² over all points gives |p|² - mean(|p|²) =
				// 2c·(p - mean). Multiplying by (p - mean) and summing gives the 3x3 system built
				// here; x·(x - mean) sums the same as (x - mean)², because the mean terms cancel.
				m[0][0] += x * (x - mean_x);
				m[0][1] += x * (y - mean_y);
				m[0][2] += x * (z - mean_z);
				m[1][0] += y * (x - mean_x);
				m[1][1] += y * (y - mean_y);
				m[1][2] += y * (z - mean_z);
				m[2][0] += z * (x - mean_x);
				m[2][1] += z * (y - mean_y);
				m[2][2] += z * (z - mean_z);
				c[0][0] += sq * (x - mean_x);
				c[1][0] += sq * (y - mean_y);
				c[2][0] += sq * (z - mean_z);
			}

			final double two_over_n = 2.0 / (double) n;
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					m[i][j] *= two_over_n;
				}
			}
			for (int i = 0; i < 3; i++) {
				c[i][0] /= n;
			}

			Matrix A = new Matrix(m);
			Matrix AT = A.transpose();
			// For a square invertible matrix, (AᵀA)⁻¹Aᵀc is A⁻¹c. Jama throws a RuntimeException
			// when the matrix is singular, for example when all points lie in one plane.
			Matrix matrix_solution = AT.times(A).inverse().times(AT).times(new Matrix(c));

			final double center_x = matrix_solution.get(INDEX_X, 0);
			final double center_y = matrix_solution.get(INDEX_Y, 0);
			final double center_z = matrix_solution.get(INDEX_Z, 0);

			double sq_radius = 0;

			for (Feature feature : features) {
				double x = feature.getX();
				double y = feature.getY();
				double z = feature.getZ();
				sq_radius += (x - center_x) * (x - center_x)
						+ (y - center_y) * (y - center_y)
						+ (z - center_z) * (z - center_z);
			}

			// The radius is the RMS distance from the points to the solved center, not a separate
			// least-squares unknown.
			final double radius = Math.sqrt(sq_radius / n);

			params = packSphere(center_x, center_y, center_z, radius);
		}
		if (params == null) return false;

		setParams(params);
		// The fit is stored with the features it used and no weights.
		setFeatures(features, null);
		return true;
	}

	@Override
	public int getParamCount() {
		return 4;
	}

	private static double[] sphereFromFourPoints(Point2 p0, Point2 p1, Point2 p2, Point2 p3) {
		{
			double x, y, z; // center of sphere
			double r; // radius of sphere

			double x0, y0, z0;
			double x1, y1, z1;
			double x2, y2, z2;
			double x3, y3, z3;

			x0 = p0.x;
			y0 = p0.y;
			z0 = p0.z;
			x1 = p1.x;
			y1 = p1.y;
			z1 = p1.z;
			x2 = p2.x;
			y2 = p2.y;
			z2 = p2.z;
			x3 = p3.x;
			y3 = p3.y;
			z3 = p3.z;

			// Each sw value is a point's squared norm, the first column of the 5x5 determinant
			// whose zero set is the sphere through the four points.
			double sx0 = x0 * x0;
			double sy0 = y0 * y0;
			double sz0 = z0 * z0;
			double sw0 = sx0 + sy0 + sz0;

			double sx1 = x1 * x1;
			double sy1 = y1 * y1;
			double sz1 = z1 * z1;
			double sw1 = sx1 + sy1 + sz1;

			double sx2 = x2 * x2;
			double sy2 = y2 * y2;
			double sz2 = z2 * z2;
			double sw2 = sx2 + sy2 + sz2;

			double sx3 = x3 * x3;
			double sy3 = y3 * y3;
			double sz3 = z3 * z3;
			double sw3 = sx3 + sy3 + sz3;

			Matrix2
			m1 = new Matrix2();
			m1.m00 = x0;
			m1.m01 = y0;
			m1.m02 = z0;
			m1.m03 = 1;
			m1.m10 = x1;
			m1.m11 = y1;
			m1.m12 = z1;
			m1.m13 = 1;
			m1.m20 = x2;
			m1.m21 = y2;
			m1.m22 = z2;
			m1.m23 = 1;
			m1.m30 = x3;
			m1.m31 = y3;
			m1.m32 = z3;
			m1.m33 = 1;

			Matrix2
			m2 = new Matrix2();
			m2.m00 = sw0;
			m2.m01 = y0;
			m2.m02 = z0;
			m2.m03 = 1;
			m2.m10 = sw1;
			m2.m11 = y1;
			m2.m12 = z1;
			m2.m13 = 1;
			m2.m20 = sw2;
			m2.m21 = y2;
			m2.m22 = z2;
			m2.m23 = 1;
			m2.m30 = sw3;
			m2.m31 = y3;
			m2.m32 = z3;
			m2.m33 = 1;

			Matrix2
			m3 = new Matrix2();
			m3.m00 = sw0;
			m3.m01 = x0;
			m3.m02 = z0;
			m3.m03 = 1;
			m3.m10 = sw1;
			m3.m11 = x1;
			m3.m12 = z1;
			m3.m13 = 1;
			m3.m20 = sw2;
			m3.m21 = x2;
			m3.m22 = z2;
			m3.m23 = 1;
			m3.m30 = sw3;
			m3.m31 = x3;
			m3.m32 = z3;
			m3.m33 = 1;

			Matrix2
			m4 = new Matrix2();
			m4.m00 = sw0;
			m4.m01 = x0;
			m4.m02 = y0;
			m4.m03 = 1;
			m4.m10 = sw1;
			m4.m11 = x1;
			m4.m12 = y1;
			m4.m13 = 1;
			m4.m20 = sw2;
			m4.m21 = x2;
			m4.m22 = y2;
			m4.m23 = 1;
			m4.m30 = sw3;
			m4.m31 = x3;
			m4.m32 = y3;
			m4.m33 = 1;

			Matrix2
			m5 = new Matrix2();
			m5.m00 = sw0;
			m5.m01 = x0;
			m5.m02 = y0;
			m5.m03 = z0;
			m5.m10 = sw1;
			m5.m11 = x1;
			m5.m12 = y1;
			m5.m13 = z1;
			m5.m20 = sw2;
			m5.m21 = x2;
			m5.m22 = y2;
			m5.m23 = z2;
			m5.m30 = sw3;
			m5.m31 = x3;
			m5.m32 = y3;
			m5.m33 = z3;

			// These are the cofactors of that determinant along its first row, with alternating
			// signs. The center is -cofactor/(2a) on each axis. Example: (1,0,0), (-1,0,0),
			// (0,1,0) and (0,0,1) give center (0,0,0) and radius 1.
			double a = +m1.determinant();
			double ci = -m2.determinant();
			double cj = +m3.determinant();
			double ck = -m4.determinant();
			double cx = +m5.determinant();

			// If a is 0, then all four points are coplanar, and cannot
			// determine a unique sphere.
			if (Math.abs(a) < Limits.epsilon) return null;

			double i = -(ci / (2 * a));
			double j = -(cj / (2 * a));
			double k = -(ck / (2 * a));

			// If radicand is negative, then cannot get sphere.
			double radicand = (ci * ci + cj * cj + ck * ck - 4 * a * cx)
					/ (4 * a * a);
			if (radicand < 0.0) {
				return null;
			} else {
				x = i;
				y = j;
				z = k;
				r = Math.sqrt(radicand);
				double[] params = packSphere(x, y, z, r);
				return params;
			}
		}
	}

	public static Intersection intersectRay(Point2 origin, Vector3 direction, Point2 center, double radius) {

		// The ray's hit is the nearest intersection at or ahead of the origin. A miss returns
		// null.
		double distance = rayDistanceToSphere(origin.x, origin.y, origin.z,
				direction.x, direction.y, direction.z, center.x, center.y, center.z, radius);
		if (distance == Double.POSITIVE_INFINITY) return null;
		double hx = origin.x + distance * direction.x;
		double hy = origin.y + distance * direction.y;
		double hz = origin.z + distance * direction.z;
		// Dividing by the radius makes the normal unit length for a point on the surface. The
		// position is stored at float precision.
		double nx = (hx - center.x) / radius;
		double ny = (hy - center.y) / radius;
		double nz = (hz - center.z) / radius;
		Intersection hit = new BasicIntersection();
		hit.setPosition((float) hx, (float) hy, (float) hz, 0);
		hit.setNormal(Normals.encode(nx, ny, nz, 10));
		return hit;
	}

	public static double rayDistanceToSphere(double ox, double oy, double oz,
			double dx, double dy, double dz,
			double cx, double cy, double cz,
			double R) {

		double pmc_x = ox - cx;
		double pmc_y = oy - cy;
		double pmc_z = oz - cz;

		// Solve t^2 + 2bt + c = 0
		double b = pmc_x * dx + pmc_y * dy + pmc_z * dz;
		// The t² coefficient is taken as d·d = 1, so t is a true distance only when the direction
		// is a unit vector.
		double c = pmc_x * pmc_x + pmc_y * pmc_y + pmc_z * pmc_z - R * R;

		double d = b * b - c;
		if (d < 0) return Double.POSITIVE_INFINITY; // Ray misses the sphere

		double sqrtD = Math.sqrt(d);
		double t1 = -b - sqrtD;
		// Roots behind the origin are discarded. Example: origin (0,0,-5), direction (0,0,1) and a
		// unit sphere at the origin give roots 4 and 6, so 4. From the center, the roots are -1
		// and 1, so 1 is returned, the exit point.
		if (t1 < 0) t1 = Double.POSITIVE_INFINITY;
		double t2 = -b + sqrtD;
		if (t2 < 0) t2 = Double.POSITIVE_INFINITY;

		double hitDist = Math.min(t1, t2);
		if (hitDist == Double.POSITIVE_INFINITY) return Double.POSITIVE_INFINITY;

		return hitDist;
	}

	/** Whether a sphere with the given center and radius touches the box. */
	public static boolean intersectsBox(Bounds box, double px, double py, double pz, double radius) {
		Point2 min = new Point2(), max = new Point2();

		box.getCorners(min, max);
		double radiusSq = radius * radius;
		double distSq = 0;

		// The box corners are compared at float precision.
		final double[] point = new double[] { px, py, pz };
		final double[] lower = new double[] { (float) min.x, (float) min.y, (float) min.z };
		final double[] upper = new double[] { (float) max.x, (float) max.y, (float) max.z };

		// On each axis only the part of the point outside the box counts toward the squared
		// distance to the nearest box point. Example: box [0,1]³, point (2,0.5,0.5) and radius 1
		// give 1 ≤ 1, so touching counts as intersecting, and a point inside the box always
		// intersects.
		for (int axis = 0; axis < 3; ++axis) {
			if (point[axis] < lower[axis]) {
				distSq += (point[axis] - lower[axis]) * (point[axis] - lower[axis]);
				continue;
			}
			if (point[axis] > upper[axis]) {
				distSq += (point[axis] - upper[axis]) * (point[axis] - upper[axis]);
				continue;
			}
		}

		return (distSq <= radiusSq);
	}
}
