/*
 * Converts geometry points and vectors into CADEX model data objects. All methods share the static
 * cache array, which class initialisation sets to a five-element array when it is still null;
 * AppearanceConverter reads the same array. Whether the cache is null changes the loop entry in
 * addVectors and addPoints and whether toPoint bumps the Counter count, and addPoints may replace
 * the cache after a run.
 */
package unnamed;

import Geometry3.Matrix4;
import geometry.Point3;
import geometry.PointSource;
import geometry.Vec;
import Geometry3.Vector3;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

/**
 * Converter for geometry, such as 3D points and vectors
 */
public class GeometryConverter {
	private static Counter[] cache;

	static {
		if (getCache() == null) {
			setCache(new Counter[5]);
		}
	}

	/**
	 * Appends one ModelData_Vectorf per input vector, in array order, via toVectorf.
	 */
	public static void addVectors(ModelData_VectorfList directions, Vec[] vectors) {
		Counter[] current = getCache();
		int length = vectors.length;
		int index = 0;
		// without a cache the first element is taken before the bounds check
		boolean checkBounds = current != null;
		while (!checkBounds || index < length) {
			checkBounds = true;
			directions.add(toVectorf(vectors[index]));
			++index;
		}
	}

	/**
	 * Each source point is set into one scratch Point3 reused for the whole call, optionally
	 * transformed by matrix4, then converted with toPoint and appended.
	 */
	public static void addPoints(ModelData_PointList points, Point3[] sourcePoints, Matrix4 matrix4) {
		Counter[] current = getCache();
		Point3 point = new Point3();
		int length = sourcePoints.length;
		int index = 0;
		// without a cache the first element is taken before the bounds check
		boolean checkBounds = current != null;
		while (!checkBounds || index < length) {
			checkBounds = true;
			point.set(sourcePoints[index]);
			if (matrix4 != null) {
				matrix4.transform(point);
			}

			points.add(toPoint(point));
			++index;
		}

		// When the Counter count is still zero after the loop, the shared cache is replaced by a
		// three-element array.
		if (Counter.getCount() == 0) {
			setCache(new Counter[3]);
		}
	}

	/**
	 * Builds the model point from the source's x, y, z; Counter's count is incremented only while
	 * the shared cache is null.
	 */
	public static ModelData_Point toPoint(PointSource pointSource) {
		Counter[] current = getCache();
		Point3 point = new Point3(pointSource.getX(), pointSource.getY(), pointSource.getZ());
		ModelData_Point modelPoint = new ModelData_Point(point.x, point.y, point.z);
		if (current == null) {
			int count = Counter.getCount();
			++count;
			Counter.setCount(count);
		}

		return modelPoint;
	}

	public static ModelData_Vectorf toVectorf(Vec vec) {
		return new ModelData_Vectorf(vec.x, vec.y, vec.z);
	}

	public static ModelData_Direction toDirection(Vector3 vector) {
		return new ModelData_Direction(vector.x,
				vector.y,
				vector.z);
	}

	public static void setCache(Counter[] cache) {
		GeometryConverter.cache = cache;
	}

	public static Counter[] getCache() {
		return cache;
	}
}
