/*
 * Describes which function a rule targets and converts that into an FFunctionIdentifier.
 * Namespace, class and function name each become an FValueMatch through ValueMatch. The label is
 * copied as is, and the scope set becomes FApplyTo flags. RuleDefinition calls this conversion
 * when a rule has a locator.
 */
package com.pritevel.codex.svs.rule.yml.function;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FApplyTo;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FFunctionIdentifier;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;

public class FunctionLocator {
    @JsonProperty(index = 1)
    private ValueMatch namespace;
    /**
     * Bound to the key "class", since that word cannot be a Java field name.
     */
    @JsonProperty(value = "class",index = 2)
    private ValueMatch classname;
    private ValueMatch name;
    private String label;
    private Set<Scope> scopes;

    private List<String> taints;

    public ValueMatch getNamespace() {
        return namespace;
    }

    public void setNamespace(ValueMatch namespace) {
        this.namespace = namespace;
    }

    public ValueMatch getClassname() {
        return classname;
    }

    public void setClassname(ValueMatch classname) {
        this.classname = classname;
    }

    public ValueMatch getName() {
        return name;
    }

    public void setName(ValueMatch name) {
        this.name = name;
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    public void setScopes(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public List<String> getTaints() {
        return taints;
    }

    public void setTaints(List<String> taints) {
        this.taints = taints;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public FFunctionIdentifier transformToFFunctionIdentifier(){
        FFunctionIdentifier fFunctionIdentifier = new FFunctionIdentifier();
        // Each of the three parts is optional; a missing one leaves its slot in the identifier
        // unset.
        if (Objects.nonNull(this.namespace)){
            fFunctionIdentifier.setNamespaceName(this.namespace.transformToFValueMatch());
        }
        if (Objects.nonNull(this.classname)){
            fFunctionIdentifier.setClassName(this.classname.transformToFValueMatch());
        }
        if (Objects.nonNull(this.name)){
            fFunctionIdentifier.setFunctionName(this.name.transformToFValueMatch());
        }
        // Copied even when null.
        fFunctionIdentifier.setFunctionLabel(this.label);
        // Null or empty scopes leave applyTo unset. Any non-empty set writes all three flags; for
        // example {EXTENDS} gives extend true, implement false and overrides false.
        if (ObjectUtils.isNotEmpty(this.scopes)){
            FApplyTo applyTo = new FApplyTo();
            applyTo.setExtend(this.scopes.contains(Scope.EXTENDS));
            applyTo.setImplement(this.scopes.contains(Scope.IMPLEMENTS));
            applyTo.setOverrides(this.scopes.contains(Scope.OVERRIDES));
            fFunctionIdentifier.setApplyTo(applyTo);
        }
        return fFunctionIdentifier;
    }
}
