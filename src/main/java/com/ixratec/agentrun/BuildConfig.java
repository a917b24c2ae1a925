package com.ixratec.agentrun;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
