package listener

import android.content.Context
import android.content.DialogInterface

/**
 * Closes the popup and leaves the user in the app.
 */
class CancelClickListener(context: Context) : DialogInterface.OnClickListener {
    /**
     * Dismissing is all it does; the context argument is not stored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
