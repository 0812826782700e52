/*
 * Declares an asynchronous source of an installation ID and its auth token, where the token can be
 * forced to refresh.
 */
package app.installation;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationIdSource {

    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
