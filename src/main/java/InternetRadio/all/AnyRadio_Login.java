/*
 * Copies the typed name and password into the shared AnyRadioApplication fields, then runs
 * User_Login on a worker thread so the network call stays off the UI thread. That thread turns an
 * IOException into -2. On success it also saves the registration info, sets LoginOK and starts the
 * download thread. It then posts the code to LoginHandler, which shows a toast on the main thread
 * and closes the screen only on success.
 */
package InternetRadio.all;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

/**
 * Login screen. The server checks the name and password (DataAnalyse.User_Login); a user who
 * logs in is kept for the automatic login of later starts (WriteRegisterINFO), LoginOK asks the
 * favourites screen to sync once, and the cloud favourites are fetched, as after the automatic
 * login (Welcome.Login).
 */
public class AnyRadio_Login extends BaseActivity {
	private static final int LOGIN_MESSAGE = 1;
	private EditText UserName;
	private EditText UserPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		AnyRadioApplication.pAnyRadio_Login = this;
		UserName = (EditText) findViewById(R.id.username_id);
		UserPwd = (EditText) findViewById(R.id.password_id);
		findViewById(R.id.BtnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_button_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Login();
			}
		});
		findViewById(R.id.register_button_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AnyRadio_Login.this, AnyRadio_Register.class));
			}
		});
	}

	private void Login()
	{
		// The credentials go into shared static fields before the thread starts. User_Login itself
		// takes no arguments.
		AnyRadioApplication.userName = UserName.getText().toString();
		AnyRadioApplication.userPwd = UserPwd.getText().toString();
		new Thread("Login") {
			public void run()
			{
				int ret;
				try {
					ret = AnyRadio_ConValues.dataanalyse.User_Login();
				} catch (IOException e) {
					// -2 matches no case in LoginHandler, so an IOException ends in the
					// network-error toast.
					ret = -2;
				}
				if(ret == 1)
				{
					// These steps run on the worker thread before the message is posted, so
					// LoginOK is already 1 when the handler reacts.
					AnyRadio_ConValues.dataanalyse.WriteRegisterINFO();
					AnyRadioApplication.LoginOK = 1;
					AnyRadio_CommonFuncs.RunDownloadThread();
				}
				// The result travels in arg1, and the handler switches on arg1, not on what.
				LoginHandler.sendMessage(LoginHandler.obtainMessage(LOGIN_MESSAGE, ret, 0));
			}
		}.start();
	}

	/**
	 * The answer of User_Login: 1 logged in, -3 wrong name or password, -4 parameters refused,
	 * -5 account not activated, anything else no answer from the server.
	 */
	Handler LoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.arg1)
			{
			case 1:
				Toast.makeText(AnyRadio_Login.this, R.string.login_ok, Toast.LENGTH_SHORT).show();
				// FlushViewState is called on the main thread, before this screen closes.
				AnyRadio_CommonFuncs.FlushViewState();
				finish();
				break;
			case -3:
				Toast.makeText(AnyRadio_Login.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
				break;
			case -4:
				Toast.makeText(AnyRadio_Login.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
				break;
			case -5:
				Toast.makeText(AnyRadio_Login.this, R.string.no_activ, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(AnyRadio_Login.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
