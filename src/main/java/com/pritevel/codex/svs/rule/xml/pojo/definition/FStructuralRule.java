/*
 * A rule definition written under the StructuralRule root name. Its predicate text is emitted as a
 * CDATA section, so markup characters need no escaping.
 */
package com.pritevel.codex.svs.rule.xml.pojo.definition;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import lombok.Getter;
import lombok.Setter;

@JacksonXmlRootElement(localName = "StructuralRule")
@Getter
@Setter
public class FStructuralRule extends FRuleDefinition {
    @JacksonXmlCData
    private String predicate;
}
