/*
 * Checked exception that callers must declare or catch, carrying a message and optionally a cause.
 */
package com.huawei.haf.common.exception;

public class HafException extends Exception
{
    
    private static final long serialVersionUID = 532712113716456762L;
    
    public HafException(String errorMessage)
    {
        super(errorMessage);
    }
    
    /**
     * Keeps the wrapped throwable as the cause.
     */
    public HafException(String errorMessage, Throwable e)
    {
        super(errorMessage, e);
    }
}
