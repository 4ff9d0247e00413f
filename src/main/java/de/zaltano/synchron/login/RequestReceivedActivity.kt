package de.zaltano.synchron.login

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.login.BackToLoginListener
import de.zaltano.synchron.R

class RequestReceivedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_received)
        val isRegistration = intent.getBooleanExtra("de.zaltano.synchron.IS_REGISTRATION", false)
        findViewById<TextView>(R.id.request_received_text_view).setText(
                if (isRegistration) R.string.request_received_registration else R.string.request_received_password)
        findViewById<Button>(R.id.request_received_back_button).setOnClickListener(BackToLoginListener(this))
    }
}
