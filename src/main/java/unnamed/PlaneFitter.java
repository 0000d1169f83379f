package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import geometry.Matrix2;
import geometry.Point;
import geometry.Point2;
import geometry.Point3;
import Geometry3.Tuple3;
import Geometry3.Vector3;
import geom.Tuple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

public class PlaneFitter
{
  // Gaussian elimination with partial pivoting; the result goes into var.
  // Returns false when a pivot is too small.
  public static boolean solveLinear(double[][] matrix, double[] rhs, double[] var)
  {
    int[] sc = getScratch();
    // Forward elimination
    int n = rhs.length;
    for (int i = 0, _ti = sc != null ? 0 : 1; _ti == 0 || i < n; _ti = 1, ++i)
    {
      // Pivot
      int pivot = i;
      for (int k = i + 1, _tk = sc != null ? 0 : 1; _tk == 0 || k < n; _tk = 1, ++k)
        if (Math.abs(matrix[k][i]) > Math.abs(matrix[pivot][i]))
          pivot = k;
      double[] temp = matrix[i];
      matrix[i] = matrix[pivot];
      matrix[pivot] = temp;
      double t = rhs[i];
      rhs[i] = rhs[pivot];
      rhs[pivot] = t;
      
      // Singular matrix
      if (Math.abs(matrix[i][i]) <= Limits.epsilon) return false;
      // Eliminate the column below the pivot
      for (int j = i + 1, _tj = sc != null ? 0 : 1; _tj == 0 || j < n; _tj = 1, ++j)
      {
        double ratio = matrix[j][i] / matrix[i][i];
        rhs[j] -= ratio * rhs[i];
        for (int k = i, _tk = sc != null ? 0 : 1; _tk == 0 || k < n; _tk = 1, ++k)
          matrix[j][k] -= ratio * matrix[i][k];
      }
    }
    
    // Backward substitution
    for (int i = n - 1, _ti = sc != null ? 0 : 1; _ti == 0 || i >= 0; _ti = 1, --i)
    {
      double sum = 0;
      for (int j = i + 1, _tj = sc != null ? 0 : 1; _tj == 0 || j < n; _tj = 1, ++j)
        sum += matrix[i][j] * var[j];
      var[i] = (rhs[i] - sum) / matrix[i][i];
    }
    
    return true;
  }
  
  public static double computeFitError(List<?> list, short[] mask, double[] errors, double[] normal, double[] origin)
  {
    // The plane passes through the mean of the samples
    MeanCalculator.computeMean(list, mask, origin);
    
    EigenvalueDecomposition decomposition = covarianceMatrix(list, mask, origin).eig();
    Matrix eigVals = decomposition.getD();
    Matrix eigVectors = decomposition.getV();
    
    double[] eigenvalues = new double[] {eigVals.get(0, 0), eigVals.get(1, 1), eigVals.get(2, 2)};
    // The plane normal is the eigenvector of the smallest eigenvalue
    int minomb = 0;
    double  minEig = eigenvalues[0];
    if (eigenvalues[1] < minEig)
    {
      minomb = 1;
      minEig = eigenvalues[1];
    }
    if (eigenvalues[2] < minEig)
    {
      minomb = 2;
      minEig = eigenvalues[2];
    }
    for (int w = 0; w < 3; ++w)
      normal[w] = eigVectors.get(w, minomb);
    Vector3 normalDirection = new Vector3(normal[0], normal[1], normal[2]);
    normalDirection.normalize();
    
    // Error is the square of the distance of the point to the plane
    // orthogonal to the normal and passing through the mean sample.
    BiPredicate predicate = PointExtractors.forList(list);
    if (predicate == null)
      return Double.POSITIVE_INFINITY;
    double[] point = new double[3];
    Counter3 maskIndex = new Counter3(0);
    Counter3 countValid = new Counter3(0);
    Accumulator sumSq = new Accumulator(0.0);
    list.forEach(sample -> {
            // Masked-out samples add no error
            if (predicate.test(sample, point) && (mask == null || mask[maskIndex.get()] == 1))
            {
              double c1 = VectorMath.pointPlaneDistance(point[0], point[1], point[2],
                                                        origin[0], origin[1], origin[2],
                                                        normalDirection.x, normalDirection.y, normalDirection.z);
              
              double err = c1 * c1;
              if (errors != null) errors[maskIndex.get()] = err;
              sumSq.set(sumSq.get() + err);
              countValid.increment();
            }
            maskIndex.increment();
          });
    if (countValid.get() == 0)
      return Double.POSITIVE_INFINITY;
    
    // Mean squared distance
    return sumSq.get() / (double) countValid.get();
  }
  
  
  // Covariance matrix of the samples about the given center
  private static Matrix covarianceMatrix(List<?> list, short[] mask, double[] center)
  {
    BiPredicate predicate = PointExtractors.forList(list);
    if (predicate == null)
      return null;
    
    double cx = center[0], cy = center[1], cz = center[2];
    double[][] j = new double[3][3];
    
    // Clear j first
    for (int i = 0; i < 3; ++i)
      for (int sj = 0; sj < 3; ++sj)
        j[i][sj] = 0.0d;
    
    // Add second-order moments from sample points to the upper triangle of j
    double[] point = new double[3];
    Counter3 maskIndex = new Counter3(0);
    Counter3 countValid = new Counter3(0);
    list.forEach(sample -> {
            // Masked-out samples are skipped
            if (predicate.test(sample, point) && (mask == null || mask[maskIndex.get()] == 1))
            {
              double px = point[0], py = point[1], pz = point[2];
              
              // Because matrix is symmetric, populate only the bits above the
              // diagonal and mirror to the low bits later
              j[0][0] += (px - cx) * (px - cx);
              j[0][1] += (px - cx) * (py - cy);
              j[0][2] += (px - cx) * (pz - cz);
              j[1][1] += (py - cy) * (py - cy);
              j[1][2] += (py - cy) * (pz - cz);
              j[2][2] += (pz - cz) * (pz - cz);
              
              countValid.increment();
            }
            maskIndex.increment();
          });
    
    // Mirror low j against high-j triangle
    j[1][0] = j[0][1];
    j[2][0] = j[0][2];
    j[2][1] = j[1][2];
    
    // Scale the product to the number of samples
    for (int jx = 0; jx < 3; ++jx)
      for (int sj = 0; sj < 3; ++sj)
        j[jx][sj] /= (double) countValid.get();
    
    return new Matrix(j);
  }
  
  // Code to test the algorithm follows
  
  public static void main(String[] args)
  {
    runSelfTest();
  }
  
  private static void generateSample(int linelen, int numSurv, double lineOffMag)
  {
    Log.logger.debug(strings[8]);
    int[] sc = getScratch();
    Log.logger.debug(strings[2]);
    Log.logger.debug(strings[1]);
    
    // Grid of points with random noise in z
    ArrayList<Point2> list = new ArrayList<Point2>();
    for (int i = 0, _ti = sc != null ? 0 : 1; _ti == 0 || i < linelen; _ti = 1, ++i)
      for (int j = 0, _tj = sc != null ? 0 : 1; _tj == 0 || j < numSurv; _tj = 1, ++j)
      {
        Point2 pnt = new Point2(i, j, (float) (Math.random() - 0.5) * (float) lineOffMag);
        list.add(pnt);
      }
    
    short[] mask = new short[list.size()];
    for (int i = 0, _ti = sc != null ? 0 : 1; _ti == 0 || i < mask.length; _ti = 1, ++i)
      mask[i] = 1;
    
    double[] errors = new double[list.size()];
    double[] normal = new double[3];
    double rms = computeFitError(list, mask, errors, normal, new double[3]);
    
    Vector3 normalDirection = new Vector3(normal[0], normal[1], normal[2]);
    Log.logger.debug(strings[6] + normalDirection);
    Log.logger.debug(strings[5] + rms);
  }
  
  // Create a random direction, place two layers of samples oriented
  // along it, and see whether we correctly extract the direction from
  // the sample
  private static void runSelfTest()
  {
    final double PLANARITY_TOLERANCE = 1.0e-3;
    int[] sc = getScratch();
    
    Random r = new Random(0);
    List<?> samps = SampleData.points;
    
    final int NUM_TESTS = 1000000;
    Log.logger.debug(strings[0] + NUM_TESTS + "");
    for (int i = 0; i < NUM_TESTS; ++i)
    {
      // Create a random direction
      List<Point2> wall = new ArrayList<Point2>();
      double rx = -1 + 2 * r.nextDouble();
      double ry = -1 + 2 * r.nextDouble();
      double rz = -1 + 2 * r.nextDouble();
      Vector3 vec = new Vector3(rx, ry, rz);
      vec.normalize();
      
      // Transform oriented along the random direction
      MatrixHelper grh = new MatrixHelper();
      grh.setDirection((Tuple3) vec, false);
      Matrix2 gm = grh.getMatrix();

      // Scaled samples at z = +sz/2 and z = -sz/2, then transformed
      double sx = r.nextDouble();
      double sy = r.nextDouble();
      double sz = r.nextDouble();
      Iterator<?> top = samps.iterator();
      for (int _t = sc != null ? 0 : 1; _t == 0 || top.hasNext(); _t = 1)
      {
        Point smp = (Point) top.next();
        Point2 pnt = new Point2(smp.getX() * sx, smp.getY() * sx, sz / (double) 2.f);
        gm.transform(pnt);
        wall.add(pnt);
      }
      Iterator<?> bottom = samps.iterator();
      for (int _t = sc != null ? 0 : 1; _t == 0 || bottom.hasNext(); _t = 1)
      {
        Point smp = (Point) bottom.next();
        Point2 pnt = new Point2(smp.getX() * sy, smp.getY() * sy, -sz / (double) 2.f);
        gm.transform(pnt);
        wall.add(pnt);
      }
      
      PrincipalFrame frame = fitPrincipalFrame(wall, null);
      
      // One of the fitted axes should be parallel to the random direction
      boolean good = false;
      for (int x = 0; x < 3; ++x)
        if (Math.abs(VectorMath.dot(frame.axes[x], vec)) > (1 -
                                                            PLANARITY_TOLERANCE))
        {
          good = true;
          break;
        }
      if (!(good))
        Log.logger.error(strings[7] + (i + 1) + strings[4]);
    }
    Log.logger.debug(strings[3]);
  }
  
  private static int[] scratch;
  
  private static final String[] strings;
  
  // Unpack the string table
  static
  {
    String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0013';
    int pos = -1;
    setScratch(null);
    int key = 34;
    boolean lastPart = false;
    if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
    while (true)
    {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do
      {
        int mix;
        switch (k % 7)
        {
          case 0:
            mix = 57;
            break;
          case 1:
            mix = 64;
            break;
          case 2:
            mix = 39;
            break;
          case 3:
            mix = 4;
            break;
          case 4:
            mix = 90;
            break;
          case 5:
            mix = 113;
            break;
          default:
            mix = 50;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mix));
        k++;
      }
      while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      packed = "";
      packedLength = "".length();
      chunkLength = '\f';
      pos = -1;
      key = 116;
      lastPart = true;
    }
    strings = decoded;
  }
  
  // Principal axes of the samples about their centroid
  public static PrincipalFrame fitPrincipalFrame(List<?> list, short[] mask)
  {
    PrincipalFrame retVal = new PrincipalFrame();
    
    // Centroid of the samples
    double[] origin = new double[3];
    MeanCalculator.computeMean(list, mask, origin);
    retVal.origin = new Point2(origin[0], origin[1], origin[2]);
    
    // Populate moments at the center of mass
    Matrix j = covarianceMatrix(list, mask, origin);
    int[] sc = getScratch();
    
    EigenvalueDecomposition eigens = j.eig();
    Matrix eigVals = eigens.getD();
    
    // Get the eigen values (weights of eigenvectors)
    retVal.extents = new double[3];
    if (sc != null)
    {
      int count = Counters.get();
      count++;
      Counters.set(count);
    }
    for (int i = 0; i < 3; ++i)
      retVal.extents[i] = eigVals.get(i, i);
    
    // Indices of the smallest and largest eigenvalues
    double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < 3; ++i)
    {
      if (retVal.extents[i] < min)
      {
        min = retVal.extents[i];
        retVal.minIndex = i;
      }
      if (retVal.extents[i] > max)
      {
        max = retVal.extents[i];
        retVal.maxIndex = i;
      }
    }
    
    // Get the eigenvectors
    Matrix eigVectors = eigens.getV();
    retVal.axes = new Vector3[3];
    for (int i = 0; i < 3; ++i)
      // The eigenvectors are stored in the _columns_ of this 3x3 matrix
      retVal.axes[i] = new Vector3(eigVectors.get(0, i), eigVectors.get(1, i), eigVectors.get(2, i));
    
    for (Vector3 vec : retVal.axes)
      vec.normalize();
    
    MatrixHelper trs = new MatrixHelper();
    trs.setTranslation((Tuple3d) retVal.origin);
    trs.setAxes(retVal.axes[0], retVal.axes[1], false, false);
    retVal.bounds = new Bounds();
    retVal.bounds.compute(list, mask);
    
    return retVal;
  }
  
  // Transform placed at the centroid and aligned with the first two
  // principal axes (the largest and the middle one; the eigenvalues come ascending)
  public static MatrixHelper fitFrame(List<?> list)
  {
    PrincipalFrame frame = fitPrincipalFrame(list, null);
    
    MatrixHelper retVal = new MatrixHelper();
    retVal.setTranslation((Tuple3d) frame.origin);
    retVal.setAxes(frame.axes[frame.maxIndex], frame.axes[3 - frame.minIndex - frame.maxIndex], true, true);
    return retVal;
  }
  
  // A frame shape on the frame fitted to the points: the fitted frame is saved as its
  // source, and its frame is loaded from it
  public static FrameObject fitFrameObject(App app, MapModel model, List<?> list)
  {
    MatrixHelper fitted = fitFrame(list);
    FrameObject shape = new FrameObject(app, model);
    shape.properties = new PropertyMap();
    shape.fillProperties(shape.properties, -1, shape.getDescription(), fitted, 0.0, 0.0, fitted, model);
    shape.reloadFrame();
    shape.initialize(null);
    shape.rebuildGeometry();
    return shape;
  }

  // A section shape on measured points of its top (the four corners of a box, or three points
  // on the circle of a cylinder, as its kind says): the frame fitted to them is its source,
  // they are its control points, and the shape fitted to them is the size of its section and
  // reaches the height below it; it is announced as added to the model (its views take it in)
  public static Cylinder fitCylinder(App app, MapModel model, List<geometry.Point3> points, double height)
  {
    MatrixHelper source = fitFrame(points);
    Cylinder shape = new Cylinder(app, model);
    shape.sourceFrame = source;
    shape.controlPoints = new ArrayList<>();
    for (geometry.Point3 p : points)
      shape.controlPoints.add(new geometry.Point3(p));
    shape.fitted = true;
    shape.rebuildGeometry();
    shape.sizeX = shape.getLengthU();
    shape.sizeY = shape.getLengthV();
    shape.sizeZ = height;
    shape.properties = new PropertyMap();
    shape.fillProperties(shape.properties, -1, shape.getDescription(), source, shape.sizeX, shape.sizeY, shape.frame, model);
    shape.initialize(null);
    shape.setState((byte) 2);
    shape.applyType(EventType.ITEM_ADDED, false);
    return shape;
  }

  // A quad shape (a plate) on the points: its source frame is fitted to them and centred on
  // the rectangle that holds them, the rectangle's sides are its sizes, its corners its
  // vertices, and the points' spread along the normal its depth
  public static QuadSurface fitQuadSurface(App app, MapModel model, List<?> list)
  {
    MatrixHelper fitted = fitFrame(list);
    Bounds local = new Bounds(fitted);
    local.compute(list, null);
    fitted.setTranslation((Tuple3d) fitted.toWorld(0.5 * (local.getMin().x + local.getMax().x),
        0.5 * (local.getMin().y + local.getMax().y), 0.0));
    QuadSurface shape = new QuadSurface(app, model);
    shape.sizeX = local.getSizeX();
    shape.sizeY = local.getSizeY();
    shape.depth = local.getSizeZ();
    shape.properties = new PropertyMap();
    shape.fillProperties(shape.properties, -1, shape.getDescription(), fitted, shape.sizeX, shape.sizeY, fitted, model);
    shape.initialize(null);
    shape.controlPoints = fitted.rectanglePoints(0.0, 0.0, 0.0, shape.sizeX, shape.sizeY);
    shape.fromVertices = true;
    shape.rebuildGeometry();
    return shape;
  }

  // A prism round the points: its base the outline of the points put onto their fitted plane
  // (the plane of their smallest spread) at their lowest height along its normal, its
  // thickness their spread along the normal
  public static ThickPolygonSurface fitThickPolygon(App app, MapModel model, List<? extends Tuple3d> list)
  {
    PrincipalFrame frame = fitPrincipalFrame(list, null);
    Vector3 normal = frame.axes[frame.minIndex];
    double low = Double.POSITIVE_INFINITY;
    double high = Double.NEGATIVE_INFINITY;
    for (Tuple3d p : list)
    {
      double h = VectorMath.dot(VectorMath.subtract(frame.origin, p), normal);
      low = Math.min(low, h);
      high = Math.max(high, h);
    }
    List<Point3> base = new ArrayList<Point3>();
    for (Tuple3d p : list)
    {
      double h = VectorMath.dot(VectorMath.subtract(frame.origin, p), normal) - low;
      base.add(new Point3(VectorMath.offset(p, normal, -h)));
    }
    ThickPolygonSurface shape = new ThickPolygonSurface(app, model);
    shape.setGeometry(base, null, new Tuple(normal), high - low, false);
    shape.rebuildGeometry();
    return shape;
  }

  public static void setScratch(int[] sc)
  {
    scratch = sc;
  }
  
  public static int[] getScratch()
  {
    return scratch;
  }
}
