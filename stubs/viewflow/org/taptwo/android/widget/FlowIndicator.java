/*
 * Small stand-in for the ViewFlow library's org.taptwo.android.widget.FlowIndicator, written for
 * this app from its callers.
 */
package org.taptwo.android.widget;

/**
 * A view that shows which page of a ViewFlow is on screen. The ViewFlow tells it of every switch
 * (ViewSwitchListener.onSwitched) and of every scroll.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Called by ViewFlow.setFlowIndicator with the flow this indicator follows.
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * The flow has scrolled; h is its horizontal scroll across all of the adapter's pages (page i
	 * starts at i times the flow's width).
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
