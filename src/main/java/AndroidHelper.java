import android.app.Activity;

/**
 * 保存 Unity 运行的 Activity
 */
public class AndroidHelper
{
	private static Activity mActivity;

	public static void init(Activity activity)
	{
		mActivity = activity;
	}
}
