package ui;

/**
 * Dialog that owns the selection state its row adapters draw.
 */
public interface SkinAware {
}
