/*
 * Holds the scheme id and language for asking whether a scheme's seat can be reselected; both are
 * set only in the constructor.
 */
package com.selnetor.android.flight.change.application.argument;

public class SeatCanReselectArg {

    String schemeId;
    String lang;

    public SeatCanReselectArg(String schemeId, String lang) {
        this.schemeId = schemeId;
        this.lang = lang;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public String getLang() {
        return lang;
    }
}
