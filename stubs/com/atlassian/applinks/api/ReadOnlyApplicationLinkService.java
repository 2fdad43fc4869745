// Stand-in for the host's API (Confluence): only the members that this plug-in calls.
package com.atlassian.applinks.api;

public interface ReadOnlyApplicationLinkService {
  Iterable<ReadOnlyApplicationLink> getApplicationLinks();
}
