/*
 * Starts a CommandLineTool. A static start method sets up console logging, builds a ToolRunner for
 * the tool class and calls go. go picks the logger and calls run, which gets the tool from the
 * dependency injector and runs it directly or on the EDT. go then may exit the JVM with 0 on
 * success or 1 on failure. go must come before run, since run uses the logger that go sets.
 */
package net.selnenix.tx;

import javax.swing.SwingUtilities;

import net.model3.guice.DependencyInjector;
import net.model3.lang.ClassX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.logging.SimpleLoggingConfigurator;

public class ToolRunner {
  //========================================================================================================
  protected Logger logger;

  /**
   * Stays null until the injector returns an instance, and autoExit treats null as "exit", so a
   * failure to create the tool still ends with exit code 1.
   */
  CommandLineTool _commandLineTool;

  //========================================================================================================
  private Class<? extends CommandLineTool> _clazz;

  private void setClass(Class<? extends CommandLineTool> clazz) {
    _clazz = clazz;
  }// setClass(1)

  //========================================================================================================
  protected ToolRunner() {
  }// ToolRunner(constructor)

  //========================================================================================================
  void go() {
    if (_clazz != null) {
      logger = LoggerHelper.getLogger(_clazz);
    } else {
      logger = LoggerHelper.getLogger();
    }

    try {
      run();
      logger.info("completed successfully");
      doAutoExit(0);
    } catch (Exception e) {
      logger.fatal("fatal error ending program", e);
      doAutoExit(1);
    }

  }// go(0)

  void doAutoExit(int rc) {
    if (autoExit()) {
      // Only reached when the tool, or a tool that was never created, asks for auto exit;
      // otherwise control returns to the caller with the JVM still running.
      System.exit(rc);
    }

  }// doAutoExit(1)

  boolean autoExit() {
    if (_commandLineTool == null) {
      return true;
    } else {
      return _commandLineTool.autoExit();
    }

  }// autoExit(0)

  // ========================================================================================================
  /**
   * creates the tool instance through the dependency injector and runs it, on the EDT if the tool asks for it
   */
  public void run() throws Exception {
    logger.debug("using classloader {}", Thread.currentThread().getContextClassLoader());
    logger.info("creating an instance of {}", _clazz);

    _commandLineTool = DependencyInjector.get().getInstance(_clazz);
    logger.info("instance created, invoking run() on the instance of {}", _clazz);

    if (_commandLineTool.invokeOnEDT()) {

      // invokeAndWait blocks until the tool's run has finished on the EDT, so go logs success or
      // failure only after the tool is done.
      SwingUtilities.invokeAndWait(new Runnable() {

        @Override
        public void run() {
          try {
            logger.debug("using classloader {}", Thread.currentThread().getContextClassLoader());

            _commandLineTool.run();

          } catch (Exception e) {
            // Rethrown, so invokeAndWait throws and go() logs the failure and exits with 1.
            throw new RuntimeException(e);
          }

        }// run(0)
      });
    } else {

      _commandLineTool.run();

    }
  }// run(0)

  /**
   * starts the tool class that called this method, found through the current stack trace
   */
  public static void start() {
    new SimpleLoggingConfigurator().addConsoleAppender();
    try {
      // Index 0 of a fresh Throwable's stack trace is this method, so index 1 is its caller; e.g.
      // a tool class whose main calls ToolRunner.start() is itself the class loaded and started.
      startImpl(ClassX.<CommandLineTool> load(new Throwable().getStackTrace()[1].getClassName()));
    } catch (Exception e) {
      LoggerHelper.getLogger().error(e);
      throw new RuntimeException(e);
    }
  }// start(0)

  public static void start(Class<? extends CommandLineTool> class_) {
    new SimpleLoggingConfigurator().addConsoleAppender();
    startImpl(class_);
  }// start(1)

  public static void start(Class<? extends CommandLineTool> class_, final FirstRunner firstRunner) {
    // runFirst is called before console logging is configured.
    firstRunner.runFirst();
    new SimpleLoggingConfigurator().addConsoleAppender();
    startImpl(class_);
  }// start(2)

  private static void startImpl(Class<? extends CommandLineTool> class_) {
    try {
      ToolRunner toolRunner = new ToolRunner();
      toolRunner.setClass(class_);
      toolRunner.go();
    } catch (Exception e) {
      LoggerHelper.getLogger().error(e);
      throw new RuntimeException(e);
    }
  }// startImpl(1)

  // ========================================================================================================
  public static interface FirstRunner {
    public void runFirst();
  }

}// class ToolRunner
