/*
 * Four comparison kinds, named as text and ordering tests, with no behaviour.
 */
package unnamed;

public enum ColumnType2 {
	O_CONTAINS_CASE_SENSITIVE, O_STARTS_WITH, O_HIGHER_OR_EQUAL, O_LESS_OR_EQUAL
}
