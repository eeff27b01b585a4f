package com.bridedex.tingba;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
