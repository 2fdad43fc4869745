package de.galmelin.confluence.plugins.jfvm.utils;

import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.PolicyFactory;
import org.owasp.html.examples.EbayPolicyExample;

public class IssuePubMacrosConstants {
  /**
   * Used to look up this plugin's own version for the addon-info endpoint. If that lookup fails,
   * the endpoint returns an empty object.
   */
  public static final String MY_PLUGIN_KEY = "de.galmelin.confluence.plugins.issue-publisher-macros";

  // HtmlPolicy allowing link data attributes and target="_blank" on anchors, combined with the
  // eBay example policy
  public final static PolicyFactory HTML_POLICY_FACTORY =
      (new HtmlPolicyBuilder())
          .allowAttributes("data-username", "data-linked-resource-id",
              "data-linked-resource-version", "data-linked-resource-type", "data-base-url")
          .onElements("a").allowAttributes("target").matching(true, "_blank").onElements("a")
          .allowElements("a").toFactory().and(EbayPolicyExample.POLICY_DEFINITION);


  private IssuePubMacrosConstants() {
    // constants class
  }
}
