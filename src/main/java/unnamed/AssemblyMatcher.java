package unnamed;

import cadex.ModelData_Assembly;

import java.awt.Color;

/**
 * Class which helps to match assemblies with each other.
 */
final class AssemblyMatcher {

    final String name;
    final Color color;

    /**
     * @param let a CADEX assembly
     */
    public AssemblyMatcher(ModelData_Assembly let) {
        this.color = ModelDataVisitor.getColor(let);
        this.name = let.Name().toString();
    }

    public boolean matches(ModelData_Assembly let) {
        String assemblyName = let.Name().toString();
        return assemblyName.equals(this.name);
    }

}
