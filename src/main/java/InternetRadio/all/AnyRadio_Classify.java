package InternetRadio.all;

import android.support.v4.app.FragmentActivity;

/**
 * Tab "List" of the main screen: area, type and local pages.
 */
public class AnyRadio_Classify extends FragmentActivity {
}
