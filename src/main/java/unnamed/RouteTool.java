package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import geometry.Point2;

/**
 * Builds a round shape (center and radius) fitted to the collected points,
 * optionally refined against an optimized set of features.
 */
public class RouteTool extends BaseTool {
	static boolean useAlternate;
	
    List<Feature> selected;
    
    private HistoryTracker history;
    private boolean refine = true;

    /**
     * Creates a new Route tool.
     */
    public RouteTool() {
        history = new HistoryTracker(this, strings[25]);
        setModified(false);
    }
    
    public RouteTool(int type, List<ButtonFactory> buttonList) {
    	super(type, buttonList);
        history = new HistoryTracker(this, strings[25]);
        setModified(false);
    }
    
    public RouteTool(List<MenuItemSpec> buttonList, int type) {
    	this(buttonList, type, true);
    }
    
    public RouteTool(List<MenuItemSpec> buttonList, int type, boolean refine) {
    	super(buttonList, type);
        history = new HistoryTracker(this, strings[19]);
        this.refine = refine;
        setModified(false);
    }
    
    public RouteTool(JToolBar bar, int type) {
    	super(bar, type);
        history = new HistoryTracker(this, strings[25]);
        setModified(false);
    }

    @Override
    public List<ColumnSpec> createColumns() {
    	if (!useAlternate) {
	        return ListUtils.asList(new ColumnSpec[] {
	                new ColumnSpec(RouteNode.class, new Messages(strings[18]), null),
	                new ColumnSpec(RouteNode.class, new Messages(strings[27]), null),
	                new ColumnSpec(RouteNode.class, new Messages(strings[13]), null),
	                new ColumnSpec(RouteNode.class, new Messages(strings[12]), null)
	        });
    	} else {
	        return ListUtils.asList(new ColumnSpec[] {
	                new ColumnSpec(RouteNode.class, new Messages(strings[2]), null),
	                new ColumnSpec(RouteNode.class, new Messages(strings[13]), null)
	        });
    	}
    }
    
    @Override
    public Messages getIdentifier() {
    	return new Messages(strings[6]);
	}
    
    @Override
    public String getTypeName() {
        return strings[4];
    }

    @Override
    public boolean isAddable(Object candidate) {
        if (!super.isAddable(candidate)) return false;
        
        Point2 newPoint = ((RouteNode)candidate).getPoint();
        for (int i=0; i<itemCount; i++) {
            if (getItem(i).getPoint().equals(newPoint)) {
                Log.LOGGER.error(strings[16]);
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean isAddableItem(Item2 item) {
        return super.isAddableItem(item);
    }

    @Override
    protected boolean canCompute() {
        return true;
    }

    @Override
    public void initialize(Object tool, Function<Object, Session> f) {
        super.initialize(tool, f);
        history.start();
        selected = new ArrayList<Feature>();
    }

    @Override
    protected void dispose() {
        super.dispose();
        history.stop();
        selected = null;
    }

    @Override
    protected boolean addSafely(RouteNode dr) {
        try {
            addItem((Item2) dr);
        } catch (Exception ex) {
            Log.LOGGER.error(Log.describe(ex));
        }

        return true;
    }

    @Override
    protected boolean collectItem(RouteNode dr) {
    	if (!useAlternate) return false;

        if (size()>0) {
            selected.add((dr.toFeature()));
            if (dr.marker!=null) {
                dr.marker.release();
            }
        }
        
        return true;
    }

    @Override
    public Object computeRoute() {
    	List<Feature> pointList = new ArrayList<Feature>();
    	
    	if (!useAlternate) {
	    	Log.LOGGER.debug(strings[1]);
	    	
	        for (int i=0; i<size(); i++) {
	            Point2 point = getItem(i).getPoint();
				pointList.add(new PointItem(point));
	        }
    	} else {
    		pointList = selected; 
    	}
        
        return buildRoute(pointList);
    }

	private HandleShape buildRoute(List<Feature> pointList) {
        // create progress dialog
        ProgressDialog2 dialog = App.getInstance() != null ? App.getInstance().getProgressDialog() : null;
        ProgressDialog2.open(dialog, Messages.format(strings[23], new Object[0]));
        if (dialog != null) {
            dialog.setCancelable(true);
        }

        // fit a sphere to the selected points
        Log.LOGGER.debug(strings[7]);
        RouteSolver solver = new RouteSolver();
        boolean lsResult = solver.fitLeastSquares(pointList);

        Log.LOGGER.debug(strings[24]);

        if (!lsResult) {
            Log.LOGGER.debug(strings[8]);

            ProgressHelper.restore();
            ProgressDialog2.close(dialog);
            
            return null;
        }

        // check if the operation was canceled
        if (ProgressDialog2.isCanceled(dialog)) {
        	ProgressHelper.restore();
            ProgressDialog2.close(dialog);
            
            return null;
        }

        // solution holds the center coordinates followed by the radius
        double[] set = solver.getParameters();
        Point2 cl = new Point2(set[0], set[1], set[2]);
        double radius = set[3];

        // check constraints
        if (radius > Limits.maxRadius) {
        	Log.LOGGER.debug(strings[14]);
        	ProgressHelper.restore();
            ProgressDialog2.close(dialog);
        	
        	return null;
        }
        
        // use the currently active assembly item
        AssemblyItem item = ActiveItem.get();
        if (item==null) {        	
        	ProgressHelper.restore();
            ProgressDialog2.close(dialog);
            
            return null;
        }
        
        MapModel cr = item.getModel();
        Point2 trans = Coordinates.transform(cl, cr);
        
        Log.LOGGER.debug(strings[11]);
        List items = ProjectManager.getItems();
        HandleShape shape = new HandleShape(null, cr);

        shape.setCenter(trans, cr, false);
        shape.setRadius(radius, false);
        shape.setName(strings[26], false);
        shape.setFilled(true, false);
        shape.update();

        RouteScore ss = shape.score(items, null, false, 0, null, 2);
        if (ss!=null) {
            shape.setProperty(strings[3], ss.toString(), false);
        }

        Log.LOGGER.debug(strings[22]);

        // Optimization
        if (refine) {
            Log.LOGGER.debug(strings[15]);

            // create shapes bigger and smaller than the proposed one
            HandleShape large = new HandleShape(null, cr);

            large.setCenter(trans, cr, false);
            large.setRadius(1.1 * radius, false);
            large.update();
            HandleShape small = new HandleShape(null, cr);

            small.setCenter(trans, cr, false);
            small.setRadius(0.9 * radius, false);
            small.update();

            List<FeatureSelector> includeItems = new ArrayList<FeatureSelector>();

            includeItems.add(new FeatureSelector(large));

            List<FeatureSelector> excludeItems = new ArrayList<FeatureSelector>();

            excludeItems.add(new FeatureSelector(small, ConstraintType.EXCLUDE));

            List<?> optimizedSats = RouteOptimizer.optimize(includeItems, items, excludeItems, cr, 2, 
            		false, 0, null, 0, CandidateFactory::new, null);

            // keep the optimized features that lie outside the smaller shape
            List<Feature> fiv0 = new ArrayList<Feature>();
            for (Object candidate : optimizedSats) {
            	Feature feature = (Feature) candidate;
            	if (!small.contains(feature.getPosition())) {
            		fiv0.add(feature);
            	}
            }

            if (ProgressDialog2.isCanceled(dialog)) {
            	ProgressHelper.restore();
                ProgressDialog2.close(dialog);
                
                return null;
            }

            Log.LOGGER.debug(strings[9]);
            SolverResult r0 = RouteSolver.fromCenterRadius(cl, radius, fiv0, null);
            if (r0!=null) {
                Log.LOGGER.debug(strings[5]);

                double[] set0 = r0.getParameters();
                Point2 cls0 = new Point2(set0[0], set0[1], set0[2]);
                double radius0 = set0[3];
                HandleShape opt0 = new HandleShape(null, cr);

                opt0.setCenter(Coordinates.transform(cls0, cr), cr, false);
                opt0.setRadius(radius0, false);
                opt0.setName(shape.getName(), false);
                opt0.setFilled(true, false);
                opt0.update();
                
                Log.LOGGER.debug(strings[21]);
                RouteScore ss0 = opt0.score(items, null, 
                		false, 0, null, 2);
                if (ss0!=null) {
                    opt0.setProperty(strings[0], ss0.toString(), false);
                }
                // keep whichever shape scores lower
                if (ss==null || (ss0!=null && ss0.getValue()<ss.getValue())) {
                	Log.LOGGER.debug(strings[20]);
                    shape = opt0;
                } else {
                	Log.LOGGER.debug(strings[17]);
                }
            }
        }
        Log.LOGGER.debug(strings[10]);

        shape.attachTo(item, (String)null);
        ProgressHelper.setExtent(2.0F * shape.getExtent(false));
        ProgressDialog2.close(dialog);
    	
		return shape;
	}
    
    public RouteNode getItem(int id) {
        Item2 item = entries.get(id);
        
        if (item instanceof RouteNode) {
        	return (RouteNode)item;
        } else {
        	return null;
        }
    }
    
    public int size() {
        return entries.size();
    }

	private static final String[] strings;

	static {
		String[] decoded = new String[28];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0017';
		int offset = -1;
		if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
		outer: while (true) {
			int salt = 7;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int nextStage = -1;
			while (true) {
				int stage = nextStage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int key = salt;
				int checkBound;
				if (charCount <= 1) {
					checkBound = 0;
				} else {
					checkBound = 1;
				}
				while (true) {
					if (checkBound != 0) {
						if (charCount <= position) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									useAlternate = false;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = ""
											.length();
									chunkLength = '\u000f';
									offset = -1;
									break;
							}
							salt = 17;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							nextStage = 0;
							break;
						}
						checkBound = 0;
						continue;
					}
					int mask = key;
					int target = position;
					while (true) {
						char current = chars[target];
						int shift;
						switch (position % 7) {
							case 0:
								shift = 99;
								break;
							case 1:
								shift = 34;
								break;
							case 2:
								shift = 86;
								break;
							case 3:
								shift = 70;
								break;
							case 4:
								shift = 124;
								break;
							case 5:
								shift = 59;
								break;
							default:
								shift = 103;
								break;
						}
						chars[target] = (char) (current ^ (mask ^ shift));
						position++;
						if (key != 0) {
							checkBound = 1;
							break;
						}
						mask = key;
						target = key;
					}
				}
			}
		}
	}
}
