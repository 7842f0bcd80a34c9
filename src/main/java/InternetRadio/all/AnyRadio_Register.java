package InternetRadio.all;

/**
 * Registration screen.
 */
public class AnyRadio_Register extends BaseActivity {
}
