// Stand-in for the host's API (Confluence), which no registry serves: only what this plug-in calls.
package com.atlassian.applinks.api;

public final class ApplicationId {
  private final String id;

  public ApplicationId(final String id) {
    this.id = id;
  }

  public String get() {
    return id;
  }
}
