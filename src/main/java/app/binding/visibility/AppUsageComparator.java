/*
 * Sorts items by usage duration, longest first. Only when both durations are zero does it fall
 * back to the label order of compareApps; null items and equal keys tie.
 */
package app.binding.visibility;

import android.text.TextUtils;

import app.state.CardDataSource;

public class AppUsageComparator<T extends CardDataSource> extends AppNameComparator<T> {

	@Override
	public int compare(CardDataSource a, CardDataSource b) {
		if (a == null || b == null) {
			return 0;
		}
		if (TextUtils.equals(a.getKey(), b.getKey())) {
			return 0;
		}
		if (a.getDuration() == 0 && b.getDuration() == 0) {
			return compareApps(a, b);
		}
		return Long.compare(b.getDuration(), a.getDuration());
	}
}
