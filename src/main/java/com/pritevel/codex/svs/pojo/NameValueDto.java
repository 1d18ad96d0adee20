/*
 * Pairs a display name with a string value; an instance is built either empty through the
 * no-argument constructor and setters, or at once through the two-argument constructor.
 */
package com.pritevel.codex.svs.pojo;

/**
 * A display name with its value.
 */
public class NameValueDto {

    private String name;

    private String value;

    /**
     * Without this, the class would have no no-argument constructor, because declaring the
     * two-argument one removes Java's implicit default constructor.
     */
    public NameValueDto() {
    }

    public NameValueDto(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
