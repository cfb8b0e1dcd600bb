// Stand-in for Google Play Games (a sign-in service not served by any registry), used so the project's code runs.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
}
