// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
	public static GamesSignInClient getGamesSignInClient(Activity activity) {
		return new GamesSignInClient(activity.getApplication());
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity) {
		return new SnapshotsClient(activity);
	}
}
