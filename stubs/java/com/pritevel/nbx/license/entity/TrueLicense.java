/*
 * Stand-in for the maker's licence framework (com.pritevel.nbx.license), which can't be had.
 * It holds no licence: the module stays empty and nothing in this build sets it.
 */
package com.pritevel.nbx.license.entity;

public class TrueLicense {

    public static final TrueLicense TRUE_LICENSE = new TrueLicense();

    private String module;

    public String getModule() {
        return module;
    }
}
