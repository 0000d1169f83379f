/*
 * Reads an XML file of named nodes and shapes into a tree of ModelSource objects, then turns that
 * tree into assemblies and shapes in the project. loadInto drives the flow: parseDocument builds
 * the tree, collectNodes gathers the nodes without data so that records naming two nodes can be
 * linked, and createObjects walks the root's children to find or create assemblies and insert the
 * built shapes. Items that share an id with a newly created but different shape are then submitted
 * together as one modification. All property keys, tag names and attribute names are read from the
 * TEXT table, which the static initializer fills once.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements XML import for shape models.
 */
public class XmlModelImporter {

	/**
	 * Table of property keys, tag names, attribute names and type names, indexed by position
	 * throughout the class; it is filled once during class initialization and not changed
	 * afterwards.
	 */
	private static final String[] TEXT;

	static {
		String[] table = new String[52];
		// Each unpack call continues at the index the previous call returned, so the second call's
		// entries follow the first call's in the same 52-slot table.
		int count = unpack(table, 0, "", 6, 88);
		unpack(table, count, "", 8, 99);
		TEXT = table;
	}

	/**
	 * Project that owns the new assembly items and shapes and receives the modification submitted
	 * at the end of loadInto.
	 */
	private App project;

	/**
	 * Handed to every shape builder created in parseDocument, so it must be set before parsing; it
	 * can still be replaced between imports through setHandler.
	 */
	private Extras handler;

	public XmlModelImporter(App project,Extras handler) {
		// Cleared first and then assigned through setHandler, so construction stores the handler
		// the same way a later call to setHandler does.
		this.handler = null;

		this.project = project;
		setHandler(handler);
	}

	//
	// Decodes the length-prefixed, masked segments of a packed
	// literal into the table and returns the next free index.
	//
	private static int unpack(String[] table,int count,String packed,int length,int seed) {
		int offset = 0;
		// An empty packed literal yields no segments, so the remaining slots are filled instead of
		// being left null, and the index is returned without advancing.
		if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
		while (true) {
			// The first segment uses the length passed by the caller; every later segment takes
			// its length from the single character that precedes it.
			char[] chars = packed.substring(offset, offset + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// The mask depends on the character's position within its segment, so it restarts
				// at position 0 for each segment.
				chars[i] = (char) (chars[i] ^ (seed ^ maskFor(i)));
			}
			table[count++] = new String(chars).intern();

			offset += length;
			if (offset >= packed.length()) {
				return count;
			}
			// The character right after a segment holds the length of the next one and is skipped
			// before that segment is read.
			length = packed.charAt(offset);
			offset++;
		}
	}

	private static int maskFor(int position) {
		// The mask repeats every seven positions, so position 9 gets the same mask as position 2.
		switch (position % 7) {
		case 0:
			return 39;
		case 1:
			return 33;
		case 2:
			return 13;
		case 3:
			return 105;
		case 4:
			return 106;
		case 5:
			return 27;
		default:
			return 59;
		}
	}

	public void setHandler(Extras handler) {
		this.handler = handler;
	}

	//
	// Test if the specified model source includes
	// valid data.
	//
	private static boolean hasData(ModelSource sourceModel) {
		// Recursive test: a node has data if it has no name, holds at least one shape, or has any
		// descendant that passes the same test.
		if (sourceModel == null) {
			return false;
		}

		// no name !!
		if (sourceModel.getName() == null) {
			// A node without a name counts as having data, so collectNodes never records it as an
			// empty placeholder.
			return true;
		}

		// shapes
		List<ShapeBuilder> shapes = sourceModel.getShapes();
		if (shapes != null && shapes.size() > 0) {
			return true;
		}

		// A leaf with no shapes ends the recursion with false.
		if (sourceModel.getChildren() == null ||
			sourceModel.getChildren().size() == 0) {
			return false;
		}

		for (ModelSource childModel : sourceModel.getChildren()) {
			if (hasData(childModel)) {
				return true;
			}
		}

		return false;
	}

	//
	// Collect all nodes that do not include any objects.
	//
	private void collectNodes(ModelSource sourceModel,List<PropertyMap> nodes) {
		if (sourceModel == null) {
			return;
		}

		// test if the node includes data...
		// if not, store it
		//
		if (! hasData(sourceModel)) {
			// Each record holds the node's name and the node itself, so later steps can look it up
			// without walking the tree again.
			PropertyMap record = new PropertyMap();

			record.put(TEXT[7],sourceModel.getName());
			record.put(TEXT[4],sourceModel);

			nodes.add(record);
		}

		// The node has already been checked, so a missing child list only stops the descent and
		// does not skip the record.
		if (sourceModel.getChildren() == null) {
			return;
		}

		// process children
		//
		for (ModelSource childModel : sourceModel.getChildren()) {
			collectNodes(childModel,nodes);
		}
	}

	/**
	 * Returns false only when parsing fails; otherwise the objects are created under settings, the
	 * index is marked dirty and a structure change is announced, even if the file yielded no
	 * nodes.
	 */
	public boolean loadInto(String path,ExportSettings settings,String _type) {
		// parse document
		//
		ModelSource sourceModel = parseDocument(path,_type);
		if (sourceModel == null) {
			return false;
		}

		// we have two kinds of nodes.
		//
		//	1. nodes with actual data (models, shapes
		//	2. nodes that act as logical placeholders only
		//
		// we store the nodes that are empty (with
		// no actual data.
		// we later post-process these records, to link
		// the nodes together.
		//
		List<PropertyMap> foundNodes = new ArrayList<PropertyMap>();

		collectNodes(sourceModel,foundNodes);

		for (PropertyMap nodeRecord : foundNodes) {
			// Only records that hold both a master and a subordinate node under these keys are
			// linked; a record with either one missing is skipped.
			ModelSource masterNode = (ModelSource)nodeRecord.get(TEXT[0]);
			ModelSource subordinateNode = (ModelSource)nodeRecord.get(TEXT[33]);

			if (masterNode == null || subordinateNode == null) {
				continue;
			}

			masterNode.linkTo(subordinateNode);
		}

		// The root node itself never becomes an assembly; only its children, and their descendants
		// through recursion, are turned into objects.
		if (sourceModel.getChildren() != null) {
			// map ---> shape/assembly -mapping
			//
			Map<String,Folder> knownShapes = new HashMap<String,Folder>();

			// process each child
			//
			for (ModelSource childModel : sourceModel.getChildren()) {
				// All children share one map, so it ends up holding every shape created in this
				// import, keyed by id.
				createObjects(childModel,settings,knownShapes);
			}

			// collect the existing objects that share an id with
			// a newly created, different object and submit them
			// as one modification.
			//
			List<Folder> multiInstances = new ArrayList<Folder>();

			// An item counts only if a shape with its id was created in this import and the item
			// is not that same object, which leaves the new shapes out of the list.
			settings.forEachItem((item) -> {
				// get the corresponding object that has been created
				// during the import
				//
				Folder instance = knownShapes.get(item.getId());

				if (instance != null && item != instance) {
					multiInstances.add(item);
				}
			});

			// Nothing is submitted when no item matched, so an import without id clashes causes no
			// modification.
			if (! StringUtils.isEmpty((Collection)multiInstances)) {
				PropertyMap modification = new PropertyMap();

				// submit the change
				//
				modification.put(TEXT[46],multiInstances);
				modification.put(TEXT[24],true);

				project.submit(modification);
			}
		}

		// These two calls run whether or not any objects were created.
		Settings3.markIndexDirty();
		settings.getEvents().notifyChange(EventType.STRUCTURE_MODIFIED,settings,false,null);

		return true;
	}

	//
	// Instantiate all objects as specified in the
	// nodes.
	//
	public void createObjects(ModelSource sourceModel,ExportSettings settings,Map<String,Folder> knownShapes) {
		// The same timestamp is used as both the created and modified time of the new assembly and
		// of every shape built for this node.
		if (sourceModel == null) {
			return;
		}

		Date now = new Date();

		MapModel mapModel = ProjectManager.resolve(settings,MapModel.class);

		// The assembly name is read from the node's properties, not from the node's own name.
		String name = (String)sourceModel.getProperties().get(TEXT[45]);
		ExportSettings assignedSettings = null;

		// Try to find an assembly with the specified
		// name...
		// if none was found, create a new one
		//
		List<ShapeBuilder> sourceShapes = sourceModel.getShapes();

		assignedSettings = settings.findChild(name,null);
		// A match whose path is null is treated as absent, so a new assembly is created for it.
		if (assignedSettings == null || assignedSettings.getPath() == null) {
			AssemblyItem newAssembly = new AssemblyItem(project);

			newAssembly.setName(name,false);
			newAssembly.setCreated(now);
			newAssembly.setModified(now,false);

			// The returned settings take the place of the search result, so this node's shapes and
			// all its children are placed inside the new assembly.
			assignedSettings = mapModel.getAssemblies().addAssembly(newAssembly,settings,true);
		}

		// process all shapes that are assigned to
		// this node
		//
		if (sourceShapes != null) {
			for (int i = 0; i < sourceShapes.size(); i++) {
				// A builder that returns null is skipped, so it is neither inserted nor recorded
				// in the map.
				Folder shape = sourceShapes.get(i).build(true,project,mapModel,false,false);

				if (shape != null) {
					shape.setCreated(now);
					shape.setModified(now);

					mapModel.getAssemblies().insertShape(shape,assignedSettings,new InsertOptions(false,false,false),true,-1,null);

					// The map is keyed by id, so a later shape with the same id replaces the
					// earlier entry.
					knownShapes.put(shape.getId(),shape);
				}
			}
		}

		// do the same for all children
		//
		if (sourceModel.getChildren() != null) {
			for (ModelSource childModel : sourceModel.getChildren()) {
				// Children are created under this node's assembly, so the XML nesting becomes the
				// nesting of assemblies.
				createObjects(childModel,assignedSettings,knownShapes);
			}
		}
	}

	/**
	 * Returns null when the file cannot be parsed or when any later step throws, for example a
	 * number attribute that does not parse; otherwise it returns a root node chosen by _type that
	 * holds all parsed nodes and shapes.
	 */
	public ModelSource parseDocument(String path,String _type) {
		ModelSource rootNode = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			// do not resolve external entities or DTDs
			//
			factory.setExpandEntityReferences(false);
			// Together with the line above and the two below, these settings stop the parser from
			// loading external entities and external DTDs while reading the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);

			// open document
			//
			File file = new File(path);
			Document document = null;

			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(file);

			} catch (Exception exception) {
				// A parse failure is logged with the path and leaves the document null, which
				// makes the method return null.
				Log.logger.error(TEXT[34] + path);
			}

			if (document == null) {
				return null;
			}

			// normalize the document tree
			//
			document.getDocumentElement().normalize();

			Element element = document.getDocumentElement();

			// get all node elements
			//
			PropertyMap nodeLookup = new PropertyMap();
			// First pass: every node element becomes a ModelSource keyed by its name, storing its
			// kind and its parent's name so that parents can be resolved once all nodes are known.
			NodeList xmlNodes = element.getElementsByTagName(TEXT[47]);
			if (xmlNodes != null && xmlNodes.getLength() > 0) {
				for (int i = 0; i < xmlNodes.getLength(); i++) {
					Element item = (Element)xmlNodes.item(i);

					String name = DomHelper.getAttribute(item,TEXT[8]);
					String kind = DomHelper.getAttribute(item,TEXT[37]);
					String parentName = DomHelper.getAttribute(item,TEXT[49]);

					ModelSource sourceModel = new ModelSource();
					PropertyMap properties = new PropertyMap();

					sourceModel.setName(name);

					properties.put(TEXT[25],kind);
					properties.put(TEXT[22],parentName);

					sourceModel.setProperties(properties);

					nodeLookup.put(name,sourceModel);
				}
			}

			// create a new "master" node for the specified
			// type.
			//
			PropertyMap properties = new PropertyMap();

			// A null type and any type not matched below both produce a root whose name and kind
			// come from the same TEXT entry; every other branch uses its own pair of entries.
			if (_type == null) {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[14]);

				properties.put(TEXT[25],TEXT[40]);
				rootNode.setProperties(properties);

			} else if (_type.equals(TEXT[2])) {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[3]);

				properties.put(TEXT[25],TEXT[41]);
				rootNode.setProperties(properties);

			} else if (_type.equals(TEXT[18])) {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[50]);

				PropertyMap typeProperties = new PropertyMap();
				typeProperties.put(TEXT[25],TEXT[15]);
				rootNode.setProperties(typeProperties);

			} else if (_type.equals(TEXT[12])) {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[44]);

				properties.put(TEXT[25],TEXT[23]);
				rootNode.setProperties(properties);

			} else if (_type.equals(TEXT[5])) {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[36]);

				properties.put(TEXT[25],TEXT[27]);
				rootNode.setProperties(properties);

			} else if (_type.equals(TEXT[48])) {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[51]);

				properties.put(TEXT[25],TEXT[9]);
				rootNode.setProperties(properties);

			} else {
				rootNode = new ModelSource();

				rootNode.setName(TEXT[40]);

				// set properties
				properties.put(TEXT[25],TEXT[40]);
				rootNode.setProperties(properties);
			}

			// link each node to its parent, or to the root node
			//
			for (int i = 0; i < nodeLookup.size(); i++) {
				ModelSource sourceModel = (ModelSource)nodeLookup.get((String)nodeLookup.keyAt(i));
				// The parent is looked up by the stored parent name; a node whose parent name
				// matches no node element is attached to the root.
				ModelSource parentNode = (ModelSource)nodeLookup.get((String)sourceModel.getProperties().get(TEXT[22]));

				if (parentNode == null) {
					rootNode.addChild(sourceModel);
				} else {
					parentNode.addChild(sourceModel);
				}
			}

			// process all shapes...
			//
			xmlNodes = element.getElementsByTagName(TEXT[11]);
			// Second pass: each shape element is turned into a builder only if its kind is known
			// and allowed by _type, then attached to its parent node.
			if (xmlNodes != null && xmlNodes.getLength() > 0) {
				for (int i = 0; i < xmlNodes.getLength(); i++) {
					Element item = (Element)xmlNodes.item(i);

					String kind = DomHelper.getAttribute(item,TEXT[29]);
					String name = DomHelper.getAttribute(item,TEXT[21]);

					String parentName = DomHelper.getAttribute(item,TEXT[32]);

					double valueA = 0.0;
					double valueB = 0.0;
					double valueC = 0.0;
					double valueD = 0.0;

					Geometry2.Matrix2 transform = new Geometry2.Matrix2();

					// Each of the four vector attributes holds three numbers separated by single
					// spaces and fills one matrix column; for example "1 0 0" sets m00=1, m10=0,
					// m20=0, and an origin of "5 2 0" sets m03=5, m13=2, m23=0.
					String[] xVector = DomHelper.findAttribute(item,TEXT[19]).trim().split(" ");
					transform.m00 = Double.parseDouble(xVector[0].trim());
					transform.m10 = Double.parseDouble(xVector[1].trim());
					transform.m20 = Double.parseDouble(xVector[2].trim());

					String[] yVector = DomHelper.findAttribute(item,TEXT[6]).trim().split(" ");
					transform.m01 = Double.parseDouble(yVector[0].trim());
					transform.m11 = Double.parseDouble(yVector[1].trim());
					transform.m21 = Double.parseDouble(yVector[2].trim());

					String[] zVector = DomHelper.findAttribute(item,TEXT[31]).trim().split(" ");
					transform.m02 = Double.parseDouble(zVector[0].trim());
					transform.m12 = Double.parseDouble(zVector[1].trim());
					transform.m22 = Double.parseDouble(zVector[2].trim());

					String[] origin = DomHelper.findAttribute(item,TEXT[28]).trim().split(" ");
					transform.m03 = Double.parseDouble(origin[0].trim());
					transform.m13 = Double.parseDouble(origin[1].trim());
					transform.m23 = Double.parseDouble(origin[2].trim());
					// The last row is set to make the matrix a homogeneous transform with the
					// origin as translation.
					transform.m33 = 1.0;

					// Each of the four scalar parameters is optional and stays 0.0 when its
					// attribute is absent.
					String values = DomHelper.findAttribute(item,TEXT[13]);
					if (values != null) {
						valueA = Double.parseDouble(values);
					}

					values = DomHelper.findAttribute(item,TEXT[42]);
					if (values != null) {
						valueB = Double.parseDouble(values);
					}

					values = DomHelper.findAttribute(item,TEXT[26]);
					if (values != null) {
						valueC = Double.parseDouble(values);
					}

					values = DomHelper.findAttribute(item,TEXT[16]);
					if (values != null) {
						valueD = Double.parseDouble(values);
					}

					ShapeBuilder sourceShape;
					Description description = new Description();

					// set the characteristic element
					//
					description.setElement(item);
					sourceShape = null;

					// choose the builder for the element's kind, if
					// the requested type allows it
					//
					if (kind.equals(TEXT[30])) {
						// When a type is given, plane shapes are kept only if it equals the plane
						// kind.
						if (_type == null || _type.equals(TEXT[30])) {
							sourceShape = new PlaneBuilder();

							((PlaneBuilder)sourceShape).paramA = valueA;
							((PlaneBuilder)sourceShape).paramB = valueB;
							((PlaneBuilder)sourceShape).paramC = valueC;
							((PlaneBuilder)sourceShape).paramD = valueD;
						}

					} else if (kind.equals(TEXT[43]) || kind.equals(TEXT[10]) || kind.equals(TEXT[39])) {
						// The three sphere kinds share one builder; a given type must equal the
						// element's own kind, so requesting one of these kinds leaves out the
						// other two.
						if (_type == null || _type.equals(kind)) {
							sourceShape = new SphereBuilder();

							((SphereBuilder)sourceShape).paramA = valueA;
							((SphereBuilder)sourceShape).paramB = valueB;
							((SphereBuilder)sourceShape).paramC = valueC;
							((SphereBuilder)sourceShape).paramD = valueD;
						}

					} else if (kind.equals(TEXT[17]) || kind.equals(TEXT[20])) {
						// Both model kinds are kept only when no type is given or the type equals
						// the second kind, and the kind is stored on the builder so the two can
						// still be told apart.
						if (_type == null || _type.equals(TEXT[20])) {
							sourceShape = new ModelBuilder();

							((ModelBuilder)sourceShape).paramA = valueA;
							((ModelBuilder)sourceShape).paramB = valueB;
							((ModelBuilder)sourceShape).paramC = valueC;
							((ModelBuilder)sourceShape).paramD = valueD;
							((ModelBuilder)sourceShape).kind = kind;
						}
					}

					if (sourceShape != null) {
						// Spaces are removed from the name, so "Part 1" becomes "Part1".
						sourceShape.setName(name.replace(" ",""));
						sourceShape.setTransform(transform);
						sourceShape.properties.add(description);
						sourceShape.properties.put(TEXT[1],kind);

						// attach the handler
						//
						sourceShape.handler = handler;

						// attach to the parent node
						//
						attachShape(sourceShape,parentName,nodeLookup,rootNode);
					}
				}
			}

		} catch (Exception exception) {
			// Any exception from building the tree, including a malformed number, is logged with
			// its message and makes the whole parse return null.
			Log.logger.error(TEXT[35] + exception.getMessage());
			return null;
		}

		return rootNode;
	}

	//
	// Attach the specificed shape to the right node.
	//
	private void attachShape(ShapeBuilder sourceShape,String parentName,PropertyMap nodes,ModelSource rootNode) {
		// A shape whose parent name matches no node is attached to the root node.
		ModelSource targetNode = (ModelSource)nodes.get(parentName);

		if (targetNode == null) {
			targetNode = rootNode;
		}

		// validate array
		//
		List<ShapeBuilder> shapes = targetNode.getShapes();
		// The shape list is created on first use and stored on the node, so later shapes for the
		// same node go into the same list.
		if (shapes == null) {
			shapes = new ArrayList<ShapeBuilder>();
			targetNode.setShapes(shapes);
		}

		shapes.add(sourceShape);
	}
}
