/*
 * Robolectric tests of the account flow against the stub control server. They cover registering,
 * logging in with a wrong and a right password, the automatic log-in on the next launch, logging
 * out, the server's refusals, and logging in from the settings list. The static helpers fill a
 * screen's EditTexts, press its button and wait for the toast the screen answers with. That toast
 * is read either as plain text or from the app's own toast view.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ControlServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private AnyRadio_Main main;

	@Before
	public void startUp() throws Exception {
		// Every test starts from a freshly launched app, because Device.launch first puts the
		// app's static state back.
		main = Device.launch();
	}

	static AnyRadio_NewFavorate openFavouritesTab(AnyRadio_Main main) throws InterruptedException {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pfavorateTabFragment != null
				&& AnyRadioApplication.pfavorateTabFragment.getView() != null, 5000));
		return AnyRadioApplication.pAnyRadio_NewFavorate;
	}

	/** The text of the latest toast, plain or shown in the app's message view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A toast with a custom view carries its text in R.id.message; without one, the plain
		// toast text is used.
		TextView message = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.message);
		return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills and sends the registration form; the toast it answers with. */
	static String register(AnyRadio_Register screen, String name, String pwd, String confirm, String email) throws InterruptedException {
		// Clearing the toasts first means the wait below sees only the toast this submission
		// causes.
		ShadowToast.reset();
		fill(screen, R.id.username_id, name);
		fill(screen, R.id.password_id, pwd);
		fill(screen, R.id.confirm_password_id, confirm);
		fill(screen, R.id.email_id, email);
		screen.findViewById(R.id.register_button_id).performClick();
		assertTrue(Device.waitFor(() -> ShadowToast.getLatestToast() != null, 5000));
		return toast();
	}

	/** Fills and sends the login form; the toast it answers with. */
	static String logIn(AnyRadio_Login screen, String name, String pwd) throws InterruptedException {
		ShadowToast.reset();
		fill(screen, R.id.username_id, name);
		fill(screen, R.id.password_id, pwd);
		screen.findViewById(R.id.login_button_id).performClick();
		assertTrue(Device.waitFor(() -> ShadowToast.getLatestToast() != null, 5000));
		return toast();
	}

	/** A registered user logged in through the login and registration screens. */
	static void registeredAndLoggedIn(String name) throws InterruptedException {
		// The registration toast is not checked here, but the login toast is, so a failed
		// registration still fails the caller at the login step.
		register(Robolectric.buildActivity(AnyRadio_Register.class).setup().get(), name, "pw", "pw", "");
		assertEquals("已登录", logIn(Robolectric.buildActivity(AnyRadio_Login.class).setup().get(), name, "pw"));
	}

	@Test
	public void registerLogInWithWrongAndRightPasswordLogInAgainAtStartAndLogOut() throws Exception {
		AnyRadio_NewFavorate favourites = openFavouritesTab(main);
		// With nobody logged in, this button starts the login screen; the test builds that screen
		// from the intent the favourites screen started.
		favourites.findViewById(R.id.BtnLogin).performClick();
		AnyRadio_Login login = Robolectric.buildActivity(AnyRadio_Login.class,
				shadowOf(favourites).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.register_button_id).performClick();
		AnyRadio_Register registration = Robolectric.buildActivity(AnyRadio_Register.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("注册成功，请登录", register(registration, "wang", "secret", "secret", ""));
		// A successful registration closes its own screen.
		assertTrue(registration.isFinishing());

		// The wrong password leaves the state logged out, and the same screen then accepts the
		// right password.
		assertEquals("用户名或密码错误", logIn(login, "wang", "wrong"));
		assertEquals(0, AnyRadioApplication.LoginState);
		assertEquals("已登录", logIn(login, "wang", "secret"));
		assertTrue(login.isFinishing());
		assertEquals(1, AnyRadioApplication.LoginState);
		assertEquals(1, AnyRadioApplication.LoginOK);
		// The favourites login button switches to the logged-in image.
		assertEquals(R.drawable.logined, shadowOf(((ImageButton) favourites.findViewById(R.id.BtnLogin)).getDrawable()).getCreatedFromResId());
		File user = new File(AnyRadio_ConValues.gMyFilePath + "8006_reguser.dat");
		// The credentials file holds the name and password joined by '|'.
		assertEquals("wang|secret", new String(Files.readAllBytes(user.toPath())));

		// the next start logs the user in by itself
		main = Device.launch();
		// The automatic log-in on the next start is given up to 20 s.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.LoginState == 1, 20000));
		assertEquals("wang", AnyRadioApplication.userName);

		favourites = openFavouritesTab(main);
		favourites.findViewById(R.id.BtnLogin).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A zero-length wait only idles the main looper once, which lets the logout's posted work
		// run.
		Device.waitFor(() -> true, 0);
		assertEquals(0, AnyRadioApplication.LoginState);
		assertFalse(user.exists());
	}

	@Test
	public void registrationRefusalsAndAnAccountAwaitingActivation() throws Exception {
		AnyRadio_Register registration = Robolectric.buildActivity(AnyRadio_Register.class).setup().get();
		// Counts requests on the registration path before the mismatched passwords, so the next
		// check can show that the mismatch reaches no server.
		int sent = ControlServer.start().requestsTo("/bbs/userReg.jsp").size();
		assertEquals("两次输入的密码不一致", register(registration, "zhao", "one", "two", ""));
		assertEquals(sent, ControlServer.start().requestsTo("/bbs/userReg.jsp").size());
		// A name containing the '|' character is refused with its own message.
		assertEquals("用户名或密码不符合要求", register(registration, "zhao|x", "one", "one", ""));
		// Giving an e-mail address turns the success into one awaiting activation, and that
		// account cannot log in below.
		assertEquals("注册成功，请查收邮件激活帐号", register(registration, "zhao", "one", "one", "zhao@mail.example"));
		// A fresh registration screen that reuses the name gets the taken-name refusal.
		assertEquals("该用户名已被注册", register(Robolectric.buildActivity(AnyRadio_Register.class).setup().get(),
				"zhao", "two", "two", ""));

		assertEquals("帐号尚未激活，请先激活", logIn(Robolectric.buildActivity(AnyRadio_Login.class).setup().get(), "zhao", "one"));
		assertEquals(0, AnyRadioApplication.LoginState);
	}

	@Test
	public void loggingInFromTheSettingsShowsTheUserInTheirLoginRow() throws Exception {
		register(Robolectric.buildActivity(AnyRadio_Register.class).setup().get(), "li", "pw", "pw", "");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_Setting != null, 5000));
		AnyRadio_Setting settings = AnyRadioApplication.pAnyRadio_Setting;
		ListView rows = (ListView) settings.findViewById(R.id.ListChannels);
		// performItemClick needs the row's view, which is built here from the adapter, with
		// position and id both 2.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		AnyRadio_Login login = Robolectric.buildActivity(AnyRadio_Login.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("已登录", logIn(login, "li", "pw"));
		// The list and its adapter item are read again after the log-in.
		rows = (ListView) settings.findViewById(R.id.ListChannels);
		// The row's subtitle joins the user name and the logged-in text.
		assertEquals("li：已登录", ((AnyRadio_ItemBean) rows.getAdapter().getItem(2)).ChannelSubName);
	}
}
