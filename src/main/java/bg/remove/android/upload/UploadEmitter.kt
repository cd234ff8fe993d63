/*
 * Write side of the upload stream; callers hand each FileUpload to emit.
 */
package bg.remove.android.upload

interface UploadEmitter {
    fun emit(fileUpload: FileUpload)
}
