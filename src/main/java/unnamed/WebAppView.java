/*
 * Hosts a JavaFX WebView that loads a local HTML page and connects it to Java once it has loaded.
 * Class setup fills the string table, fetches text through ReportUploader to decide whether the
 * view is available, and builds the page path. When the page finishes loading, debug details are
 * pushed into the page one pair at a time and a ReportUploader is exposed to the script, while
 * page confirm dialogs and console output are routed back to Java. start decides between embedding
 * the view in a Swing frame and handing off to a separately loaded class.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker.State;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class WebAppView extends Region
{
    private final WebView webView = new WebView();
    private final WebEngine webEngine = webView.getEngine();

    /**
     * Set by the static initializer only, after ReportUploader.fetchText succeeds; start uses it
     * to decide whether the web window is shown.
     */
    private static boolean loaded = false;
    private static final Path pagePath;
    /**
     * Keeps a Java-side reference to the uploader object that is handed to the page script.
     */
    private ReportUploader uploader;

    private static String resourcePath;

    private static final String[] strings;

    static
    {
        // decode the packed string table
        final String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = '\u0013';
        int pos = -1;
        boolean secondPart = false;
        if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            final int seed = secondPart ? 27 : 90;
            pos++;
            final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0: key = 58; break;
                    case 1: key = 6; break;
                    case 2: key = 26; break;
                    case 3: key = 92; break;
                    case 4: key = 77; break;
                    case 5: key = 68; break;
                    default: key = 119; break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            partLength = ' ';
            pos = -1;
            secondPart = true;
        }
        strings = decoded;

        try
        {
            // A failed fetch leaves loaded false and only logs the error, so class setup still
            // completes and start falls back to the loaded class.
            resourcePath = ReportUploader.fetchText();
            loaded = true;
        } catch (IOException e)
        {
            loaded = false;
            Log.logger.error(e.getMessage());
        }
        pagePath = Paths.get(strings[10], strings[1], strings[20], strings[7]);
    }

    // ----- Define the setup: how the Java code communicates with the JS part -----
    //
    public WebAppView()
    {
        Log.logger.info(strings[12], pagePath.toString());

        webEngine.setConfirmHandler(message -> confirm(message));
        // The listener fires for every load-state change; the checks below ignore other pages and
        // states before SUCCEEDED.
        webEngine.getLoadWorker().stateProperty().addListener((v, o, newState) -> {
            // Compares only file names, so a different page with the same name would also pass.
            if (!new File(webEngine.getLocation()).getName().equals(pagePath.getFileName().toString()))
                return;
            if (State.SUCCEEDED == newState) {
                Log.logger.info(strings[15]);
                final JSObject javaApi = (JSObject) webEngine.executeScript(strings[13]);
                final JSObject windowFun = (JSObject) webEngine.executeScript(strings[2]);

                try {
                    Log.logger.info(strings[22]);
                    final HashMap<String, String> debugInfo = collectDebugInfo();
                    debugInfo.entrySet().forEach(e -> {
                        // Each debug entry is passed to the page as a separate key and value call.
                        windowFun.call(strings[9], e.getKey(), e.getValue());
                    });
                    uploader = new ReportUploader();
                    // The uploader is attached only after all debug values are sent; an
                    // IOException or JSException on the way skips it and is only logged.
                    javaApi.setMember(strings[6], uploader);
                } catch (IOException | JSException e) {
                    Log.logger.error(e.getMessage());
                }
            }
        });
        // Sets a process-wide default listener, so console output from every WebView goes to this
        // relay.
        WebConsoleListener.setDefaultListener(new ConsoleRelay(this)); // capture javascript console messages
        webEngine.load(resolveUri(pagePath.toString()));

        Log.logger.info(strings[18], webEngine.getUserAgent());
        Log.logger.info(strings[0], VersionInfo.getVersion());
        Log.logger.info(strings[4], VersionInfo.getRuntimeVersion());

        getChildren().add(webView);
    }

    private static String resolveUri(String path) {
        // Relative page paths are resolved against the configured base directory and turned into a
        // file URI for the engine.
        return Paths.get(AppConfig.getInstance().getBaseDir()).resolve(path).toUri().toString();
    }

    private static Boolean confirm(String message) {
        Log.logger.info(strings[8], message);
        final Dialog dialog = new Dialog();
        dialog.getDialogPane().setContentText(message);
        final String yes = Messages.get(strings[19]);
        final String no = Messages.get(strings[16]);
        dialog.getDialogPane().getButtonTypes().addAll(new ButtonType(yes, ButtonData.YES), new ButtonType(no, ButtonData.NO));
        // Blocks until the user answers; ButtonData.YES is marked as a default button and NO is
        // not, so choosing yes returns true.
        return ((ButtonType) dialog.showAndWait().get()).getButtonData().isDefaultButton();
    }

    // ----- GUI stuff: stage and span the view of the HTML page content -----
    //
    protected void layoutChildren() {
        final double w = getWidth();
        final double h = getHeight();
        // Stretches the web view over the whole region on each layout pass.
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double v) {
        // Matches the 750 by 500 scene size that setupWindow creates.
        return 750;
    }

    @Override
    protected double computePrefHeight(double v) {
        return 500;
    }

    private HashMap<String, String> collectDebugInfo() {
        // Gathers project debug text, the app summary and log info into a map that the load
        // listener sends into the page.
        final String debug = ProjectManager.getInstance().getCurrentProject().getDebugInfo();
        final String appInfo = AppInfo.getSummary();
        final String logInfo = AppConfig.getInstance().getLogInfo();
        Log.logger.debug(strings[23] + logInfo);

        final HashMap<String, String> values = new HashMap<>();
        values.put(strings[14], debug);
        values.put(strings[21], appInfo);
        values.put(strings[11], logInfo);
        return values;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    // ----- static application interface for the outside world, and setup fixtures -----
    //
    public static void start()
    {
        final int mode = StartupMode.get();
        // When loaded, the web window is set up and startup mode 0 stops there; any other mode, or
        // a failed load, also runs the separately loaded class.
        if (isLoaded()) {
            setupWindow();
            if (mode == 0)
                return;
        }
        ClassRef.run(ClassRef.load(strings[24], true));
    }

    public static void closeWindow()
    {
        // The window is closed only when the user confirms, through the frame's own closing
        // listener.
        if (confirm(Messages.get(strings[3])))
            BrowserWindow.getWindowListener().windowClosing(null);
    }

    private static void setupWindow()
    {
        final JFrame frame = BrowserWindow.getFrame();
        Log.logger.info(strings[17]);

        // Creating the JFXPanel starts the JavaFX runtime, which the runLater below needs.
        final JFXPanel jfxPanel = new JFXPanel();
        frame.add(jfxPanel);
        // The WebView must be built on the JavaFX application thread, so the view and scene are
        // created inside runLater.
        Platform.runLater(() -> {
            Log.logger.info(strings[5]);
            final WebAppView webAppView = new WebAppView();
            jfxPanel.setScene(new Scene(webAppView, 750, 500));
        });
        // Keeps the JavaFX runtime alive after its last window closes, since the Swing frame
        // controls the application's lifetime.
        Platform.setImplicitExit(false);
    }

}
