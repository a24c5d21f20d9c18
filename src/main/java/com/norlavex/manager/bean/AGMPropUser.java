package com.norlavex.manager.bean;

/**
 * The player's settings, user.prop in the external file dir; a new release keeps it.
 */
public class AGMPropUser extends AGMPropBase {
    public static final String FILE_NAME = "user.prop";

    public static AGMPropUser Create() {
        AGMPropUser prop = new AGMPropUser();
        prop.loadPropByName(FILE_NAME);
        return prop;
    }

    public boolean isLogPrintOpen() {
        return Boolean.parseBoolean(getValue("log"));
    }

    public String getRoleIdStr() {
        return getValue("roleId");
    }

    /**
     * The locale name of the language index the player chose, "" when there is none.
     */
    public String getLanguageStr() {
        try {
            return getLanguageStrByIndex(Integer.parseInt(getValue("language")));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
