// Stand-in for the Chartboost ad service on the desktop: it shows nothing.
package com.ixratec.agentrun.desktop;

import com.ixratec.agentrun.ChartboostService;

public class DesktopChartboostService extends ChartboostService {

	@Override
	public void showMoreApps() {
	}
}
