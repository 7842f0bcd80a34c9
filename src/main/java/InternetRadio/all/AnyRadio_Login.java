package InternetRadio.all;

/**
 * Login screen.
 */
public class AnyRadio_Login extends BaseActivity {
}
