package com.norlavex.manager.bean;

/**
 * The game's settings, game.prop released from the assets into the external file dir.
 */
public class AGMPropGame extends AGMPropBase {
    public static final String FILE_NAME = "game.prop";

    public static AGMPropGame Create() {
        AGMPropGame prop = new AGMPropGame();
        prop.loadPropByName(FILE_NAME);
        return prop;
    }

    public String getGameSignStr() {
        return getValue("gameSign");
    }

    public String getNotifyUrlStr() {
        return getValue("notifyUrl");
    }
}
