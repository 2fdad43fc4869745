/*
 * Tests the shared HTML sanitizer policy by checking the exact strings that sanitize returns for
 * links.
 */
package de.galmelin.confluence.plugins.jfvm.utils;

import static de.galmelin.confluence.plugins.jfvm.utils.IssuePubMacrosConstants.HTML_POLICY_FACTORY;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IssuePubMacrosConstantsTest {

  @Test
  void keepsLinkDataAttributesAndBlankTarget() {
    String link = "<a href=\"https://jira.example.com/browse/A-1\" data-username=\"bob\""
        + " data-linked-resource-id=\"1\" data-linked-resource-version=\"2\""
        + " data-linked-resource-type=\"page\" data-base-url=\"https://jira.example.com\"";
    // The expected output lowercases target "_BLANK" and adds noopener and noreferrer to nofollow
    // in rel.
    assertEquals(link + " target=\"_blank\" rel=\"nofollow noopener noreferrer\">A-1</a>",
        HTML_POLICY_FACTORY.sanitize(link + " target=\"_BLANK\">A-1</a>"));
  }


  @Test
  void dropsWhatThePolicyDoesNotAllow() {
    // The target "_self", the onclick handler and the whole script element are expected to vanish,
    // while rel="nofollow" is still added.
    assertEquals("<a href=\"/x\" rel=\"nofollow\">x</a>",
        HTML_POLICY_FACTORY.sanitize("<a href=\"/x\" target=\"_self\" onclick=\"steal()\">x</a>"
            + "<script>steal()</script>"));
  }
}
