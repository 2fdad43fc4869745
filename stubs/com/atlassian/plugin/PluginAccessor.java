// Stand-in for the host's API (Confluence), which no registry serves: only what this plug-in calls.
package com.atlassian.plugin;

public interface PluginAccessor {
  /** The plug-in installed under this key, or null. */
  Plugin getPlugin(String key);
}
