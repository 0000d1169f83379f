// Stand-in for cadex.STEP_WriterParameters of the CAD data-exchange SDK, which no registry serves.
package cadex;

/** Parameters of the STEP writer. */
public class STEP_WriterParameters extends Base_WriterParameters {
}
