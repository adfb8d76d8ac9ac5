package com.norvetra.flashalerts;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
