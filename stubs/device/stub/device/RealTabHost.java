/*
 * The phone's TabHost: Robolectric's own shadows of android.widget.TabHost and its TabSpec fake them
 * (the tab indicators go on the host itself, outside the TabWidget, where they cannot be tapped).
 * These shadows replace those and intercept nothing, so the framework's real TabHost runs.
 */
package stub.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
