// Stand-in for AgentWeb (X5 edition), written from this project's callers; not the library's code.
package com.just.agentweb;

public class DefaultWebClient {
    /** How links to other apps open: ASK = a dialog asks the user first. */
    public enum OpenOtherPageWays {
        ASK
    }
}
