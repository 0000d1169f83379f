/*
 * Runs a Callable on the JavaFX application thread while the caller waits inside an invisible
 * modal Swing dialog, so the calling thread keeps dispatching events instead of freezing.
 * runWithTimeout waits only for the task to start, then shows the dialog until the task hides it,
 * and returns the task's result or rethrows its exception.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ModalTaskRunner<T> {
    final FileChooserDialog owner;
    private final Callable<T> task;

    public ModalTaskRunner(FileChooserDialog owner, Callable<T> task) {
        this.owner = owner;
        this.task = task;
    }

    
    /**
     * Throws IllegalStateException if the task has not begun within the timeout; how long the task
     * runs after starting is not limited.
     */
    public T runWithTimeout(long timeout, TimeUnit unit) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        var files = Diagnostics.current();
        AtomicBoolean cancelled = new AtomicBoolean(false);

        JDialog dialog = new JDialog();
        dialog.setModal(true);
        dialog.setUndecorated(true);
        if (dialog.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(java.awt.GraphicsDevice.WindowTranslucency.TRANSLUCENT)) // without a compositing window manager it stays opaque (and empty)
            dialog.setOpacity(0.0F);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        CountDownLatch dialogShown = new CountDownLatch(1);

        FutureTask<T> future = new FutureTask<>(() -> {
            // The task checks the flag under the same lock as the caller's final check, so either
            // the task runs and the caller waits, or the caller cancels and the task returns null
            // unrun.
            synchronized (started) {
                if (cancelled.get()) {
                    return null;
                } else {
                    started.countDown();
                }
            }
            try {
                return task.call();
            } finally {
                // Hiding the dialog before setVisible(true) is reached would leave the modal
                // dialog open with nothing left to close it.
                dialogShown.await();
                SwingUtilities.invokeLater(() -> dialog.setVisible(false));
            }
        });
        Platform.runLater(future);

        if (!started.await(timeout, unit)) {
            synchronized (started) {
                // The task may have started between the timed wait ending and this lock being
                // taken.
                if (!started.await(0, TimeUnit.MILLISECONDS)) {
                    cancelled.set(true);
                    throw new IllegalStateException(messages[0]);
                }
            }
        }

        try {
            // This runs only once setVisible(true) has started the dialog's event loop, marking
            // the dialog as shown.
            SwingUtilities.invokeLater(dialogShown::countDown);
            // Blocks until the task's finally block hides the dialog.
            dialog.setVisible(true);
            dialog.dispose();
            T result;
            try {
                result = future.get();
            } catch (ExecutionException ex) {
                // Unwraps the ExecutionException so callers see the task's own exception or error.
                Throwable cause = ex.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new AssertionError(messages[1], cause);
                }
            }
            if(Counter2.level() != 0)
            {
                Diagnostics.report("");
            }
            return result;
        } catch (IllegalStateException ex) {
            throw ex;
        }
    }
    private static final String[] messages = new String[2];
    // decodes the message table
    static
    {
        int i = 0;
        String k = "";
        int n = k.length();
        int d = 39;
        int p = -1;

        if (k.isEmpty()) java.util.Arrays.fill(messages, ""); else
        Test: while(true){
          p += 1;
          char[]
          chars = k.substring(p,p+d).toCharArray();
          int len = chars.length;
          int keyCounter = 0;
          while (keyCounter < len) {
              switch (keyCounter % 7)
                {
                  case 0: chars[keyCounter] ^= 19 ^ 54; break;
                  case 1: chars[keyCounter] ^= 19 ^ 12; break;
                  case 2: chars[keyCounter] ^= 19 ^ 119; break;
                  case 3: chars[keyCounter] ^= 19 ^ 83; break;
                  case 4: chars[keyCounter] ^= 19 ^ 4; break;
                  case 5: chars[keyCounter] ^= 19 ^ 42; break;
                  default: chars[keyCounter] ^= 19 ^ 24; break;
                }
              keyCounter++;
          }

          messages[i++] = new String(chars).intern();
          p+=d;

          if(p < n){
            d = k.charAt(p);
            continue Test;
          }
          break Test;
        }
    }
}
