// Stand-in for the host's API (Confluence): only the members that this plug-in calls.
package com.atlassian.plugin;

public interface PluginAccessor {
  Plugin getPlugin(String key);
}
