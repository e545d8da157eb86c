package com.huawei.fastsdk;

/**
 * ISystemDPListener
 *
 * Used to record, remove and check no-more-prompts permissions of vendor apps.
 */
public interface ISystemDPListener {
  /**
   * record the no-more-prompts permission for a package
   *
   * @param packageName packageName of vendor denied card
   * @return result whether recorded it correctly
   */
  boolean recordNoMorePromptsPermission(String packageName);

  /**
   * remove the no-more-prompts permission of a package
   *
   * @param packageName packageName of vendor no more permission reminded card
   * @return result whether removed it correctly
   */
  boolean removeNoMorePromptsPermission(String packageName);

  /**
   * check the no-more-prompts permission of a package
   *
   * @param packageName packageName of vendor no more permission reminded card
   * @return result whether recorded permission
   */
  boolean checkNoMorePromptsPermission(String packageName);
}
