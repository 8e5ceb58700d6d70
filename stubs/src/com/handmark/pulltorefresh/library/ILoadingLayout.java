// Stand-in for the pull-to-refresh library's ILoadingLayout, written from this app's calls.
package com.handmark.pulltorefresh.library;

/** The texts the pull header shows while pulled, ready to release, and refreshing. */
public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
