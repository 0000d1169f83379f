/*
 * Type for query modes, described only by their toString text.
 */
package unnamed;

interface QueryMode {
   @Override
   String toString();
}
