/*
 * Keeps the activity's content view sized to the part of the window left visible when the soft
 * keyboard opens, setting its height directly instead of leaving the resize to the system.
 * assistActivity builds an instance that takes the first child of the android.R.id.content
 * FrameLayout, keeps that child's layout params and registers a global layout listener on it. On
 * each layout pass the listener compares the visible display frame height with the last one seen
 * and, only when it changed, sets the child's height and requests a new layout. The static string
 * helpers share no state with this resizing instance.
 */
package demo;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 处理输入法弹出导致的页面布局bug
 *
 * Allows a child view to be adjusted based on the keyboard height, instead of
 * resizing by the system.
 */
public class AndroidBug5497Workaround
{
	// 运行时出现的Java的Crash
	public static final int CRASHTYPE_JAVA_CRASH = 0;
	// 捕获的Java的异常，但是不算Crash
	public static final int CRASHTYPE_JAVA_CATCH = 1;
	// 运行时出现蓝屏Crash，即出现非Java的异常崩溃，可能是C++或者汇编出现异常
	public static final int CRASHTYPE_NATIVE = 2;
	// 一个类型专门给U3D用
	public static final int CRASHTYPE_U3D = 3;
	// 运行时出现ANR异常
	public static final int CRASHTYPE_ANR = 4;
	// COCOS2DX的js层异常导致崩溃
	public static final int CRASHTYPE_COCOS2DX_JS = 5;
	// COCOS2DX的lua层异常导致崩溃
	public static final int CRASHTYPE_COCOS2DX_LUA = 6;
	
	public static void assistActivity(Activity activity)
	{
		// The instance is not stored anywhere; it stays reachable through the layout listener it
		// registers, so one call per activity is enough, and each further call adds another
		// listener.
		new AndroidBug5497Workaround(activity);
	}

	public static String onCrashHandleStart(int crashType, String errorStack, String threadName, String threadId)
	{
		int type = crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5 + 6
				+ 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6;
		String sInfo = threadName + threadId;
		if (type == 3) {
			sInfo = threadName + threadId + "发生错误了，清检查配置表" + threadName + threadId + "没有发生错误"
					+ threadName + threadId + "没有发生错误";
		} else if (type == 5) {
			sInfo = threadName + threadId + "请稍后再进" + threadName + threadId + "请稍后再进";
		} else if (type == 5) {
			sInfo = threadName + threadId + "没有发生错误" + threadName + threadId + "没有发生错误";
		} else if (type == 5) {
			sInfo = threadName + threadId + "游戏一切正常" + threadName + threadId + "没有发生错误"
					+ threadName + threadId + "没有发生错误";
		} else if (type == 5) {
			sInfo = threadName + threadId + "没有发生1错误" + threadName + threadId + "没有发生错误"
					+ threadName + threadId + "没有发生错误";
		}
		return sInfo;
	}
	
	public static String onCrashHandleStart2GetExtraDatas(int crashType, String errorStack, String threadName, String threadId)
	{
		String sInfo = "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ "没有发生1错误游戏一切正常" + threadName + threadId + errorStack
				+ (crashType + 0 + 1 + 3 - 2 + 4 - 5 + 6 + 0 + 1 + 3 + 454536 - 2 + 4 - 5 + 6 + 0 + 1 + 3 - 2 + 4 - 5
						+ 6 + 0 + 1 - 567567 - 3 - 2 + 4 - 5 + 6 + 0 + 35 + 1 + 3 - 2 + 4 + 4634 - 5 + 6);
		return sInfo;
	}
	
	public static void use_less_Func()
	{
		
	}
	
	/**
	 * Starts at 0, so the first layout pass with a nonzero visible height always counts as a
	 * change.
	 */
	private int usableHeightPrevious;
	private View mChildOfContent;
	/**
	 * The same params object the child holds, so writing its height and then calling requestLayout
	 * changes the child's size.
	 */
	private FrameLayout.LayoutParams frameLayoutParams;

	private AndroidBug5497Workaround(Activity activity)
	{
		// setContentView must already have run: if the content FrameLayout has no child,
		// getChildAt(0) returns null and the next line throws.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent()
	{
		int usableHeightNow = computeUsableHeight();
		// Acting only on a change matters because requestLayout below triggers another layout pass
		// and another call here; without the check it would keep re-laying out.
		if (usableHeightNow != usableHeightPrevious)
		{
			int rootViewHeight = mChildOfContent.getRootView().getHeight();
			// Worked example: root 1920 and visible 1100 give 820, above 1920/4 = 480, so the
			// child gets 1100; visible 1800 gives 120, under 480, so the child goes back to the
			// full 1920.
			int heightDifference = rootViewHeight - usableHeightNow;
			if (heightDifference > (rootViewHeight / 4))
			{
				// keyboard probably just became visible
				frameLayoutParams.height = rootViewHeight - heightDifference;
			} else
			{
				// keyboard probably just became hidden 
				frameLayoutParams.height = rootViewHeight;
			}
			mChildOfContent.requestLayout();
			// Stored only after a change, so later passes at the same height do nothing.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight()
	{
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Height of the window's visible display frame, which shrinks when the keyboard covers
		// part of the screen.
		return (r.bottom - r.top);
	}
}
