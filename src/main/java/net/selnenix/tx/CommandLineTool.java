package net.selnenix.tx;

//==========================================================================================================
public interface CommandLineTool {
  //========================================================================================================
  /**
   * @throws Exception
   */
  public void run() throws Exception;

  // ========================================================================================================
  /**
   * @return true when the JVM in charge should be exited when {@link #run()} completes OK, exit code is 0
   *         when {@link #run()} throws an exception, the exit code is 1
   */
  public boolean autoExit();

  // ========================================================================================================
  /**
   * @return invoke {@link #run()} on the EDT
   */
  public boolean invokeOnEDT();

}// interface CommandLineTool
