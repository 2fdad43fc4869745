// Stand-in for the host's API (Confluence): only the members that this plug-in calls.
package com.atlassian.applinks.api;

import java.net.URI;

public interface ReadOnlyApplicationLink {
  ApplicationId getId();

  String getName();

  URI getDisplayUrl();

  URI getRpcUrl();
}
