/*
 * Lists the 25 source languages a scan can cover, each with a display name, a lowercase key and
 * two exclusion flags read through getters.
 */
package com.pritevel.codex.svs.enums;

public enum ProgrameLanguage {

    /**
     * ABAP
     */
    ABAP("ABAP","abap",true,true),
    /**
     * ActionScript
     */
    ActionScript("ActionScript","actionscript",true,true),
    /**
     * Apex
     */
    Apex("Apex","apex",true,true),
    /**
     * CFML
     */
    CFML("CFML","cfml",true,true),
    /**
     * COBOL
     */
    COBOL("COBOL","cobol",true,true),
    /**
     * Configuration
     */
    CONFIGURATION("Configuration","configuration",false,false),
    /**
     * CPP
     */
    CPP("C/C++","cpp",false,false),
    /**
     * Dart
     */
    Dart("Dart","dart",true,true),
    /**
     * DOTNET
     */
    DOTNET("DOTNET","dotnet",true,false),
    /**
     * Go
     */
    Go("Go","golang",true,true),
    /**
     * Java
     */
    Java("Java","java",true,false),
    /**
     * JavaScript
     */
    JavaScript("JavaScript","javascript",true,true),
    /**
     * JSP
     */
    JSP("JSP","jsp",false,false),
    /**
     * Kotlin
     */
    Kotlin("Kotlin","kotlin",true,true),
    /**
     * Objective-C
     */
    Objective_C("Objective-C","objc",true,true),
    /**
     * PHP
     */
    PHP("PHP","php",true,true),
    /**
     * PL/SQL
     */
    PL_SQL("PL/SQL","plsql",true,true),
    /**
     * Python
     */
    Python("Python","python",true,true),
    /**
     * Ruby
     */
    Ruby("Ruby","ruby",true,true),
    /**
     * Scala
     */
    Scala("Scala","scala",true,true),
    /**
     * SQL
     */
    SQL("SQL","sql",true,true),
    /**
     * Swift
     */
    Swift("Swift","swift",true,true),
    /**
     * T-SQL
     */
    T_SQL("T-SQL","tsql",true,true),
    /**
     * TypeScript
     */
    TypeScript("TypeScript","typescript",true,true),
    /**
     * Visual Basic
     */
    Visual_Basic("Visual Basic","vb",true,true);

    /**
     * Display name, which can differ from the constant name, e.g. CPP shows "C/C++".
     */
    private final String name;
    /**
     * Lowercase key, which is not always the constant name lowered, e.g. Go gives "golang" and
     * Objective_C gives "objc".
     */
    private final String value;

    /**
     * 是否支持排除
     */
    private final boolean exclusionEnable;
    /**
     * Second flag. It differs from exclusionEnable only for Java and DOTNET (true, false).
     * CONFIGURATION, CPP and JSP have both flags false, and every other constant has both true.
     */
    private final boolean exclusionDisable;

    /**
     * The arguments follow each constant's order: display name, key, exclusionEnable,
     * exclusionDisable. Swapping the last two silently changes both flags.
     */
    ProgrameLanguage(String name, String value, boolean exclusionEnable, boolean exclusionDisable) {
        this.name = name;
        this.value = value;
        this.exclusionEnable = exclusionEnable;
        this.exclusionDisable = exclusionDisable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isExclusionEnable() {
        return exclusionEnable;
    }

    public boolean isExclusionDisable() {
        return exclusionDisable;
    }
}
