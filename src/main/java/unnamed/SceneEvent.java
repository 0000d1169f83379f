package unnamed;

/** An event of a scene, with its named values (the scene manager that sends it, the node concerned, …). */
public class SceneEvent extends Event3 {
}
