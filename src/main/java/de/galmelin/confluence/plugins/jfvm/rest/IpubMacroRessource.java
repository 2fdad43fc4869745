/*
 * REST resource with two read-scoped endpoints: one reports this plugin's version, the other finds
 * the application link whose display or RPC URL matches a posted base URL. Both catch every
 * exception, log a warning and still answer 200 OK, so callers receive an empty JSON object
 * instead of an error.
 */
package de.galmelin.confluence.plugins.jfvm.rest;

import static de.galmelin.confluence.plugins.jfvm.utils.IssuePubMacrosConstants.MY_PLUGIN_KEY;

import com.atlassian.annotations.security.ScopesAllowed;
import com.atlassian.applinks.api.ReadOnlyApplicationLink;
import com.atlassian.applinks.api.ReadOnlyApplicationLinkService;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/")
public class IpubMacroRessource {
  private static final Logger LOG = LoggerFactory.getLogger(IpubMacroRessource.class);

  private final PluginAccessor pluginAccessor;
  private final ReadOnlyApplicationLinkService applicationLinkService;


  @Inject
  public IpubMacroRessource(final PluginAccessor pluginAccessor,
      final ReadOnlyApplicationLinkService applicationLinkService) {
    this.pluginAccessor = pluginAccessor;
    this.applicationLinkService = applicationLinkService;
  }


  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/addon-info")
  @ScopesAllowed(requiredScope = "READ")
  public Response getAddonInfo() {
    // If the plugin lookup or its version read throws, the map stays empty and the response body
    // is {}.
    Map<String, String> versionInfo = new HashMap<>();
    try {
      Plugin myPlugin = pluginAccessor.getPlugin(MY_PLUGIN_KEY);
      versionInfo.put("version", myPlugin.getPluginInformation().getVersion());
    } catch (Exception e) {
      LOG.warn("Error while getting addon info", e);
    }
    return Response.ok(versionInfo).build();
  }


  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/application-link-info")
  @ScopesAllowed(requiredScope = "READ")
  public Response getApplicationLinkInfo(final Map<String, String> remoteInfo) {
    Map<String, String> applicationLinkInfo = new HashMap<>();
    // Initialised before the try so the warning in the catch block has a value to log even when
    // parsing fails.
    String remoteBaseUrl = "";
    try {
      // A null body or a missing "baseUrl" key skips the lookup and returns {}.
      if (remoteInfo != null && remoteInfo.containsKey("baseUrl")) {
        remoteBaseUrl = remoteInfo.get("baseUrl");
        // A malformed URL makes the URI constructor throw URISyntaxException, which the catch
        // below turns into an empty result.
        URI remoteBaseUri = new URI(remoteBaseUrl);
        ReadOnlyApplicationLink appLink = getMatchingAppLink(remoteBaseUri);
        if (appLink != null) {
          applicationLinkInfo.put("applicationLinkName", appLink.getName());
          applicationLinkInfo.put("applicationLinkId", appLink.getId().get());
        }
      }
    } catch (Exception e) {
      LOG.warn("Error while getting application link info for url: {}", remoteBaseUrl, e);
    }
    return Response.ok(applicationLinkInfo).build();
  }


  /**
   * Returns the first link, in service order, matching on either its display URL or its RPC URL,
   * or null when none does.
   */
  private ReadOnlyApplicationLink getMatchingAppLink(URI remoteBaseUri) {
    for (ReadOnlyApplicationLink appLink : applicationLinkService.getApplicationLinks()) {
      if (isEqual(remoteBaseUri, appLink.getDisplayUrl())
          || isEqual(remoteBaseUri, appLink.getRpcUrl())) {
        return appLink;
      }
    }
    return null;
  }


  private static boolean isEqual(final URI baseUri, final URI testUri) {
    URI normalizedBaseUri = baseUri.normalize();
    URI normalizedTestUri = testUri.normalize();

    boolean schemeEqual = StringUtils.equalsIgnoreCase(normalizedBaseUri.getScheme(),
        normalizedTestUri.getScheme());
    boolean hostEqual =
        StringUtils.equalsIgnoreCase(normalizedBaseUri.getHost(), normalizedTestUri.getHost());
    boolean portEqual =
        getNormalizedPort(normalizedBaseUri) == getNormalizedPort(normalizedTestUri);
    boolean pathEqual =
        StringUtils.equalsIgnoreCase(normalizedBaseUri.getPath(), normalizedTestUri.getPath());

    return (schemeEqual && hostEqual && portEqual && pathEqual);
  }


  private static int getNormalizedPort(final URI uri) {
    int port = uri.getPort();
    // -1 means the URI gave no port; schemes other than http and https keep -1.
    if (port == -1) {
      if (StringUtils.equalsIgnoreCase(uri.getScheme(), "http")) {
        port = 80;
      } else if (StringUtils.equalsIgnoreCase(uri.getScheme(), "https")) {
        port = 443;
      }
    }
    return port;
  }
}
