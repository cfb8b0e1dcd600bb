// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Signed out at start; signIn() signs in for the rest of the process, and nothing signs out. */
public class GamesSignInClient {
	private static boolean signedIn = false;

	GamesSignInClient() {
	}

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(signedIn));
	}

	public Task<AuthenticationResult> signIn() {
		signedIn = true;
		return isAuthenticated();
	}
}
