/*
 * Delayed task that attaches and enables the view's Visualizer when it runs.
 */
package app.vumeter;

public final class VisualizerRestarter implements Runnable {
	public final BaseVuMeterView view;

	public VisualizerRestarter(BaseVuMeterView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		BaseVuMeterView.attachVisualizer(view);
	}
}
