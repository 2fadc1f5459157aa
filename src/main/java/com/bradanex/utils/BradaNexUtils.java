/*
 * Holds static string constants that other code reads; it has no logic or state.
 */
package com.bradanex.utils;

public class BradaNexUtils {
	
    public static final String HTML5_Game_ChannelType = "android001";
    
    public static final String HTML5_APPID = "HTML5_APPID";
    
    public static final String GAME_URL="https://games.example/h5/game/newclient";
    
}
