/*
 * Chooses whether the cassette is drawn with its transport or on its own.
 */
package app.cassette.view;

public enum DrawingType {
	CassetteAndTransport,
	CassetteOnly;

	DrawingType() {
	}
}
