/*
 * The start: runs the app in its host (Android under Robolectric) with the stand-ins of stubs/ in
 * the same JVM, and plays the device's, the user's and the page's part from standard input, one
 * action a line:
 *   js <cmd> <json>            the page calls js2java.dispatchMessage(cmd, json)
 *   click <view id name>       the user clicks a view of the top screen (a dialog's button by its text)
 *   type <view id name> <text> the user types into a field
 *   back                       the user presses the back key
 *   network <wifi|mobile|none> the device's connectivity changes
 *   phone <number>             the device's phone number (line 1) is set
 *   wait <seconds>             the app runs on for that long
 * After each action it prints what changed, and each address that the app hands to the system
 * ("opens:"). At the end of input it lets the SDK send what it still has queued (at most 10 s); it
 * ends then, or when the app kills its process.
 */
package start;

import android.app.Dialog;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * This runs as a JUnit test so that Robolectric builds the Android host around it. main only
 * starts it and passes on the outcome.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PageShadow.class)
public class Start {

    /**
     * Prints each failure's trace, then exits with 0 only if the run passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * These counts and last-seen values let report print only what changed since the previous
     * action. The lists they index must only grow.
     */
    private int pageSeen;
    private int openedSeen;
    private int toastsSeen;
    private Dialog dialogSeen;
    private String screenSeen = "";

    @Test
    public void run() throws Exception {
        Host host = new Host();
        report(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The kill check comes before readLine, so no further line is read once the app has ended
        // its process.
        while (!host.killed() && (line = in.readLine()) != null) {
            // Splits into at most 3 words, so the json or typed text keeps its spaces. An empty
            // line gives one empty word, which reaches default and prints nothing.
            String[] words = line.trim().split(" ", 3);
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "js":
                        host.js(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
                        break;
                    case "click":
                        // Takes everything after "click " so a button's text may contain spaces. A
                        // bare "click" throws here and is printed as failed.
                        host.click(line.trim().substring(6));
                        break;
                    case "type":
                        // Typing with no text clears the field to "".
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        host.back();
                        break;
                    case "network":
                        host.network(words[1]);
                        break;
                    case "phone":
                        host.phone(words[1]);
                        break;
                    case "wait":
                        host.run(Duration.ofSeconds(Long.parseLong(words[1])));
                        break;
                    default:
                        if (!words[0].isEmpty()) {
                            System.out.println("unknown action: " + words[0]);
                        }
                }
            } catch (RuntimeException e) {
                // A bad action, such as a missing word or a non-number, is printed and the loop
                // goes on. Only runtime exceptions are caught, so an input error still ends the
                // run.
                System.out.println("failed: " + e);
            }
            report(host);
        }
        // Queued SDK sends are given at most 10 s, and only while the process is still alive.
        if (!host.killed()) {
            host.runWhileSdkQueued(Duration.ofSeconds(10));
            report(host);
        }
        System.out.println(host.killed() ? "the app killed its process" : "end of input");
    }

    private void report(Host host) {
        List<String> page = Host.LOADED;
        for (; pageSeen < page.size(); pageSeen++) {
            System.out.println("page: " + page.get(pageSeen));
        }
        for (; openedSeen < Host.OPENED.size(); openedSeen++) {
            System.out.println("opens: " + Host.OPENED.get(openedSeen).getDataString());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println(Host.toastText(toasts.get(toastsSeen)));
        }
        Dialog dialog = host.dialog();
        // A dialog is printed once, while it stays on top. It is printed again if it comes back
        // after none was shown.
        if (dialog != null && dialog != dialogSeen) {
            System.out.println(Host.dialogText(dialog));
        }
        dialogSeen = dialog;
        // With no top screen the text is "", so a screen going away prints an empty line.
        String screen = host.top() == null ? "" : host.screen();
        if (!screen.equals(screenSeen)) {
            System.out.println(screen);
            screenSeen = screen;
        }
    }
}
