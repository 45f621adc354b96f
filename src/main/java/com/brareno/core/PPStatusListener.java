package com.brareno.core;

/**
 * Receives changes of the member's state that the SDK notices on its own (a logout, a profile
 * change). Each payload is the JSON text the SDK hands the game.
 */
public interface PPStatusListener {
    void onLogout(String jsonString);

    void onProfileChange(String jsonString);
}
