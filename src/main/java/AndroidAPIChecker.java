/*
 * Reports whether a named native feature is available: null, blank or unknown names give false,
 * and a fixed set of names, matched ignoring case, give true. Asking about DownloadManager also
 * runs the emulator check first.
 */
import com.unity3d.player.UnityPlayer;
import com.alvitia.qyj3d.DeviceInfo;

public class AndroidAPIChecker
{
	static
	{
		// Runs once at class load, so UnityPlayer.currentActivity must already be set.
		AndroidHelper.init(UnityPlayer.currentActivity);
	}

	public static boolean hasAPI(String functionName)
	{
		boolean bHasSupport = false;
		if (functionName == null || functionName.trim().equals(""))
		{
			return bHasSupport;
		}

		if (functionName.equalsIgnoreCase("quitkApp") || functionName.equalsIgnoreCase("doRestartApp"))
		{
			bHasSupport = true;
		}

		if(functionName.equalsIgnoreCase("DownloadManager"))
		{
			DeviceInfo.CheckEmulator(UnityPlayer.currentActivity.getApplicationContext());
			bHasSupport = true;
		}

		if(functionName.equalsIgnoreCase("gvoice") || functionName.equalsIgnoreCase("GetPackageName") || functionName.equalsIgnoreCase("HasSreenBrightness"))
		{
			bHasSupport = true;
		}

		if(functionName.equalsIgnoreCase("GetFringeHeight"))
		{
			bHasSupport = true;
		}


		return bHasSupport;
	}
}
