package InternetRadio.all;

/**
 * One push message. urlAction: 1 open_url, 2 channelInfo, 3 programmeInfo; the unused info
 * stays null.
 */
public class AnyRadio_PushMsgData {
	public int pushID;
	public String Title;
	public String subTitle;
	public int urlAction;
	public long run_time;
	public long end_time;
	public int push_interval_time;
	public String open_url;
	public AnyRadio_ItemBean channelInfo;
	public AnyRadio_ItemBean programmeInfo;
}
