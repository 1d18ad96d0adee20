/*
 * Converts a configuration-file rule read from YAML into an FConfigurationRule. The file part
 * becomes an FConfigFile holding the name pattern and type. The property expressions are folded
 * into one FPropertyMatch. This runs as the subclass hook after RuleDefinition has filled in the
 * shared function and condition parts.
 */
package com.pritevel.codex.svs.rule.yml.definition;

import com.pritevel.codex.svs.rule.xml.pojo.definition.FPattern;
import com.pritevel.codex.svs.rule.xml.pojo.definition.FValueMatch;
import com.pritevel.codex.svs.rule.xml.pojo.definition.configuration.FConfigFile;
import com.pritevel.codex.svs.rule.xml.pojo.definition.configuration.FConfigurationRule;
import com.pritevel.codex.svs.rule.xml.pojo.definition.configuration.FPropertyMatch;
import com.pritevel.codex.svs.rule.yml.conditional.expression.Expression;
import com.pritevel.codex.svs.rule.yml.conditional.expression.Operator;

import java.util.List;
import java.util.Objects;

public class ConfigurationRule extends RuleDefinition<FConfigurationRule> {
    private ConfigFile file;
    /**
     * Must be non-null when transforming, because parsePropertyMatch iterates it directly.
     */
    private List<Expression> propertyMatch;

    @Override
    public void transformToFRuleDefinition(FConfigurationRule fRuleDefinition) {
         FConfigFile fConfigFile = new FConfigFile();
         // file must already be set, otherwise the conversion stops here with a
         // NullPointerException.
         fConfigFile.setPattern(this.getFile().getNameMatch());
         fConfigFile.setType(this.getFile().getType());
         fRuleDefinition.setConfigFile(fConfigFile);
         fRuleDefinition.setPropertyMatch(parsePropertyMatch());
    }

    /**
     * The variable is compared case-insensitively, and only "name" and "value" are kept. A later
     * expression for the same variable overwrites the earlier one. For example, variable "Name",
     * operator matches, value "app.*" sets nameMatch to a pattern of "app.*".
     */
    public FPropertyMatch parsePropertyMatch(){
        FPropertyMatch fPropertyMatch = new FPropertyMatch();
        for (Expression match : this.propertyMatch) {
            if (Objects.isNull(match)){
                continue;
            }
            FValueMatch fValueMatch = new FValueMatch();
            // Operators other than matches and eq leave the FValueMatch empty, yet it is still
            // stored below.
            if (match.getOperator()== Operator.matches){
                fValueMatch.setPattern(FPattern.of(match.getValue()));
            }
            else if (match.getOperator()==Operator.eq){
                fValueMatch.setValue(match.getValue());
            }
            if (match.getVariable().equalsIgnoreCase("name")){
                fPropertyMatch.setNameMatch(fValueMatch);
            }
            else if (match.getVariable().equalsIgnoreCase("value")){
                fPropertyMatch.setValueMatch(fValueMatch);
            }
        }
        return fPropertyMatch;
    }

    public static class ConfigFile {
        private String type;
        private String nameMatch;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNameMatch() {
            return nameMatch;
        }

        public void setNameMatch(String nameMatch) {
            this.nameMatch = nameMatch;
        }
    }

    public ConfigFile getFile() {
        return file;
    }

    public void setFile(ConfigFile file) {
        this.file = file;
    }

    public List<Expression> getPropertyMatch() {
        return propertyMatch;
    }

    public void setPropertyMatch(List<Expression> propertyMatch) {
        this.propertyMatch = propertyMatch;
    }
}
