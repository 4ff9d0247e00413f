package de.zaltano.synchron.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.login.PasswordLostSubmitListener
import de.zaltano.synchron.R

class PasswordLostActivity : AppCompatActivity() {

    lateinit var emailEditText: EditText
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_lost)
        emailEditText = findViewById(R.id.password_lost_email_edit_text)
        emailEditText.setText(intent.getStringExtra("de.zaltano.synchron.EMAIL"))
        progressLayout = findViewById(R.id.progress_layout)
        progressLayout.visibility = View.GONE
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        findViewById<Button>(R.id.password_lost_submit_button).setOnClickListener(PasswordLostSubmitListener(this))
    }
}
