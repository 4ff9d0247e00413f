package de.zaltano.synchron.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import app.login.CancelDialogListener
import app.login.RegisterRequestListener
import app.login.RegisterSubmitListener
import de.zaltano.synchron.R

class RegisterActivity : AppCompatActivity() {

    lateinit var prename: EditText
    lateinit var surname: EditText
    lateinit var email: EditText
    lateinit var mobile: EditText
    lateinit var password: EditText
    lateinit var password2: EditText
    lateinit var check: EditText
    lateinit var progressLayout: RelativeLayout
    lateinit var errorLayout: RelativeLayout
    lateinit var errorTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        prename = findViewById(R.id.register_prename_edit_text)
        surname = findViewById(R.id.register_surname_edit_text)
        email = findViewById(R.id.register_email_edit_text)
        mobile = findViewById(R.id.register_mobile_edit_text)
        password = findViewById(R.id.register_password_edit_text)
        password2 = findViewById(R.id.register_password2_edit_text)
        check = findViewById(R.id.register_check_edit_text)
        progressLayout = findViewById(R.id.progress_layout)
        progressLayout.visibility = View.GONE
        errorLayout = findViewById(R.id.overlay_error_layout)
        errorTextView = findViewById(R.id.overlay_error_text_view)

        email.setText(intent.getStringExtra("de.zaltano.synchron.EMAIL"))
        password.setText(intent.getStringExtra("de.zaltano.synchron.PASSWORD"))
        findViewById<Button>(R.id.register_submit_button).setOnClickListener(RegisterSubmitListener(this))
    }

    // Asks once more before the registration is sent; keepData is the answer to the keep-data question.
    fun registerUser(prename: String, surname: String, email: String, mobile: String, password: String, check: String, keepData: Boolean) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.register_alert_title))
                .setMessage(getString(R.string.register_confirm_message, email))
                .setPositiveButton(getString(R.string.register_confirm_ok), RegisterRequestListener(this, keepData, prename, surname, email, mobile, password, check))
                .setNegativeButton(getString(R.string.register_alert_cancel), CancelDialogListener.INSTANCE)
                .create().show()
    }
}
