/*
 * Answers named lookups from CoreApplication by returning the static intent-argument and push-id
 * strings held on MainActivity.
 */
package com.torrazo.richclient;

import com.torrazo.core.CoreApplication;

import java.util.Locale;

public class MainApplication extends CoreApplication {

  @Override
  public String userDefinedFunction(String functionName) {
    // Names match case-insensitively. Unknown names return a fixed
    // placeholder string.
    if ("getargs".equals(functionName.toLowerCase(Locale.getDefault()))) {
      return MainActivity.intentArgs;
    }
    if ("getpushid".equals(functionName.toLowerCase(Locale.ROOT))) {
      return MainActivity.devicePNID;
    }
    return "Return String";
  }
}
