// Stand-in for the host, Confluence, which is not rebuilt: it loads the plug-in from its descriptor
// and serves its rest module with Jersey at http://localhost:PORT/rest/<path>/<version>/.
package standin;

import com.atlassian.applinks.api.ApplicationId;
import com.atlassian.applinks.api.ReadOnlyApplicationLink;
import com.atlassian.applinks.api.ReadOnlyApplicationLinkService;
import com.atlassian.plugin.PluginAccessor;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.w3c.dom.Element;

public class ConfluenceStandIn {

  record AppLink(ApplicationId getId, String getName, URI getDisplayUrl, URI getRpcUrl)
      implements ReadOnlyApplicationLink {
  }


  public static void main(final String[] args) throws Exception {
    start(Integer.parseInt(args[0]), Path.of(args[1]));
  }


  /** appLinksFile: one application link a line, "id name displayUrl rpcUrl". */
  public static HttpServer start(final int port, final Path appLinksFile) throws Exception {
    Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(ConfluenceStandIn.class.getResourceAsStream("/atlassian-plugin.xml"))
        .getDocumentElement();
    String key = plugin.getAttribute("key");
    String version = plugin.getElementsByTagName("version").item(0).getTextContent().trim();
    PluginAccessor pluginAccessor = pluginKey -> key.equals(pluginKey) ? () -> () -> version : null;

    List<ReadOnlyApplicationLink> appLinks = new ArrayList<>();
    for (String line : Files.readAllLines(appLinksFile)) {
      String[] fields = line.trim().split("\\s+");
      if (fields.length == 4) {
        appLinks.add(
            new AppLink(() -> fields[0], fields[1], new URI(fields[2]), new URI(fields[3])));
      }
    }
    ReadOnlyApplicationLinkService applicationLinkService = () -> appLinks;

    // Only the first rest element and its first package element are served, whereas Confluence
    // serves every rest module that a descriptor declares.
    Element rest = (Element) plugin.getElementsByTagName("rest").item(0);
    ResourceConfig config = new ResourceConfig()
        .packages(rest.getElementsByTagName("package").item(0).getTextContent().trim())
        .register(new AbstractBinder() {
          @Override
          protected void configure() {
            // Resources can get only these two services injected, unlike Confluence, which offers
            // many more host components.
            bind(pluginAccessor).to(PluginAccessor.class);
            bind(applicationLinkService).to(ReadOnlyApplicationLinkService.class);
          }
        });
    return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/rest"
        + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/"), config);
  }
}
