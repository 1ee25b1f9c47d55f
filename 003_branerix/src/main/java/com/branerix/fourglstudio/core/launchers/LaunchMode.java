package com.branerix.fourglstudio.core.launchers;

public enum LaunchMode {
  /** Launch 4GLs in BW environment */
  BW,
  /** Launch 4GLs in JWS environment */
  JWS,
  /** Attach to existing session */
  Attach;

  public String description() {
    // The label comes from the key "LaunchMode." plus the constant name, e.g. "LaunchMode.JWS".
    return Messages.getString("LaunchMode." + name()); //$NON-NLS-1$
  }

  @Override
  public String toString() {
    return description();
  }
}
