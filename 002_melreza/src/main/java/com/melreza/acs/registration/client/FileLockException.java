package com.melreza.acs.registration.client;

/**
 * Thrown when a file cannot be opened or locked.
 */
public class FileLockException extends Exception
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  /**
   * @param path    the path of the file
   * @param message the detail message, or null for the default one naming the file
   */
  public FileLockException(String path, String message)
  {
    this(path, null, message);
  }

  /**
   * @param path    the path of the file
   * @param cause   the failure
   * @param message the detail message, or null for the default one naming the file
   */
  public FileLockException(String path, Throwable cause, String message)
  {
    super(message == null ? "Cannot lock the file " + path : message, cause);
  }
}
