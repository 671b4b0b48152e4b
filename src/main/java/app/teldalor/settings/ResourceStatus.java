/*
 * Marks whether a Resource is still loading, has succeeded or has failed.
 */
package app.teldalor.settings;

public enum ResourceStatus {
  LOADING,
  SUCCESS,
  ERROR;
}
