package de.zaltano.synchron.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.login.NewPasswordSubmitListener
import de.zaltano.synchron.R

class NewPasswordActivity : AppCompatActivity() {

    lateinit var passwordEditText: EditText
    lateinit var password2EditText: EditText
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView
    @JvmField
    var password: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_password)
        passwordEditText = findViewById(R.id.new_password_edit_text)
        password2EditText = findViewById(R.id.new_password2_edit_text)
        progressLayout = findViewById(R.id.progress_layout)
        progressLayout.visibility = View.GONE
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)
        findViewById<Button>(R.id.new_password_submit_button).setOnClickListener(NewPasswordSubmitListener(this))
    }
}
