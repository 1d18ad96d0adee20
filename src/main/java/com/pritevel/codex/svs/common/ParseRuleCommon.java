/*
 * Converts rule XML between two layouts and turns the result into text. parseToFRule reads a root
 * that carries type and language attributes and has Id, Category, SubCategory and Severity
 * children. It builds a root named after the type plus "Rule", with those children renamed RuleID,
 * VulnCategory, VulnSubcategory and DefaultSeverity. parseToCRule maps those names back under a
 * plain Rule root and drops VulnKingdom, while getRule only wraps stored children in a root named
 * by the rule type. Every call builds fresh documents, so no state is shared, and the two private
 * writers differ in indentation and in the Common.removeTrace pass.
 */
package com.pritevel.codex.svs.common;

import cn.hutool.core.util.XmlUtil;

import com.pritevel.codex.svs.pojo.RuleDataPojo;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.util.Strings;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParseRuleCommon {
    /**
     * Returns a map whose single entry "dataInfo" holds the converted rule text. formatVersion and
     * VulnKingdom are added only when their arguments are not blank. The source is parsed first,
     * so malformed input fails before any output is built.
     */
    public static Map<String,String> parseToFRule(String ruleVersion,String vulnKingdom,String xml) throws ParserConfigurationException, TransformerException {
        Map<String,String> data = new HashMap<>(5);
        Document sourceDocument = XmlUtil.parseXml(xml);
        Element sourceElement = sourceDocument.getDocumentElement();

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
        Document targetDocument = dbBuilder.newDocument();

        // The new root name is the source type attribute with "Rule" appended, so type="X" gives
        // an element named XRule; parseToCRule later strips these four characters again.
        Element targetElement = targetDocument.createElement(sourceElement.getAttribute("type")+"Rule");

        if(Strings.isNotBlank(ruleVersion)){
            targetElement.setAttribute("formatVersion",ruleVersion);
        }
        // Appended before the loop, so VulnKingdom is always the first child, ahead of every
        // copied node.
        if(Strings.isNotBlank(vulnKingdom)){
            Element kingdomElement = targetDocument.createElement("VulnKingdom");
            kingdomElement.setTextContent(vulnKingdom);
            targetElement.appendChild(kingdomElement);
        }
        // Set unconditionally, unlike formatVersion, so the new root always carries a language
        // attribute.
        targetElement.setAttribute("language",sourceElement.getAttribute("language"));
        targetDocument.appendChild(targetElement);

        //获取所有子节点
        NodeList child = sourceElement.getChildNodes();
        if(child.getLength() > 0){
            //遍历子节点 并进行细节处理
            for(int i = 0; i < child.getLength(); i++){
                // Only element children are renamed, and names match case-insensitively, so "ID"
                // also becomes RuleID. A renamed element keeps just its text content and loses its
                // attributes and any nested markup.
                if(child.item(i) instanceof Element){
                    if("Id".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("RuleID");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    } else if("Category".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("VulnCategory");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    } else if("SubCategory".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("VulnSubcategory");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    } else if("Severity".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("DefaultSeverity");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    }else{
                        // Nodes from the parsed source belong to another Document, so they must be
                        // deep-copied with importNode; appending them directly would raise a DOM
                        // WRONG_DOCUMENT_ERR.
                        targetElement.appendChild(targetDocument.importNode(child.item(i),true));
                    }
                } else{
                    // Non-element nodes such as whitespace text and comments are deep-copied
                    // unchanged, so they keep their place between the converted elements.
                    targetElement.appendChild(targetDocument.importNode(child.item(i),true));
                }
            }
        }

        // Serialized without indentation and passed through Common.removeTrace before being
        // stored.
        data.put("dataInfo", elementToString(targetElement));

        return data;
    }

    /**
     * Rebuilds a full rule document from stored fields. The root is named by getRuleType,
     * formatVersion and language are set only when not blank, and the stored data children are
     * copied in order without renaming, then printed indented.
     */
    public static String getRule(RuleDataPojo ruleDataPojo) throws TransformerException, ParserConfigurationException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
        Document targetDocument = dbBuilder.newDocument();

        Element targetElement = targetDocument.createElement(ruleDataPojo.getRuleType());

        if(Strings.isNotBlank(ruleDataPojo.getFormatVersion())){
            targetElement.setAttribute("formatVersion",ruleDataPojo.getFormatVersion());
        }
        if(Strings.isNotBlank(ruleDataPojo.getLanguage())){
            targetElement.setAttribute("language",ruleDataPojo.getLanguage());
        }
        targetDocument.appendChild(targetElement);


        // The stored data is a fragment that may hold several top-level elements, so it is wrapped
        // in a root of the same name to make it parseable. With type XRule and data <a/><b/> the
        // parser sees <XRule><a/><b/></XRule>. The line break after the opening tag becomes a
        // leading text child that the loop copies as well.
        Document sourceDocument = XmlUtil.parseXml("\r\n<" + ruleDataPojo.getRuleType() + ">\r\n"  + ruleDataPojo.getData() + "</" + ruleDataPojo.getRuleType() + ">");
        Element sourceElement = sourceDocument.getDocumentElement();

        //获取所有子节点
        NodeList child = sourceElement.getChildNodes();
        if(child.getLength() > 0){
            //遍历子节点 并进行细节处理
            for(int i = 0; i < child.getLength(); i++){
                // Every child, element or not, is deep-imported as it is, so the output keeps the
                // stored element names.
                targetElement.appendChild(targetDocument.importNode(child.item(i),true));
            }
        }

        return elementToFPPString(targetElement);
    }

    /**
     * Reverses parseToFRule for stored rule data and returns the converted text directly rather
     * than in a map. formatVersion is not carried over, because only type and language are set on
     * the new root.
     */
    public static String parseToCRule(RuleDataPojo ruleDataPojo) throws TransformerException, ParserConfigurationException {

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
        Document targetDocument = dbBuilder.newDocument();

        Element targetElement = targetDocument.createElement("Rule");

        // Drops the last four characters, the "Rule" suffix added by parseToFRule, so XRule
        // becomes type="X". A rule type shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        targetElement.setAttribute("type",ruleDataPojo.getRuleType().substring(0,ruleDataPojo.getRuleType().length()-4));

        targetElement.setAttribute("language",ruleDataPojo.getLanguage());
        targetDocument.appendChild(targetElement);


        Document sourceDocument = XmlUtil.parseXml("\r\n<" + ruleDataPojo.getRuleType() + ">\r\n"  + ruleDataPojo.getData() + "</" +ruleDataPojo.getRuleType() + ">");
        Element sourceElement = sourceDocument.getDocumentElement();



        //获取所有子节点
        NodeList child = sourceElement.getChildNodes();
        if(child.getLength() > 0){
            //遍历子节点 并进行细节处理
            for(int i = 0; i < child.getLength(); i++){
                if(child.item(i) instanceof Element){
                    // Names match case-insensitively and each renamed element keeps only its text,
                    // as in parseToFRule. A VulnKingdom element is matched but nothing is appended
                    // for it, so it is left out of the result.
                    if("RuleID".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("Id");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    } else if("VulnKingdom".equalsIgnoreCase(child.item(i).getNodeName())){
                        // VulnKingdom 不输出
                    }else if("VulnCategory".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("Category");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    } else if("VulnSubcategory".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("SubCategory");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    }else if("DefaultSeverity".equalsIgnoreCase(child.item(i).getNodeName())){
                        Element childElement = targetDocument.createElement("Severity");
                        childElement.setTextContent(child.item(i).getTextContent());
                        targetElement.appendChild(childElement);
                    }
                    else{
                        targetElement.appendChild(targetDocument.importNode(child.item(i),true));
                    }
                } else{
                    targetElement.appendChild(targetDocument.importNode(child.item(i),true));
                }
            }
        }

        // Printed through the same writer as parseToFRule, so the result also passes through
        // Common.removeTrace.
        return elementToString(targetElement);
    }

    /**
     * Serializes the element alone, without an XML declaration. INDENT is not switched on here,
     * and the text is post-processed by Common.removeTrace.
     */
    private static String elementToString(Element node) throws TransformerException {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","2");
        transformer.setOutputProperty(OutputKeys.METHOD,"xml");
        transformer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS,"yes");
        // Wrapping the element rather than its document makes the output start at this element.
        Source source = new DOMSource(node);
        StringWriter out = new StringWriter();
        Result result = new StreamResult(out);
        transformer.transform(source,result);
        out.flush();
        return Common.removeTrace(out.toString());
    }


    /**
     * Uses the same settings as elementToString plus INDENT, so nested levels are indented by two
     * spaces. The text is returned without the removeTrace pass.
     */
    private static String elementToFPPString(Element node) throws TransformerException {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT,"yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","2");
        transformer.setOutputProperty(OutputKeys.METHOD,"xml");
        transformer.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS,"yes");
        Source source = new DOMSource(node);
        StringWriter out = new StringWriter();
        Result result = new StreamResult(out);
        transformer.transform(source,result);
        out.flush();
        return out.toString();
    }
}
