/*
 * Copies the four typed fields into shared AnyRadioApplication fields and checks the password
 * confirmation on the UI thread. A mismatch gets a toast and no request. Otherwise User_Register
 * runs on a worker thread, an IOException becomes -2, and the code goes to RegisterHandler in
 * arg1. The handler shows a toast and closes the screen only on 1 or -6, so after any other answer
 * the user can correct the fields and try again.
 */
package InternetRadio.all;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

/**
 * Registration screen: the name, password (typed twice) and an optional email go to the
 * registration server (DataAnalyse.User_Register). Once registered the user logs in on the
 * login screen.
 */
public class AnyRadio_Register extends BaseActivity {
	private static final int REGISTER_MESSAGE = 1;
	private EditText UserName;
	private EditText UserPwd;
	private EditText ConfirmPassword;
	private EditText Email;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register);
		AnyRadioApplication.pAnyRadio_Register = this;
		UserName = (EditText) findViewById(R.id.username_id);
		UserPwd = (EditText) findViewById(R.id.password_id);
		ConfirmPassword = (EditText) findViewById(R.id.confirm_password_id);
		Email = (EditText) findViewById(R.id.email_id);
		findViewById(R.id.BtnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.register_button_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Register();
			}
		});
	}

	private void Register()
	{
		// All four values are stored before the check, so a rejected attempt still leaves them in
		// the shared fields.
		AnyRadioApplication.userName = UserName.getText().toString();
		AnyRadioApplication.userPwd = UserPwd.getText().toString();
		AnyRadioApplication.confirmPassword = ConfirmPassword.getText().toString();
		AnyRadioApplication.email = Email.getText().toString();
		// Password and confirmation must match exactly, with case and spaces counted.
		if(!AnyRadioApplication.userPwd.equals(AnyRadioApplication.confirmPassword))
		{
			Toast.makeText(this, R.string.password_differ, Toast.LENGTH_SHORT).show();
			// Returning here means no thread starts and no request is sent.
			return;
		}
		new Thread("Register") {
			public void run()
			{
				int ret;
				try {
					ret = AnyRadio_ConValues.dataanalyse.User_Register();
				} catch (IOException e) {
					// -2 matches no case in RegisterHandler, so an IOException ends in the
					// network-error toast.
					ret = -2;
				}
				// The result travels in arg1, which the handler switches on.
				RegisterHandler.sendMessage(RegisterHandler.obtainMessage(REGISTER_MESSAGE, ret, 0));
			}
		}.start();
	}

	/**
	 * The answer of User_Register: 1 registered, -3 name taken, -4 parameters refused, -5
	 * refused, -6 registered but to be activated, anything else no answer from the server.
	 */
	Handler RegisterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.arg1)
			{
			case 1:
				Toast.makeText(AnyRadio_Register.this, R.string.register_ok, Toast.LENGTH_SHORT).show();
				finish();
				break;
			// -6 closes the screen like 1, because the account was created and only waits for
			// activation.
			case -6:
				Toast.makeText(AnyRadio_Register.this, R.string.register_to_activ, Toast.LENGTH_SHORT).show();
				finish();
				break;
			// On -3, -4 and -5 the screen stays open with the typed fields kept, so they can be
			// changed and sent again.
			case -3:
				Toast.makeText(AnyRadio_Register.this, R.string.dup_user_name, Toast.LENGTH_SHORT).show();
				break;
			case -4:
				Toast.makeText(AnyRadio_Register.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
				break;
			case -5:
				Toast.makeText(AnyRadio_Register.this, R.string.register_fail, Toast.LENGTH_SHORT).show();
				break;
			// Every code not listed here, -2 included, shows the network-error toast.
			default:
				Toast.makeText(AnyRadio_Register.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
