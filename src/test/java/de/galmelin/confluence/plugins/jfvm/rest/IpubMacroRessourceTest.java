package de.galmelin.confluence.plugins.jfvm.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ConfluenceStandIn;

class IpubMacroRessourceTest {
  private static WebTarget rest;


  @BeforeAll
  static void startHost() throws Exception {
    // Port 0 lets the system choose a free port, so the real port is read back from the server's
    // address.
    HttpServer host = ConfluenceStandIn.start(0, Path.of("stubs/applinks.txt"));
    rest = ClientBuilder.newClient().target(
        "http://localhost:" + host.getAddress().getPort() + "/rest/ipub-macro/1.0/");
  }


  @Test
  void addonInfoAnswersTheBuiltVersion() {
    // The build must set the project.version system property, since Map.of throws
    // NullPointerException on a null value.
    assertEquals(Map.of("version", System.getProperty("project.version")),
        rest.path("addon-info").request().get(Map.class));
  }


  @Test
  void applicationLinkInfoAnswersTheMatchingLink() {
    assertEquals(Map.of("applicationLinkName", "Jira", "applicationLinkId", "jira-1"),
        linkInfo(Map.of("baseUrl", "https://jira.example.com/jira")));
    // This expects a match even though scheme and host case differ and the URL adds default port
    // 80 and a trailing slash.
    assertEquals(Map.of("applicationLinkName", "Wiki", "applicationLinkId", "wiki-2"),
        linkInfo(Map.of("baseUrl", "HTTP://Wiki.INTERNAL:80/WIKI/")));
  }


  @Test
  void applicationLinkInfoIsEmptyWithoutMatchOrGoodInput() {
    // A trailing slash alone is expected to defeat the Jira match.
    assertEquals(Map.of(), linkInfo(Map.of("baseUrl", "https://jira.example.com/jira/")));
    assertEquals(Map.of(), linkInfo(Map.of("baseUrl", "not a url")));
    // A body without baseUrl is expected to give an empty object, not an error.
    assertEquals(Map.of(), linkInfo(Map.of()));
  }


  private static Map<?, ?> linkInfo(final Map<String, String> remoteInfo) {
    // Decoding into the raw Map class is why callers get Map<?, ?>.
    return rest.path("application-link-info").request().post(Entity.json(remoteInfo), Map.class);
  }
}
