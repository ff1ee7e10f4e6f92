package com.valrabex.cssengine.style;

/**
 * Style states a selector can name after ':'; "active" is shown while the view is pressed.
 */
public enum States {
    Default("default"),
    Active("active");

    public final String stateName;

    States(String stateName) {
        this.stateName = stateName;
    }
}
