/*
 * Three statuses that Gson maps to and from the strings ok, warning and error.
 */
package bg.remove.android.remote;

import com.google.gson.annotations.SerializedName;

public enum VersionStatus {
    @SerializedName("ok")
    OK,
    @SerializedName("warning")
    WARNING,
    @SerializedName("error")
    ERROR
}
