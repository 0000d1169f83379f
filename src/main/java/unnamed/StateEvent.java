package unnamed;

/** An event telling of a change of state, with its named values (the controller, the element concerned, …). */
public class StateEvent extends Event3 {
}
