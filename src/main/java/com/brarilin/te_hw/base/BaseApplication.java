/*
 * Application base that creates a fixed thread pool on start and exposes it through getExecutor,
 * which returns null before onCreate has run. enableCrashLogging puts a handler on the calling
 * thread only. That handler writes the stack trace to a timestamped file in AppBootstrap.logDir
 * and then exits the app through ActivityStack. isMainProcess compares the current process name
 * with the package name.
 */
package com.brarilin.te_hw.base;

import android.support.multidex.MultiDexApplication;

import com.brarilin.te_hw.AppBootstrap;
import com.brarilin.te_hw.chat.ActivityStack;
import com.brarilin.te_hw.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends MultiDexApplication {

  private ExecutorService executor;

  @Override
  public void onCreate() {
    super.onCreate();
    initExecutor();
  }

  private void initExecutor() {
    // One worker per available processor; for example, 8 processors give 8 threads, and any
    // further tasks wait in the pool's queue.
    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  public void enableCrashLogging(boolean enable) {
    if (enable) {
      // Applies only to the thread that calls this method, and passing false leaves any existing
      // handler in place.
      Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler());
    }
  }


  private class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
      // The date part and the hour are joined with no separator. Two crashes within the same
      // second map to the same file, and the later one overwrites it because PrintStream
      // truncates.
      SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_ddHH_mm_ss", Locale.CHINA);
      String time = format.format(new Date(System.currentTimeMillis()));
      File logFile = new File(AppBootstrap.logDir + File.separator + time + ".txt");
      if (!logFile.exists()) {
        try {
          logFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      try {
        PrintStream stream = new PrintStream(logFile);
        ex.printStackTrace(stream);
        stream.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } finally {
        // Runs even when the log file could not be opened, so the app still exits after an
        // uncaught exception.
        ActivityStack.getInstance().exitApp(getApplicationContext());
      }
    }
  }

  public boolean isMainProcess() {
    String currentProcessName = AppUtils.getCurrentProcessName(this);
    // A process whose name differs from the package name, or whose name is null, gives false.
    return getPackageName().equals(currentProcessName);
  }
}
