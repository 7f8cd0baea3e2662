/*
 * Holds one setting of an autocomplete question, the dictionary type as a String, which stays null
 * until set.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

public class AutocompleteProperty {
    private String dictionaryType;

    public String getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(String dictionaryType) {
        this.dictionaryType = dictionaryType;
    }
}
