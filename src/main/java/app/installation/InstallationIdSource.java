package app.installation;

import com.google.firebase.installations.InstallationTokenResult;

import tasks.Task;

public interface InstallationIdSource {

    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
