// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Signed out at start; signIn() signs in for the rest of the run (the app's Application), and nothing signs out. */
public class GamesSignInClient {
	private static Context signedInApp;
	private final Context app;

	GamesSignInClient(Context app) {
		this.app = app;
	}

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(app == signedInApp));
	}

	public Task<AuthenticationResult> signIn() {
		signedInApp = app;
		return isAuthenticated();
	}
}
