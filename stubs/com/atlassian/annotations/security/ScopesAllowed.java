// Stand-in for the host's API (Confluence), which no registry serves: only what this plug-in calls.
package com.atlassian.annotations.security;

public @interface ScopesAllowed {
  String requiredScope();
}
