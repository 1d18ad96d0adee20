/*
 * Leaf condition with two value matches, one for the namespace name and one for the class name,
 * each written as a nested element by default bean serialization.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FValueMatch;

public class FIsType implements FCondition {
    private FValueMatch namespaceName;

    private FValueMatch className;

    public FValueMatch getNamespaceName() {
        return namespaceName;
    }

    public void setNamespaceName(FValueMatch namespaceName) {
        this.namespaceName = namespaceName;
    }

    public FValueMatch getClassName() {
        return className;
    }

    public void setClassName(FValueMatch className) {
        this.className = className;
    }
}
