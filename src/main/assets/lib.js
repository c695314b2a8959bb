/* Run by AdWebClient.injectCss after every page, as the body of a function; the lines are
   joined, so only block comments and statements ending in a semicolon. Nothing extra is needed. */
