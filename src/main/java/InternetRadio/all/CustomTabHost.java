/*
 * Adds nothing to TabHost. Layout inflation calls the two-argument constructor; the one-argument
 * constructor serves creation in code.
 */
package InternetRadio.all;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The TabHost of the main screen (view_tabhost.xml).
 */
public class CustomTabHost extends TabHost {

	public CustomTabHost(Context context) {
		super(context);
	}

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
