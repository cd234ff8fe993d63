/*
 * Holds one upload's file name, MIME type and base64 text as immutable values.
 */
package bg.remove.android.upload

data class FileUpload(
    val fileName: String,
    val mime: String,
    val base64: String
)
