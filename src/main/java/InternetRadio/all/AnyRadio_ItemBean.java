/*
 * Gathers every field that any list row may need into one mutable bean, so channels, programmes
 * and recordings pass through the same adapters and shared fields such as gPlayingItem.
 */
package InternetRadio.all;

/**
 * One list row: a channel, a programme or a recorded file. Strings default to "" so the
 * adapters can call equals on any field; ChannelCheck is "RECORD" only for recorded files.
 */
public class AnyRadio_ItemBean {
	// 电台
	public String ChannelID = "";
	public String ChannelName = "";
	public String ChannelEnName = "";
	public String ChannelContent = "";
	public String ChannelAreas = "";
	public String ChannelAddress = "";
	public String ChannelType = "";
	public String ChannelHeat = "";
	public String ChannelSampleRate = "";
	public String ChannelBitRate = "";
	public String ChannelAreasNew = "";
	public String ChannelAvailable = "";
	public String FMChannelName = "";
	public String ChannelSubName = "";
	/**
	 * CheckPlayMode on the record screen sets this to "RECORD" on each item it picks to play next.
	 */
	public String ChannelCheck = "CHANNEL";

	// 节目
	public String ProgrammeID = "";
	public String ProgrammeName = "";
	public String ProgrammeStartTime = "";
	public String ProgrammeEndTime = "";
	public String DJ = "";
	public String DJProfileURL = "";
	public String Introduction = "";
	public String ProgrammeEname = "";

	// 录音文件
	public String fileName = "";
	public String showName = "";
	public String showEnName = "";
	public String chineseName = "";
	public String startTime = "";
	/**
	 * This text is shown after " / " on the record screen, while the int durationSec below is the
	 * seek bar maximum.
	 */
	public String durationSeconds = "";
	public String channelID = "";
	public String wFormatTag = "";
	public String nChannels = "";
	public String nSamplesPerSec = "";
	public String nAvgBytesPerSec = "";
	/**
	 * This must hold an integer, or be null, before the item is played, because the record screen
	 * passes it through Integer.parseInt.
	 */
	public String nBlockAlign = "";
	public String wBitsPerSample = "";
	public String cbSize = "";
	public String encoudOptPara = "";

	public int AudioMode = 0;
	public int durationSec = 0;
	public int errorFormat = 0;
	public int haveTimeStamp = 0;
	public int aacSample_Index = 0;
	public int mp3Mtaint = 0;
	public int size = 0;
	// 录音回放的跳转位置（秒）
	public int raCurTime = 0;
	public int aacCurTime = 0;
	public int mp3CurTime = 0;

	/**
	 * All defaults come from the field initialisers.
	 */
	public AnyRadio_ItemBean() {
	}
}
