package unnamed;

/** The settings an item is inserted and exported with; they belong to a model, whose events they announce on. */
public class ExportSettings {

    private final MapModel model;
    private AssemblyItem assembly;

    public ExportSettings(MapModel model) {
        this.model = model;
    }

    /**
     * The settings of a node read from a model file: those of the given assembly, else of a new one, named after the
     * node and put under the parent's assembly. The node's properties become the assembly's attributes, its
     * description (where customizeDescription is set) its title.
     */
    public static ExportSettings create(AssemblyItem assembly, PropertyMap nodeProperties, App app, String name,
            Description description, java.awt.Color color, ExportSettings parent, boolean customizeDescription,
            boolean fakePlacement, ExpandableItem event) {
        ExportSettings settings = new ExportSettings(parent.getModel());
        settings.assembly = assembly != null ? assembly : new AssemblyItem(parent.getModel(), settings);
        if (assembly == null) {
            settings.assembly.setName(name, false);
            if (parent.getAssembly() != null) {
                parent.getAssembly().add(settings.assembly);
            }
        }
        if (nodeProperties != null) {
            for (Object entry : nodeProperties.entries()) {
                java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) entry;
                settings.assembly.setAttribute(String.valueOf(e.getKey()), String.valueOf(e.getValue()), false);
            }
        }
        if (customizeDescription && description != null && !StringUtils.isBlank(description.getText())) {
            settings.assembly.setTitle(description.getText());
        }
        if (color != null) {
            settings.assembly.setColor(color);
        }
        return settings;
    }

    /** The assembly items made with the settings go under (null: none). */
    public AssemblyItem getAssembly() {
        return assembly;
    }

    public MapModel getModel() {
        return model;
    }

    /** The events source of the model (null without a model). */
    public ScaleLimits getEvents() {
        return model != null ? model.getEvents() : null;
    }

    public ScaleLimits getScaleLimits() {
        return getEvents();
    }
}
