// Stand-in for AgentWeb (X5 edition), written from this project's callers; not the library's code.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
