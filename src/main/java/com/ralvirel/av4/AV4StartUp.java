/*
 * Launches the application by handing its arguments to AV4Frame.main.
 */
package com.ralvirel.av4;

public class AV4StartUp {
  
  public static void main(String[] args) throws Exception {
    AV4Frame.main(args);
  }

}
