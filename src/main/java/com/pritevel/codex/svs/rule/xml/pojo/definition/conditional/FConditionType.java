/*
 * Maps each condition name to its class. FConditional's serializer uses the constant name as the
 * XML element name for a condition of that class.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition.conditional;

public enum FConditionType {
    And(FAnd.class),
    Or(FOr.class),
    Not(FNot.class),
    IsConstant(FIsConstant.class),
    IsType(FIsType.class),
    ConstantEq(FConstantEq.class),
    ConstantGt(FConstantGt.class),
    ConstantLt(FConstantLt.class),
    ConstantMatches(FConstantMatches.class),
    NameMatches(FNameMatches.class),
    NameEq(FNameEq.class),
    TaintFlagSet(FTaintFlagSet.class),

    ;

    private final Class<? extends FCondition> clazz;

    FConditionType(Class<? extends FCondition> conditionClass) {
        this.clazz = conditionClass;
    }

    public Class<? extends FCondition> getClazz() {
        return clazz;
    }

    /**
     * Linear scan by exact class equality. It returns null for a null or unlisted class, so
     * callers must check, as FConditional's serializer does.
     */
    public static FConditionType fromType(Class<? extends FCondition> type) {
        for (FConditionType value : FConditionType.values()) {
            if (value.getClazz().equals(type)) {
                return value;
            }
        }
        return null;
    }

}
