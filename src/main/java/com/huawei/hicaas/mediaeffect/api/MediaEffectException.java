/*
 * A checked exception built from a message string alone.
 */
package com.huawei.hicaas.mediaeffect.api;

public class MediaEffectException extends Exception
{
  public MediaEffectException(String message)
  {
    super(message);
  }
}
