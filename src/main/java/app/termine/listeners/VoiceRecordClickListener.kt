/*
 * Toggles voice recording in TermineEditActivity once RECORD_AUDIO is granted. The first click
 * starts a MediaRecorder writing AAC audio to a timestamped file. The second click stops it and
 * turns the file into a new VoicemailDataObject on the edited date. The state shared by both
 * branches (isRecording, recorder, startDate, endDate, imagePath) lives on the activity, so start
 * must precede stop.
 */
package app.termine.listeners

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import de.zaltano.synchron.R
import de.zaltano.synchron.model.VoicemailDataObject
import de.zaltano.synchron.termine.TermineEditActivity
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoiceRecordClickListener(private val activity: TermineEditActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

            if (activity.isRecording) {
                activity.isRecording = false

                activity.endDate = Date()

                // isRecording becomes true only in the start branch, which either creates the
                // recorder or resets the flag on failure, so the non-null assertions here rely on
                // that pairing. stop must come before release.
                activity.recorder!!.stop()

                Log.d("TermineEditActivity", "recorder stopped")

                activity.recorder!!.release()
                activity.recorder = null

                val newVoicemail = VoicemailDataObject()

                // Unsaved voicemails get negative ids. The search starts at minus (count + 1) and
                // drops one below any existing id that is equal or lower. Example: ids 5, -1, -4
                // give start -4; only -4 qualifies, giving -5.
                var newId = -(activity.date!!.voicemails.size + 1)
                for (v in activity.date!!.voicemails) if (v.voicemailId <= newId) newId = v.voicemailId - 1
                newVoicemail.voicemailId = newId
                // the file name is the last non-empty path segment
                val pathParts = activity.imagePath!!.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                newVoicemail.filename = pathParts[pathParts.size - 1]
                // Milliseconds become seconds as a float; 4500 ms gives 4.5.
                newVoicemail.duration = (activity.endDate!!.time - activity.startDate!!.time) / 1000.0f

                activity.voicemailList!!.add(newVoicemail)
                // Inserted at index 0 of the date's voicemails, so the newest recording comes
                // first there.
                activity.date!!.voicemails.add(0, newVoicemail)

                activity.renderVoicemails()

                activity.hasChanges = false
                activity.recordVoiceButton!!.setBackgroundResource(R.drawable.record_button)
            } else {
                activity.enabled = true
                activity.isRecording = true
                activity.startDate = Date()

                val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.GERMANY)
                // The path kept in imagePath is read back by the stop branch to name the
                // voicemail.
                activity.imagePath = "${activity.getExternalFilesDir(null)}${File.separator}sprachnotiz_${dateFormat.format(Date())}.caf"

                activity.recorder = MediaRecorder()
                // MediaRecorder needs this order: source, output format, output file, encoder,
                // then prepare. Setting the encoder before the format throws
                // IllegalStateException.
                activity.recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                activity.recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                activity.recorder?.setOutputFile(activity.imagePath)
                activity.recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

                try {
                    activity.recorder?.prepare()
                    activity.startDate = Date()
                } catch (e: IOException) {
                    Log.e("TermineEditActivity", "error preparing recorder")
                    e.printStackTrace()
                    activity.recorder?.release()
                    activity.recorder = null
                    activity.isRecording = false
                    return
                }

                activity.recorder?.start()

                Log.d("TermineEditActivity", "recorder started with file: ${activity.imagePath!!}")
                activity.hasChanges = true
                activity.enabled = true

                activity.recordVoiceButton!!.apply {
                    // RecordTimerRunnable is posted 750 ms later on the button's message queue.
                    postDelayed(RecordTimerRunnable(activity), 750)
                }
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This click only requests the permission; nothing is recorded until a later click
            // finds it granted.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 3)
        }
    }

}
