/*
 * Base for model classes marked Cloneable and Serializable that can produce ContentValues.
 * JsonIgnore keeps getDbContentValues out of JSON mapping.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public abstract class BaseEntity implements Cloneable, Serializable {

    private static final long serialVersionUID = 4243329623573859700L;

    @JsonIgnore
    public abstract ContentValues getDbContentValues();

}
