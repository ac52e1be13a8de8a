/*
 * Base for command line tools: gives each subclass a logger named for its own class and defaults
 * to running off the EDT with auto exit. A subclass that returns true from invokeOnEDT also turns
 * auto exit off.
 */
package net.selnenix.tx;

import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

//==========================================================================================================
public abstract class CommandLineToolAdapter implements CommandLineTool {
  //========================================================================================================
  protected Logger logger = LoggerHelper.getLogger(getClass());

  @Override
  public boolean autoExit() {
    return invokeOnEDT() ? false : true;
  }// autoExit(0)

  @Override
  public boolean invokeOnEDT() {
    return false;
  }// invokeOnEDT(0)

}// class CommandLineToolAdapter
