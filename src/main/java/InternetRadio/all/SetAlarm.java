package InternetRadio.all;

/**
 * Edits one alarm; AnyRadio_SearchResult picks its channel and calls updateLabelItem.
 */
public class SetAlarm extends BaseActivity {

	public void updateLabelItem() {
		throw new UnsupportedOperationException("SetAlarm.updateLabelItem: not implemented yet");
	}
}
