/*
 * Applies width updates to the edit screen's playback progress layout, handling only messages
 * whose what equals the activity's playbackMessageWhat.
 */
package app.termine.listeners

import android.os.Handler
import android.os.Message
import de.zaltano.synchron.termine.TermineEditActivity

class LayoutWidthHandler(private val activity: TermineEditActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            activity.playbackMessageWhat -> {
                val layoutParams = activity.playbackProgressLayout!!.layoutParams
                // The width only grows, except that 0 resets it: at a width of 120, a value of 80
                // is ignored, while 150 or 0 is applied.
                if (msg.obj as Int > layoutParams.width || msg.obj == 0) {
                    layoutParams.width = msg.obj as Int
                    activity.playbackProgressLayout!!.layoutParams = layoutParams
                    activity.playbackProgressLayout!!.invalidate()
                }
            }
        }
        super.handleMessage(msg)
    }

}
