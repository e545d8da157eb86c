/*
 * Unchecked exception carrying only a message, so callers need not declare it; it takes no cause.
 */
package com.huawei.haf.common.exception;

public class HafRuntimeException
  extends RuntimeException
{
  private static final long serialVersionUID = 1517649262032042140L;
  
  public HafRuntimeException(String errorMessage)
  {
    super(errorMessage);
  }
}
