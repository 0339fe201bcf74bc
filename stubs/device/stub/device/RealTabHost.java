/*
 * The device stand-in's tab hosts: Robolectric's own shadow of TabHost keeps tabs in a list of its
 * own and puts their indicators straight into the host, so a tap on a tab switches nothing. These
 * empty shadows (named in src/test/resources/robolectric.properties) take their place, so TabHost and
 * FragmentTabHost run as the platform's code: the indicators go into the TabWidget and switch tabs.
 */
package stub.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Robolectric's shadow of TabSpec keeps the indicator to itself: this one lets TabSpec keep it. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
