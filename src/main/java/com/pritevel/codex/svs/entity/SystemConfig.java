package com.pritevel.codex.svs.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * One system setting; SystemConfigServiceImpl keeps one row per Key and fills defaults at startup.
 */
@Getter
@Setter
@Entity
public class SystemConfig {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Stored as the constant's name, so renaming a Key constant orphans its existing rows.
     */
    @Enumerated(EnumType.STRING)
    private Key configKey;
    /** The key's group. */
    private String category;
    /**
     * Text column; a default comes from Key.getDefaultValue.
     */
    @Column(columnDefinition = "text")
    private String value;

    /**
     * The known setting keys, each with its group and default value. No key is named anywhere in
     * the code, so none is declared here.
     */
    public enum Key {
        /**
         * Every constant added here must pass its group and default value to the constructor.
         */
        ;
        private final String group;
        private final String defaultValue;

        Key(String group, String defaultValue) {
            this.group = group;
            this.defaultValue = defaultValue;
        }

        public String getGroup() {
            return group;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }
}
