package com.galnelix.common;

/**
 * The reward of the SDK key's settings: its name and amount.
 */
public class RewardedAdValues {

    private final String name;
    private final String value;

    public RewardedAdValues(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
