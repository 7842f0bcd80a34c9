package InternetRadio.all;

/**
 * Timed play (定时播放) settings.
 */
public class AnyRadioClockPlay extends BaseActivity {
}
