/*
 * Mutable holder pairing a name string with an integer index.
 */
package app.data;

public final class NameIndexPair {
	public String name;
	public int index;

	public NameIndexPair(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
