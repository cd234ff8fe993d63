package bg.remove.android.remote;

import json.WireName;

/**
 * Version check result; constants map to lowercase names in JSON.
 */
public enum VersionStatus {
    @WireName("ok")
    OK,
    @WireName("warning")
    WARNING,
    @WireName("error")
    ERROR
}
