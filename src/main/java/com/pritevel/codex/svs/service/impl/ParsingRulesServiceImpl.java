/*
 * Turns rule-pack XML into database rows and lets single rules be viewed and rewritten, under the
 * class-level @Transactional. ruleParse may first convert the input through ParseRuleCommon. It
 * then runs several independent passes over the same text, and each pass reparses it: one flattens
 * pack metadata for FRulePack, and the others pull out Description, Explanation, Recommendations
 * and rule elements as XML strings. Every pass ends in a reflection step that copies map values or
 * attributes into entity fields whose names match a key, ignoring case. ruleParse then stamps
 * tenant, login, generated ids and pack id and sends each batch to ParsingRulesMapper, while
 * updateRule rebuilds one FRule from a nested map. The static helpers keep no state; only the
 * injected mapper and audit logger are shared.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.map.MapUtil;

import com.pritevel.codex.svs.common.ParseRuleCommon;
import com.pritevel.codex.svs.entity.FRule;
import com.pritevel.codex.svs.entity.FRuleDescription;
import com.pritevel.codex.svs.entity.FRuleDetail;
import com.pritevel.codex.svs.entity.FRuleExplanation;
import com.pritevel.codex.svs.entity.FRulePack;
import com.pritevel.codex.svs.entity.FRuleRecommendation;
import com.pritevel.codex.svs.mapper.ParsingRulesMapper;
import com.pritevel.codex.svs.pojo.FruleDetailPojo;
import com.pritevel.codex.svs.pojo.RuleDataPojo;
import com.pritevel.codex.svs.service.ParsingRulesService;
import com.pritevel.nbx.springx.error.HttpStatusException;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.xml.sax.SAXException;

/**
 * <p>Description: 规则库管理</p>
 */

@Transactional
@Service
public class ParsingRulesServiceImpl implements ParsingRulesService {

    /**
     * Used only by viewTheRules, which logs and swallows conversion failures.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(ParsingRulesServiceImpl.class);

    /**
     * Receives every insert, update and lookup made by the three public methods; the helpers below
     * never touch it.
     */
    @Resource
    private ParsingRulesMapper parsingRulesMapper;

    /**
     * Records one create event per imported rule and one update event per edited rule.
     */
    @Resource
    private AuditLogger auditLogger;

    /***
     * 解析规则文件 生成规则数据入库
     * @param ruleXml
     * @return
     */
    @Override
    public Integer ruleParse(String ruleXml, Integer type) {
        // Every step, parsing included, runs inside this try. Any exception becomes a return value
        // of 0 rather than propagating, so callers only ever see 0 or 1.
        try {

            // Type 2 means the text is already in the stored rule-pack form and is used as given.
            // Any other value goes through ParseRuleCommon first. A null type fails when it is
            // unboxed here and lands in the catch, which returns 0.
            if (type != 2) {
                // Conversion uses format version "3.2" and a null kingdom, and the converted XML
                // is read back from the "dataInfo" key. If that key is missing, ruleXml becomes
                // null and the first parse below throws into the catch.
                Map<String, String> data = ParseRuleCommon.parseToFRule("3.2", null, ruleXml);
                ruleXml = MapUtil.getStr(data, "dataInfo");
            }

            // Read once and stamped below on rules, descriptions, explanations and
            // recommendations. The pack and the rule details get no tenant here.
            String tenantId = SecurityUtils.getCurrentUserTenantId();


            // Flat list of maps: a namespace entry, one map per second-level element, and a
            // {"data": xml} map for each element named "...Rule". Only toObject for the FRulePack
            // reads it.
            List<Map> parse = parse(ruleXml);
            // 获取描述Descriptions 下面的Description
            List<String> stringList = praseDescription(ruleXml);
            // 获取到Descriptions 下面的id abstracts、references、tips有需要解析入库
            List<FRuleDescription> describeList = (List<FRuleDescription>) describe(FRuleDescription.class, stringList);

            //解析explanation 用于入库
            List<String> strings = packageExplanation(ruleXml);
            // 解析出来的explanation 获取到用于入库的数据
            List<Map<String, String>> explanationStr = explanationToMap(strings);
            // Each map holds explanationId, explanation and any other attributes. They land in
            // FRuleExplanation fields of the same name, ignoring case; keys with no matching field
            // are dropped.
            List<FRuleExplanation> fRuleExplanationList = (List<FRuleExplanation>) packageFRuleExplanationAndRecommendations(FRuleExplanation.class, explanationStr);

            // 生成RulePack
            FRulePack fRulePack = (FRulePack) toObject(FRulePack.class, parse);

            // 解析recommendations 获取Recommendation入库数据
            List<String> recommendationsStr = packageRecommendations(ruleXml);
            // Each Recommendations element becomes a map with recommendationId, recommendation and
            // its other attributes, mirroring the explanation path above.
            List<Map<String, String>> mapList = recommendationsToMap(recommendationsStr);
            // The generic copier is shared by both entity types, so FRuleRecommendation fields
            // must be named like these keys to be filled.
            List<FRuleRecommendation> fRuleRecommendationList = (List<FRuleRecommendation>) packageFRuleExplanationAndRecommendations(FRuleRecommendation.class, mapList);

            // rule规则数据入库 - 所有Rule
            List<String> ruleList = parsrRule(ruleXml);
            // One FRule per serialized rule element. Its data field holds the rule's child
            // elements joined as XML, and id and rulePackId stay unset for the loops below.
            List<FRule> fRuleList = (List<FRule>) toRuleObje(ruleList, FRule.class);
            // Built in step with fRuleList so that every detail row points at the id generated for
            // its rule.
            List<FRuleDetail> fRuleDetailList = new ArrayList<>();

            // The audit entry uses the rule id and category parsed from the XML, and it is written
            // before the rows are inserted. An insert failing later still returns 0 through the
            // catch.
            for (FRule fRule : fRuleList) {
                // 插入操作日志
                auditLogger.logCreateEvent("规则库管理", String.format("新建【%s】规则，ID号为【%s】", fRule.getVulnCategory(), fRule.getRuleId()), String.format("新建【%s】规则，ID号为【%s】;\n", fRule.getVulnCategory(), fRule.getRuleId()));
                // A fresh random UUID becomes the primary key. The same value is set as the
                // detail's ruleId, which links the two tables; the XML's own rule id stays in
                // fRule.ruleId.
                String s = UUID.randomUUID().toString();
                fRule.setId(s);
                fRule.setTenantId(tenantId);
                // Throws when no user is logged in, and that aborts the whole import into the
                // catch. It is called twice per rule, once for creator and once for last editor.
                fRule.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
                fRule.setUpdateLogin(SecurityUtils.getCurrentUserLoginOrException());
                // Rows imported through this path are marked as user-created rather than built in.
                fRule.setIsBuiltin(false);

                // 赋值规则详情
                FRuleDetail fRuleDetail = new FRuleDetail();
                fRuleDetail.setRuleId(s);
                // The detail row repeats the rule's concatenated child XML, so the same text is
                // stored in both tables.
                fRuleDetail.setData(fRule.getData());
                fRuleDetailList.add(fRuleDetail);
            }
            // 给插入的描述详情和规则详情添加rulePackId,便于做为筛选条件
            for (FRuleDescription fRuleDescription : describeList) {
                fRuleDescription.setTenantId(tenantId);
                // If the pack XML carried no rulePackId, this is null. The description rows are
                // still inserted, while the pack row itself is skipped further down.
                fRuleDescription.setRulePackId(fRulePack.getRulePackId());
            }

            // toRuleObje skips rulePackId on purpose, so this loop is the only place rules get
            // their pack.
            for (FRule fRule : fRuleList) {
                fRule.setRulePackId(fRulePack.getRulePackId());
            }

            for (FRuleExplanation fRuleExplanation : fRuleExplanationList) {
                fRuleExplanation.setTenantId(tenantId);
                fRuleExplanation.setRulePackId(fRulePack.getRulePackId());
            }

            for (FRuleRecommendation fRuleRecommendation : fRuleRecommendationList) {
                fRuleRecommendation.setTenantId(tenantId);
                fRuleRecommendation.setRulePackId(fRulePack.getRulePackId());
            }
            // 插入规则
            if (fRuleList.size() > 0) {
                // Each batch insert is skipped for an empty list, so a pack lacking one kind of
                // element issues no statement for that table.
                parsingRulesMapper.addFRule(fRuleList);
            }
            // 插入描述详情
            if (describeList.size() > 0) {
                parsingRulesMapper.addFRuleDescription(describeList);
            }
            //  插入规则详情
            if (fRuleDetailList.size() > 0) {
                parsingRulesMapper.addFRuleDetail(fRuleDetailList);
            }
            //  插入Explanation
            if (fRuleExplanationList.size() > 0) {
                parsingRulesMapper.addFRuleExplanation(fRuleExplanationList);
            }
            //  插入FRulePack
            if (!Strings.isBlank(fRulePack.getRulePackId())) {
                // Strings.isBlank treats null and whitespace alike. A pack without a usable
                // rulePackId is not inserted, but its rules, descriptions and other rows still
                // are.
                parsingRulesMapper.addFRulePack(fRulePack);
            }
            //  插入Recommendations
            if (fRuleRecommendationList.size() > 0) {
                parsingRulesMapper.addFRuleRecommendation(fRuleRecommendationList);
            }

            // 1 signals that all batches were handed to the mapper without an exception.
            return 1;
        } catch (Exception e) {
            // The exception is swallowed here, so the transactional proxy would not see it.
            e.printStackTrace();
            // Without this flag the swallowed exception would let the transaction commit any
            // batches already inserted. With it, the whole import is undone.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            // 0 is the only failure signal returned to the caller.
            return 0;
        }
    }


    /**
     * 规则查看
     *
     * @param id
     * @param type
     * @return
     */
    @Override
    public FruleDetailPojo viewTheRules(String id, Integer type) {

        // The lookup passes the id, the caller's tenant and whether the caller holds ROLE_ADMIN.
        // How these narrow the row is decided in the mapper's query.
        RuleDataPojo ruleDataPojo = parsingRulesMapper.viewTheRules(id, SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));

        // A missing or out-of-scope rule yields null, with no exception.
        if (ruleDataPojo == null) {
            return null;
        }

        try {
            String element;
            // Mirrors the type switch in ruleParse and updateRule. Type 2 returns the stored form
            // through getRule; any other value converts it with parseToCRule. A null type throws
            // on unboxing and is handled by the catch below.
            if (type == 2) {
                element = ParseRuleCommon.getRule(ruleDataPojo);
            } else {
                element = ParseRuleCommon.parseToCRule(ruleDataPojo);
            }

            FruleDetailPojo fruleDetailPojo = new FruleDetailPojo();
            fruleDetailPojo.setData(element);
            // Carries the rule id stored on the row, not the lookup key passed in.
            fruleDetailPojo.setRuleId(ruleDataPojo.getRuleId());

            return fruleDetailPojo;

        } catch (Exception e) {
            // Conversion errors are logged, and the method then returns null, the same result as a
            // missing rule, so callers cannot tell the two apart.
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Replaces one rule's fields and its detail text by primary key, returning 1 on success and 0
     * on any failure after marking the transaction for rollback.
     */
    @Override
    public Integer updateRule(String ruleStr, String id, Integer type) {
        try {
            // Looked up by the generated primary key that ruleParse assigned. The old row supplies
            // format version, kingdom and the names used in the audit entry.
            FRule oldFRule = parsingRulesMapper.findById(id);
            if (oldFRule == null) {
                // Thrown inside the try, so the catch below turns it into a return of 0 rather
                // than an HTTP error.
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "找不到该规则信息");
            }

            if (type != 2) {
                // Unlike import, conversion here uses the stored rule's own format version and
                // kingdom instead of the fixed "3.2".
                Map<String, String> data = ParseRuleCommon.parseToFRule(oldFRule.getFormatVersion(), oldFRule.getVulnKingdom(), ruleStr);
                ruleStr = MapUtil.getStr(data, "dataInfo");
            }

            // 转成Map
            Map<String, Object> elementMap = createElmentMap(ruleStr);
            // 替换数据 (修改数据)
            FRule fRule = (FRule) updateRuleData(FRule.class, elementMap);
            // Only data is filled; the mapper call supplies the rule id to match.
            FRuleDetail fRuleDetail = new FRuleDetail();
            // Holds the child elements of the new root joined with "\n", as built by
            // createElmentMap.
            fRuleDetail.setData(fRule.getData());

            // 将数据更新到数据库
            parsingRulesMapper.updateRule(fRule, id);
            // Runs after the rule update in the same transaction, so a failure here also rolls
            // back the rule row.
            parsingRulesMapper.updateRuledetail(fRuleDetail, id);
            // 记录修改日志
            auditLogger.logUpdateEvent("规则库管理", String.format("修改ID号为【%s】的【%s】规则", oldFRule.getRuleId(), oldFRule.getVulnCategory()), String.format("修改ID号为【%s】的【%s】规则;\n", oldFRule.getRuleId(), oldFRule.getVulnCategory()));
        } catch (Exception e) {
            // Any failure, including the not-found case above, ends here.
            e.printStackTrace();
            // Needed because the exception is swallowed; otherwise a rule update followed by a
            // failing detail update would commit.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return 0;
        }
        // Reached only when both updates and the audit call completed.
        return 1;
    }

    // 标签清单 Title 标签名 FRulePack表
    public static List<Map> parse(String ruleXml) throws DocumentException {
        // Accumulator shared with elementToparse, which appends to it while recursing. The order
        // is namespace map first, then element maps and "data" maps in document order.
        List<Map> rootList = new ArrayList<>();

        // 转换为 Document 类型
        Document document = parseXmlText(ruleXml);

        //  1.首先获取根元素
        Element rootElement = document.getRootElement();

        // Fortify     标签命名空间的定义在xml文档根元素中，根元素
        String namespaceURI = rootElement.getNamespaceURI();
        //分割URL
        String[] split = namespaceURI.split(":");
        // 一级标签
        Map<String, Object> namespaceURIMap = new LinkedHashMap<>();
        // 获取一级标签的名称 Fortify                 标签  xmlns://www.fortifysoftware.com/schema/rulepack
        namespaceURIMap.put(split[0], namespaceURI);
        rootList.add(namespaceURIMap);

        // 标签元素 <RulePack></RulePack>
        // 遍历出根元素 下面所有的 二级 标签
        List<Element> elements = rootElement.elements();

        // For each second-level element: attributes go into a map, non-blank text wins over
        // children, and otherwise the children are parsed recursively under the element's name.
        for (Element element : elements) {
            // 获取二级标签 下面的 属性标签
            List<Attribute> attributes = element.attributes();

            // 判断是否有属性
            if (attributes.size() > 0) {

                // LinkedHashMap keeps attributes in document order, which decides which key
                // toObject meets first.
                Map<String, Object> elementMap = new LinkedHashMap<>();

                // 遍历属性标签
                for (Attribute attribute : attributes) {
                    //   获取属性名称 put到Map里面
                    elementMap.put(attribute.getName(), attribute.getValue());
                }
                // 获取到二级标签的text，判断二级标签是否有文本 例如<MetaInformation></MetaInformation>
                String text = element.getText();

                //  判断二级标签是否有文本，如果有
                if (StringUtils.isNotBlank(text) && text != null) {
                    // 获取二级标签的名称 put到Map 里面
                    elementMap.put(element.getName(), text);
                    // 将 一级标签的名称 put到List0 里面
                    rootList.add(elementMap);
                } else {

                    // 获取二级下面的下级标签(具有二级标签名称的标签)
                    List<Element> childElements = element.elements();
                    // 判断是否存在下级标签
                    if (childElements.size() > 0) {
                        // Children are parsed into this list and stored under the parent's name,
                        // and the parent map is then added to rootList.
                        List<Map<String, Object>> elementList = new ArrayList<>();
                        for (Element childElement : childElements) {
                            // The suffix check is case-sensitive: "ExampleRule" matches,
                            // "Examplerule" does not. A matching child adds a "data" map and is
                            // also parsed like any other child.
                            if (childElement.getName().endsWith("Rule")) {
                                Map<String, Object> dataMap = new LinkedHashMap<>();
                                String s = childElement.asXML();
                                dataMap.put("data", s);
                                rootList.add(dataMap);
                            }

                            // 对下级标签 进行类似二级标签的解析
                            Map<String, Object> map = elementToparse(childElement, rootList);
                            // 将解析出来的 下级标签 put到List List <Map<String,Object>>类型
                            elementList.add(map);
                        }
                        // 将二级标签的名称 为key     ,将解析出来的 下级标签 List<Map<String,Object>> 为value
                        elementMap.put(element.getName(), elementList);
                        // 将 一级标签的名称 put到List0 里面
                        rootList.add(elementMap);
                    } else {
                        // An element with attributes but no text or children is still added,
                        // holding only its attributes.
                        rootList.add(elementMap);
                    }
                }
            } else {
                // Elements without attributes follow the same text-or-children rule. Only the text
                // case adds its map to rootList.
                String text = element.getText();
                Map<String, Object> elementMap = new LinkedHashMap<>();
                // 判断二级标签是否有文本，如果有
                if (StringUtils.isNotBlank(text) && text != null) {
                    // 获取二级标签的名称 put到Map 里面
                    elementMap.put(element.getName(), text);
                    // 将Map put到List
                    rootList.add(elementMap);
                } else {
                    // 获取二级下面的下级标签(对象标签)
                    List<Element> childElements = element.elements();


                    // 判断是否存在下级标签
                    if (childElements.size() > 0) {
                        // The map built in this branch is not added to rootList. For an
                        // attribute-less parent, only "data" maps pushed during the loop, and any
                        // added deeper in the recursion, reach the result.
                        List<Map<String, Object>> childMaps = new ArrayList<>();
                        for (Element childElement : childElements) {
                            if (childElement.getName().endsWith("Rule")) {
                                Map<String, Object> dataMap = new LinkedHashMap<>();
                                String s = childElement.asXML();
                                dataMap.put("data", s);
                                rootList.add(dataMap);
                            }

                            // 对下级标签 进行类似二级标签的解析
                            Map<String, Object> map = elementToparse(childElement, rootList);
                            // 将解析出来的 下级标签 put到List List <Map<String,Object>>类型
                            childMaps.add(map);
                        }
                        // 将二级标签的名称 为key     ,将解析出来的 下级标签 List<Map<String,Object>> 为value
                        elementMap.put(element.getName(), childMaps);


                    }
                }
            }
        }

        // Callers read only the String, Map and List values inside these maps; the list's order
        // sets first-match priority in toObject.
        return rootList;
    }

    /**
     * 解析 下级标签
     *
     * @param element
     * @return
     */
    public static Map<String, Object> elementToparse(Element element, List<Map> rootList) {
        // 获取下级标签 下面的 属性标签
        List<Attribute> attributes = element.attributes();

        // 判断是否有属性
        if (attributes.size() > 0) {

            // Attributes first, then either the text under the element's name or its children, so
            // a name clash with an attribute is overwritten by the text.
            Map<String, Object> elementMap = new LinkedHashMap<>();

            // 遍历属性标签
            for (Attribute attribute : attributes) {
                //   获取属性名称 put到Map里面
                elementMap.put(attribute.getName(), attribute.getValue());
            }
            // 获取到下级标签的text，判断下级标签是否有文本 例如<MetaInformation></MetaInformation>
            String text = element.getText();


            //  判断下级标签是否有文本，如果有
            if (StringUtils.isNotBlank(text) && text != null) {
                // 获取下级标签的名称 put到Map 里面
                elementMap.put(element.getName(), text);

            } else {

                // 获取下级标签下面的下级标签(具有下级标签名称的标签)
                List<Element> childElements = element.elements();
                // 判断是否存在下级标签
                if (childElements.size() > 0) {
                    // Recursion depth follows the XML nesting with no limit; every level may push
                    // "data" maps into the shared rootList.
                    List<Map<String, Object>> elementList = new ArrayList<>();
                    for (Element childElement : childElements) {
                        // Same case-sensitive suffix test as in parse, so a rule nested at any
                        // depth is serialized whole into a "data" map.
                        if (childElement.getName().endsWith("Rule")) {
                            Map<String, Object> dataMap = new LinkedHashMap<>();
                            String s = childElement.asXML();
                            dataMap.put("data", s);
                            rootList.add(dataMap);
                        }
                        // 对下下级标签 进行类似二级标签的解析
                        Map<String, Object> map = elementToparse(childElement, rootList);
                        // 将解析出来的 下下级标签 put到List List <Map<String,Object>>类型
                        elementList.add(map);
                    }
                    // 将下级标签的名称 为key     ,将解析出来的 下下级标签 List<Map<String,Object>> 为value
                    elementMap.put(element.getName(), elementList);

                }
            }
            // An element with neither text nor children returns its attributes only.
            return elementMap;
        } else {
            // No attributes: the map holds the text, the nested child list, or nothing at all.
            String text = element.getText();
            Map<String, Object> elementMap = new LinkedHashMap<>();
            // 判断下级标签是否有文本，如果有
            if (StringUtils.isNotBlank(text) && text != null) {
                // 获取下级标签的名称 put到Map 里面
                elementMap.put(element.getName(), text);
            } else {
                // 获取下级下面的下级标签(对象标签)
                List<Element> childElements = element.elements();


                // 判断是否存在下级标签
                if (childElements.size() > 0) {
                    // A child with neither text nor children contributes an empty map to this
                    // list.
                    List<Map<String, Object>> childMaps = new ArrayList<>();
                    for (Element childElement : childElements) {
                        if (childElement.getName().endsWith("Rule")) {
                            Map<String, Object> dataMap = new LinkedHashMap<>();
                            String s = childElement.asXML();
                            dataMap.put("data", s);
                            rootList.add(dataMap);
                        }
                        // 对下级标签 进行类似二级标签的解析
                        Map<String, Object> map = elementToparse(childElement, rootList);
                        // 将解析出来的 下级标签 put到List List <Map<String,Object>>类型
                        childMaps.add(map);
                    }
                    // 将下级标签的名称 为key     ,将解析出来的 下级标签 List<Map<String,Object>> 为value
                    elementMap.put(element.getName(), childMaps);


                }
            }
            // The caller adds the returned map to its own child list; this method only pushes
            // "data" maps into rootList.
            return elementMap;
        }
    }


    /**
     * 解析出来的 清单标签 给实体类赋值
     *
     * @param mapList
     * @param clazz
     * @return
     * @throws Exception
     */
    public static Object toObject(Class<?> clazz, List<Map> mapList) throws Exception {
        // newInstance needs an accessible no-argument constructor, and a failure propagates to
        // ruleParse's catch.
        Object o = clazz.newInstance();
        // Only fields declared on the class itself are filled; inherited ones are ignored.
        Field[] declaredFields = clazz.getDeclaredFields();

        // Each field is searched independently across all maps in list order, so the same key can
        // fill several fields of matching name.
        for (Field declaredField : declaredFields) {
            boolean b = false;

            declaredField.setAccessible(true);
            // The primary key is never taken from the XML.
            if (declaredField.getName().equalsIgnoreCase("Id")) {
                continue;
            }

            List<Map<String, Object>> list = new ArrayList<>();

            // Scans the maps in rootList order and stops at the first map that yields a value for
            // this field.
            for (Map map : mapList) {
                Set<String> set = map.keySet();
                for (String s : set) {
                    // Direct String values match when the key equals the field name ignoring case,
                    // e.g. key "RulePackID" fills field "rulePackId".
                    if (map.get(s) instanceof String) {
                        if (s.equalsIgnoreCase(declaredField.getName())) {
                            // "activated" is converted with new Boolean, which is true only for
                            // "true" ignoring case. Because the loop continues without setting b,
                            // the last matching map in the list decides the value.
                            if (declaredField.getName().equalsIgnoreCase("activated")) {
                                String o1 = (String) map.get(s);
                                Boolean aBoolean = new Boolean(o1);
                                declaredField.set(o, aBoolean);
                                continue;
                            } else {
                                // Other fields take the first String match, and b ends the scan
                                // for this field.
                                declaredField.set(o, map.get(s));
                                b = true;
                                break;
                            }
                        }
                    }


                    // For a Map value, inquireKey is run on the enclosing map, so only String
                    // entries at that map's top level can match.
                    if (map.get(s) instanceof Map) {
                        Map o1 = (Map) map.get(s);
                        String value = inquireKey(map, declaredField);
                        if (value == null) {
                            continue;
                        }
                        declaredField.set(o, value);
                        b = true;
                        break;
                    }

                    // For a List value the nested maps are searched depth first, and the first
                    // non-null hit is assigned.
                    if (map.get(s) instanceof List) {
                        List o1 = (List) map.get(s);
                        String value = inquireKey(o1, declaredField);
                        if (value == null) {
                            continue;
                        }
                        declaredField.set(o, value);
                        b = true;
                        break;
                    }
                }
                // b is reset before leaving so the next map scan starts clean; it is recreated per
                // field anyway.
                if (b) {
                    b = false;
                    break;
                }
            }
        }
        return o;
    }

    /**
     * 递归遍历  给实体类 属性赋值
     *
     * @param
     * @param field
     * @return
     */
    public static String inquireKey(Map map, Field field) {
        // Returns the first String value whose key equals the field name ignoring case, scanning
        // this map's own entries in iteration order. It returns null when nothing matches.
        field.setAccessible(true);
        Set<String> set = map.keySet();
        for (String s : set) {

            if (map.get(s) instanceof String) {
                if (s.equalsIgnoreCase(field.getName())) {
                    return (String) map.get(s);

                } else if (map.get(s) instanceof Map) {
                    Map o = (Map) map.get(s);
                    String values = inquireKey(map, field);
                    if (values != null) {
                        return values;
                    }
                } else if (map.get(s) instanceof List) {
                    List o = (List) map.get(s);
                    String value = inquireKey(o, field);
                    if (value != null) {
                        return value;
                    }

                }
            }
        }
        return null;
    }


    /**
     * 给实体类 属性赋值
     *
     * @param mapList
     * @param field
     * @return
     */
    public static String inquireKey(List<Map> mapList, Field field) {
        // Walks the maps in list order. A matching String key returns its value, a Map value is
        // searched with the Map overload, and a List value is searched recursively, so the first
        // hit in depth-first order wins; null if none.
        field.setAccessible(true);

        for (Map map : mapList) {
            Set<String> set = map.keySet();
            for (String s : set) {
                if (map.get(s) instanceof String) {
                    if (s.equalsIgnoreCase(field.getName())) {
                        return (String) map.get(s);
                    }
                } else if (map.get(s) instanceof Map) {
                    Map o = (Map) map.get(s);
                    String key = inquireKey(o, field);
                    if (key != null) {
                        return key;
                    }
                } else if (map.get(s) instanceof List) {
                    List o = (List) map.get(s);
                    String value = inquireKey(o, field);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        return null;
    }

    //规则数据
    public static List<String> parsrRule(String ruleXml) throws Exception {
        // 转换为 Document 类型
        Document document = parseXmlText(ruleXml);
        //  1.首先获取根元素
        Element rootElement = document.getRootElement();
        // Fortify     标签命名空间的定义在xml文档根元素中，根元素
        String namespaceURI = rootElement.getNamespaceURI();

        // Collects each rule element as an XML string with the fixed default-namespace declaration
        // stripped, ready for toRuleObje.
        List<String> mapList = new ArrayList<>();

        // A root that is itself a rule is stored alone, so both a single rule and a full pack are
        // accepted.
        if (rootElement.getName().endsWith("Rule")) {
            String s = rootElement.asXML();
            // replaceAll removes the declaration text that asXML emits for the default namespace.
            // Without this, every stored rule would repeat it.
            mapList.add(s.replaceAll("xmlns=\"xmlns://www.fortifysoftware.com/schema/rules\"", ""));

        } else {

            // 遍历出根元素 下面所有的 二级 标签
            List<Element> elements = rootElement.elements();
            // Second-level rule elements are kept directly; any other element is searched below
            // through ruleParse.
            for (Element element : elements) {
                if (element.getName().endsWith("Rule")) {
                    String s = element.asXML();
                    mapList.add(s.replaceAll("xmlns=\"xmlns://www.fortifysoftware.com/schema/rules\"", ""));
                } else {
                    List<Element> childElements = element.elements();
                    if (childElements.size() > 0) {
                        for (Element childElement : childElements) {
                            ruleParse(childElement, mapList, namespaceURI);
                        }
                    }
                }
            }
        }
        return mapList;
    }

    /**
     * Depth-first search that stops descending at the first element on a branch whose name ends
     * with "Rule". A rule nested inside another rule is therefore stored only as part of its
     * parent's XML.
     */
    public static void ruleParse(Element element, List<String> mapList, String url) {
        if (element.getName().endsWith("Rule")) {
            String s = element.asXML();
            mapList.add(s.replaceAll("xmlns=\"xmlns://www.fortifysoftware.com/schema/rules\"", ""));
        } else {
            List<Element> elements = element.elements();
            if (elements.size() > 0) {
                for (Element childElement : elements) {
                    ruleParse(childElement, mapList, url);
                }
            }
        }
    }


    /**
     * 给实体类Rule，RuleDetail 属性赋值
     *
     * @param list
     * @param clazz
     * @return
     * @throws Exception
     */
    public static List<?> toRuleObje(List<String> list, Class<?> clazz) throws Exception {
        // One entity per rule string, in the order parsrRule found them.
        List<Object> mapList = new ArrayList<>();
        for (String doc : list) {
            Map<String, Object> ruleMap = new LinkedHashMap<>();
            Document document = DocumentHelper.parseText(doc);
            //  1.首先获取根元素
            Element rootElement = document.getRootElement();
            //单独处理Rule 存入data
            StringBuilder ruleData = new StringBuilder();
            // 获取下级元素
            List<Element> ele = rootElement.elements();

            // data is every child element's XML followed by "\r\n". For two children <A/> and
            // <B/>, it becomes "<A/>\r\n<B/>\r\n".
            for (Element element : ele) {
                String s = element.asXML();
                ruleData.append(s);
                ruleData.append("\r\n");
            }
            //存入data
            ruleMap.put("data", ruleData.toString());
            // ruleType 存入数据
            ruleMap.put("ruleType", rootElement.getName());
            // 根元素属性 存入数据
            List<Attribute> attributes = rootElement.attributes();

            // 判断是否有属性
            if (attributes.size() > 0) {
                // 遍历属性标签
                for (Attribute attribute : attributes) {
                    //   获取属性名称 put到Map里面
                    if (attribute.getName().equalsIgnoreCase("ref")) {
                        // A ref attribute on the rule root is renamed to descriptionId; every
                        // other attribute keeps its own name.
                        ruleMap.put("descriptionId", attribute.getValue());
                    } else {
                        ruleMap.put(attribute.getName(), attribute.getValue());
                    }
                }
            }

            // 获取到Rule元素的text 判断有无text数据
            String doctext = rootElement.getText();

            //  判断Rule元素是否有文本，如果有
            if (StringUtils.isNotBlank(doctext) && doctext != null) {
                // 获取Rule的元素名称 put到Map 里面
                ruleMap.put(rootElement.getName(), rootElement.getText());
            } else {
                // 获取Rule下面的下级标签
                List<Element> elementList = rootElement.elements();

                // 判断是否存在下级标签
                if (elementList.size() > 0) {

                    // Each child adds its text under its own name or a list of nested maps. Later
                    // children with the same name overwrite earlier ones in ruleMap.
                    for (Element element : elementList) {
                        List<Attribute> attributesList = element.attributes();
                        Map<String, Object> chiMap = new LinkedHashMap<>();
                        // 判断是否有属性
                        if (attributesList.size() > 0) {
                            // 遍历属性标签
                            if (element.getName().equalsIgnoreCase("Description")) {
                                for (Attribute attribute : attributesList) {
                                    //   获取属性名称 put到Map里面
                                    if (attribute.getName().equalsIgnoreCase("ref")) {
                                        // A Description child's ref also becomes descriptionId,
                                        // overwriting any value taken from the root.
                                        ruleMap.put("descriptionId", attribute.getValue());
                                    } else {
                                        ruleMap.put(attribute.getName(), attribute.getValue());
                                    }
                                }
                            } else {
                                for (Attribute attribute : attributesList) {
                                    //   获取属性名称 put到Map里面
                                    chiMap.put(attribute.getName(), attribute.getValue());
                                }
                            }
                        }

                        // 获取到下级标签的text，判断下级标签是否有文本 例如<MetaInformation></MetaInformation>
                        String chitext = element.getText();


                        //  判断下级标签是否有文本，如果有
                        if (StringUtils.isNotBlank(chitext) && chitext != null) {
                            // 获取下级标签的名称 put到Map 里面
                            ruleMap.put(element.getName(), chitext);
                        } else {

                            // Children without text are expanded with toRule, which renames ref on
                            // Explanation and Recommendations elements.
                            List<Element> elements = element.elements();
                            if (elements.size() > 0) {
                                List<Map<String, Object>> children = new ArrayList<>();
                                for (Element chiElement : elements) {

                                    Map<String, Object> objectMap = toRule(chiElement);
                                    children.add(objectMap);
                                }
                                ruleMap.put(element.getName(), children);
                            }


                        }
                    }
                }
            }
            // A fresh instance is created per rule; fields with no matching key keep their
            // defaults.
            Object o2 = clazz.newInstance();

            Field[] declaredFields = clazz.getDeclaredFields();

            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                // Left for ruleParse, which generates id and sets the pack id afterwards.
                if (declaredField.getName().equalsIgnoreCase("id") || declaredField.getName().equalsIgnoreCase("rulePackId")) {
                    continue;
                }
                Set<String> strings = ruleMap.keySet();

                // Keys are scanned in insertion order, data and ruleType first, then attributes,
                // then children. The first key that yields a value wins.
                for (String string : strings) {
                    if (ruleMap.get(string) instanceof String) {
                        if (string.equalsIgnoreCase(declaredField.getName())) {
                            declaredField.set(o2, ruleMap.get(string));
                            break;
                        }
                    } else if (ruleMap.get(string) instanceof Map) {
                        Map o1 = (Map) ruleMap.get(string);
                        String value = inquireKey(ruleMap, declaredField);
                        if (value != null) {
                            declaredField.set(o2, value);
                            break;
                        }
                    } else if (ruleMap.get(string) instanceof List) {
                        List o1 = (List) ruleMap.get(string);
                        String value = inquireKey(o1, declaredField);
                        if (value != null) {
                            declaredField.set(o2, value);
                            break;

                        }

                    }
                }
            }
            mapList.add(o2);
        }
        return mapList;

    }

    /**
     * Recursive map of one element: attributes, then text under the element's name or a list of
     * child maps. Text takes precedence over children.
     */
    public static Map<String, Object> toRule(Element element) {

        List<Attribute> attributesList = element.attributes();
        Map<String, Object> chiMap = new LinkedHashMap<>();
        // 判断是否有属性
        if (attributesList.size() > 0) {
            // 遍历属性标签
            if (element.getName().equalsIgnoreCase("Recommendations")) {

                for (Attribute attribute : attributesList) {
                    //   获取属性名称 put到Map里面
                    if (attribute.getName().equalsIgnoreCase("ref")) {
                        // A Recommendations ref becomes recommendationId and an Explanation ref
                        // becomes explanationId, so references reach FRule fields of those names.
                        chiMap.put("recommendationId", attribute.getValue());
                    } else {
                        chiMap.put(attribute.getName(), attribute.getValue());
                    }
                }
            } else if (element.getName().equalsIgnoreCase("Explanation")) {
                for (Attribute attribute : attributesList) {
                    //   获取属性名称 put到Map里面
                    if (attribute.getName().equalsIgnoreCase("ref")) {
                        chiMap.put("explanationId", attribute.getValue());
                    } else {
                        chiMap.put(attribute.getName(), attribute.getValue());
                    }
                }
            } else {
                for (Attribute attribute : attributesList) {
                    //   获取属性名称 put到Map里面
                    chiMap.put(attribute.getName(), attribute.getValue());
                }
            }
        }
        // 获取到下级标签的text，判断下级标签是否有文本 例如<MetaInformation></MetaInformation>
        String text = element.getText();

        //  判断下级标签是否有文本，如果有
        if (StringUtils.isNotBlank(text) && text != null) {
            // 获取下级标签的名称 put到Map 里面
            chiMap.put(element.getName(), text);
        } else {
            // Empty elements with no attributes return an empty map.
            List<Element> elements = element.elements();
            if (elements.size() > 0) {
                List<Map<String, Object>> list = new ArrayList<>();

                for (Element childElement : elements) {
                    Map<String, Object> map = toRule(childElement);
                    list.add(map);
                }
                chiMap.put(element.getName(), list);
            }

        }
        return chiMap;
    }


    //描述信息标签Description
    public static List<String> praseDescription(String ruleXml) throws Exception {
        // Collects each Description element found directly inside any Descriptions element below
        // the root. The root itself is not tested.
        List<String> list = new ArrayList<>();

        Document document = parseXmlText(ruleXml);

        Element rootElement = document.getRootElement();

        List<Element> elements = rootElement.elements();
        for (Element element : elements) {
            // Inside a Descriptions block only direct Description children are taken; nothing
            // deeper in that block is searched.
            if (element.getName().equalsIgnoreCase("Descriptions")) {
                List<Element> chiElements = element.elements();
                for (Element chiElement : chiElements) {
                    if (chiElement.getName().equalsIgnoreCase("Description")) {
                        String s = chiElement.asXML();
                        list.add(s);
                    }
                }
            } else {
                // Any other element is searched further down for Descriptions blocks.
                List<Element> chiElements = element.elements();
                if (chiElements.size() > 0) {
                    parsepraseDescription(chiElements, list);
                }
            }
        }
        return list;
    }

    /**
     * Same rule as praseDescription, applied recursively to every depth.
     */
    public static void parsepraseDescription(List<Element> elementList, List<String> list) {
        for (Element element : elementList) {
            if (element.getName().equalsIgnoreCase("Descriptions")) {
                List<Element> chiElements = element.elements();
                for (Element chiElement : chiElements) {
                    if (chiElement.getName().equalsIgnoreCase("Description")) {
                        String s = chiElement.asXML();
                        list.add(s);
                    }
                }
            } else {
                List<Element> chiElements = element.elements();
                if (chiElements.size() > 0) {
                    parsepraseDescription(chiElements, list);
                }
            }
        }
    }

    /**
     * 解析描述信息
     *
     * @param clazz FRuleDescription.class
     * @param list  Descriptions标签下的Description
     * @return
     * @throws Exception
     */
    public static List<?> describe(Class clazz, List<String> list) throws Exception {
        // Builds one entity per Description string; attribute and child names decide which fields
        // are filled.
        List<Object> objects = new ArrayList<>();
        for (String text : list) {
            Object o = clazz.newInstance();

            // 转换为 Document 类型
            Document document = DocumentHelper.parseText(text);
            // 根元素

            Element rootElement = document.getRootElement();

            Field[] declaredFields = clazz.getDeclaredFields();

            for (Field declaredField : declaredFields) {

                declaredField.setAccessible(true);

                // Left empty here; ruleParse assigns the pack id, and id stays unset.
                if (declaredField.getName().equalsIgnoreCase("id") || declaredField.getName().equalsIgnoreCase("rulePackId")) {
                    continue;
                }
                List<Attribute> attributes = rootElement.attributes();
                for (Attribute attribute : attributes) {
                    // The id attribute goes only to the descriptionId field; other attributes fill
                    // fields with the same name, ignoring case.
                    if (attribute.getName().equalsIgnoreCase("id")) {
                        if (!declaredField.getName().equalsIgnoreCase("descriptionId")) {
                            continue;
                        }
                        declaredField.set(o, attribute.getValue());
                        break;
                    } else if (attribute.getName().equalsIgnoreCase(declaredField.getName())) {
                        declaredField.set(o, attribute.getValue());
                        break;
                    }
                }

                // Child elements are matched on every field pass, so each field looks at all
                // children of the Description.
                List<Element> elements = rootElement.elements();
                for (Element element : elements) {
                    // References, Abstract and Tips are stored as serialized XML including their
                    // own tag. For example, <Abstract>x</Abstract> fills abstracts with exactly
                    // that string.
                    if (element.getName().equalsIgnoreCase("References")) {
                        if (declaredField.getName().equalsIgnoreCase("References")) {
                            if (element.getName().equalsIgnoreCase(declaredField.getName())) {
                                String s = element.asXML();
                                declaredField.set(o, s);
                            }
                        }
                    } else if (element.getName().equalsIgnoreCase("Abstract")) {
                        if (declaredField.getName().equalsIgnoreCase("abstracts")) {
                            String s = element.asXML();
                            declaredField.set(o, s);
                        }
                    } else if (element.getName().equalsIgnoreCase("Tips")) {
                        if (element.getName().equalsIgnoreCase(declaredField.getName())) {
                            String s = element.asXML();
                            declaredField.set(o, s);
                        }
                    } else {
                        // Any other child stores just its direct text in the field of the same
                        // name.
                        if (element.getName().equalsIgnoreCase(declaredField.getName())) {
                            declaredField.set(o, element.getText());
                        }
                    }
                }
            }
            objects.add(o);
        }
        return objects;
    }

    /**
     * 解析Explanation
     *
     * @param ruleXml
     * @return
     */
    public List<String> praseExplanation(String ruleXml) throws Exception {
        // 转换为 Document 类型
        Document document = parseXmlText(ruleXml);
        // Looks only at fixed depth: Explanation elements directly inside Descriptions directly
        // inside a second-level Rules element.
        List<String> list = new ArrayList<>();
        //  1.首先获取根元素
        Element rootElement = document.getRootElement();
        // 遍历出根元素 下面所有的 二级 标签
        List<Element> elements = rootElement.elements();
        for (Element element : elements) {
            if (element.getName().equalsIgnoreCase("Rules")) {
                List<Element> rules = element.elements();
                for (Element rule : rules) {
                    if (rule.getName().equalsIgnoreCase("Descriptions")) {
                        List<Element> descriptions = rule.elements();
                        for (Element description : descriptions) {
                            if (description.getName().equalsIgnoreCase("Explanation")) {
                                String s = description.asXML();
                                list.add(s);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 解析Explanation信息
     *
     * @param clazz FRuleExplanation.class
     * @param list  Explanation标签文本
     * @return
     * @throws Exception
     */
    public List<?> saveExplanation(Class clazz, List<String> list) throws Exception {
        // The result is typed as FRuleExplanation, so the cast below throws ClassCastException for
        // any other class.
        List<FRuleExplanation> classList = new ArrayList<>();
        for (String s : list) {
            Object o = clazz.newInstance();
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                // id and rulePackId are never taken from the XML.
                if (declaredField.getName().equalsIgnoreCase("id") || declaredField.getName().equalsIgnoreCase("rulePackId")) {
                    continue;
                }
                // The same string is parsed again for every field.
                Document document = DocumentHelper.parseText(s);
                Element rootElement = document.getRootElement();
                List<Attribute> attributes = rootElement.attributes();
                for (Attribute attribute : attributes) {
                    // id fills explanationId, and formatVersion fills the field of the same name.
                    if (attribute.getName().equalsIgnoreCase("id")) {

                        if (declaredField.getName().equalsIgnoreCase("explanationId")) {
                            declaredField.set(o, attribute.getValue());
                        }
                    } else if (attribute.getName().equalsIgnoreCase("formatVersion")) {
                        if (declaredField.getName().equalsIgnoreCase("formatVersion")) {
                            declaredField.set(o, attribute.getValue());
                        }
                    }
                }
                // Only direct text is stored as explanation; nested element text is not included.
                if (rootElement.getName().equalsIgnoreCase("Explanation")) {
                    if (declaredField.getName().equalsIgnoreCase("explanation")) {
                        String text = rootElement.getText();
                        declaredField.set(o, text);
                    }
                }
            }
            classList.add((FRuleExplanation) o);
        }
        return classList;
    }


    /**
     * Wraps arbitrary text as the body of a new <Rule> element and returns the result as markup.
     */
    public static String xmlParse(String xmlStr) throws DocumentException {

        // 支持String类型转xml
        System.out.println("xmlStr = " + xmlStr);
        // 创建节点
        Element rule = DocumentHelper.createElement("Rule");
        // setText stores the text as character data, so serialization escapes its markup. For
        // example, "<A>x</A>" serializes as "<Rule>&lt;A&gt;x&lt;/A&gt;</Rule>" before the
        // replacement below.
        rule.setText(xmlStr);
        String s = rule.asXML();
        // Unescapes only &lt; and &gt;, so the text becomes markup inside the Rule element; &amp;
        // and quotes stay escaped.
        String s1 = s.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        System.out.println("s1 = " + s1);
        return s1;

    }

    // 用于解析单个标签的xml文本 转为Sring类型
    public static String createXmltoStr(String ruleXml) throws Exception {
        // 创建节点
        Element rules = DocumentHelper.createElement("Rule");
        // Same wrapping as xmlParse, so "<A>x</A>" returns "<Rule><A>x</A></Rule>", without
        // printing.
        rules.setText(ruleXml);
        String s = rules.asXML();
        return s.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
    }

    /**
     * @param
     * @return
     * @Description 利用dom解析把规则基本信息文本转换为Map类型
     * @Param [ruleXml]
     */
    public static Map<String, Object> createElmentMap(String ruleXml) throws Exception {
        // HashMap does not keep document order, so when several keys could match a field,
        // updateRuleData meets them in hash order.
        Map<String, Object> ruleMap = new HashMap<>();
        // 转换为 Document 类型
        Document document = parseXmlText(ruleXml);
        // 获取根元素
        Element rootElement = document.getRootElement();

        // 获取下级元素
        List<Element> elements = rootElement.elements();
        //单独处理Rule 存入data
        StringBuilder stringBuilder = new StringBuilder();
        // data joins the children's XML with "\n", where toRuleObje uses "\r\n".
        for (Element element : elements) {
            String s = element.asXML();
            stringBuilder.append(s);
            stringBuilder.append("\n");
        }
        String s = stringBuilder.toString();
        //存入data
        ruleMap.put("data", s);
        // 继续获取子元素
        List<Element> chiElements = rootElement.elements();

        for (Element chiElement : chiElements) {


            // MetaInfo is still part of data above but contributes no fields.
            if (chiElement.getName().equalsIgnoreCase("MetaInfo")) {
                continue;
            }
            // 获取属性
            List<Attribute> attributes = chiElement.attributes();
            // Each child becomes a map of its attributes plus either its text under its name or a
            // map of grandchildren keyed by name.
            Map<String, Object> chiMap = new LinkedHashMap<>();
            // 判断是否可以获取属性
            if (attributes.size() > 0) {
                for (Attribute attribute : attributes) {
                    // As on import, a Description ref becomes descriptionId.
                    if (chiElement.getName().equalsIgnoreCase("Description")) {
                        if (attribute.getName().equalsIgnoreCase("ref")) {
                            chiMap.put("descriptionId", attribute.getValue());
                        } else {
                            chiMap.put(attribute.getName(), attribute.getValue());
                        }
                    } else {
                        chiMap.put(attribute.getName(), attribute.getValue());
                    }
                }
            }
            // 获取文本
            String text = chiElement.getText();

            if (StringUtils.isNotBlank(text) && text != null) {
                chiMap.put(chiElement.getName(), text);
                // Values stored in ruleMap are maps, so apart from data, updateRuleData reaches
                // them only through selectStr.
                ruleMap.put(chiElement.getName(), chiMap);

            } else {
                // 判断有无下级标签
                List<Element> chiElementList = chiElement.elements();
                if (chiElementList.size() > 0) {
                    Map<String, Object> grandson = new LinkedHashMap<>();
                    for (Element element : chiElementList) {
                        Map<String, Object> map = createMap(element);
                        // Grandchildren are keyed by name, so two siblings named the same keep
                        // only the last one.
                        grandson.put(element.getName(), map);
                    }
                    chiMap.put(chiElement.getName(), grandson);
                    ruleMap.put(chiElement.getName(), chiMap);
                } else {
                    // A child with neither text nor children is kept with just its attributes.
                    ruleMap.put(chiElement.getName(), chiMap);
                }

            }
        }
        return ruleMap;
    }

    /**
     * @param
     * @return
     * @Description 递归解析规则属性
     * @Param [element]
     */
    public static Map<String, Object> createMap(Element element) {
        // Same shape as toRule, but a Description ref is also renamed, to descriptionId.
        Map<String, Object> elementMap = new LinkedHashMap<>();
        // 获取属性
        List<Attribute> attributes = element.attributes();
        // 判断是否可以获取属性
        if (attributes.size() > 0) {
            if (element.getName().equalsIgnoreCase("Description")) {
                for (Attribute attribute : attributes) {
                    if (attribute.getName().equalsIgnoreCase("ref")) {
                        elementMap.put("descriptionId", attribute.getValue());
                    } else {
                        elementMap.put(attribute.getName(), attribute.getValue());
                    }
                }
            } else if (element.getName().equalsIgnoreCase("Explanation")) {
                for (Attribute attribute : attributes) {
                    if (attribute.getName().equalsIgnoreCase("ref")) {
                        elementMap.put("explanationId", attribute.getValue());
                    } else {
                        elementMap.put(attribute.getName(), attribute.getValue());
                    }
                }

            } else if (element.getName().equalsIgnoreCase("Recommendations")) {
                for (Attribute attribute : attributes) {
                    if (attribute.getName().equalsIgnoreCase("ref")) {
                        elementMap.put("recommendationId", attribute.getValue());
                    } else {
                        elementMap.put(attribute.getName(), attribute.getValue());
                    }
                }
            } else {
                for (Attribute attribute : attributes) {
                    elementMap.put(attribute.getName(), attribute.getValue());
                }
            }
        }
        // 获取文本
        String text = element.getText();

        // Non-blank text is stored under the element's own name and the children are not visited.
        if (StringUtils.isNotBlank(text) && text != null) {
            elementMap.put(element.getName(), text);
        } else {
            // 获取下级标签
            List<Element> elements = element.elements();
            if (elements.size() > 0) {
                List<Map<String, Object>> list = new ArrayList<>();

                for (Element grandsonElement : elements) {
                    Map<String, Object> map = createMap(grandsonElement);
                    list.add(map);
                }
                // Deeper levels become lists of maps, which selectStr(List) walks.
                elementMap.put(element.getName(), list);
            }

        }
        return elementMap;
    }


    /**
     * 更新规则基本信息
     *
     * @param
     * @return
     */
    public static Object updateRuleData(Class<?> clazz, Map<String, Object> map) throws Exception {
        // 获取实例化 对象
        Object o = clazz.newInstance();
        // 获取数据库类的所有属性
        Field[] declaredFields = clazz.getDeclaredFields();

        // 遍历 属性
        for (Field declaredField : declaredFields) {
            // Fields are filled from whatever keys occur in the new XML; the rest keep their
            // defaults.
            declaredField.setAccessible(true);
            // Neither key is taken from the XML; updateRule passes the id to the mapper
            // separately.
            if (declaredField.getName().equalsIgnoreCase("Id") || declaredField.getName().equalsIgnoreCase("rulePackId")) {
                continue;
            }

            // No break after a hit, so a later matching key overwrites an earlier one.
            Set<String> strings = map.keySet();
            for (String key : strings) {

                // Direct String matches cover data, e.g. the field data receives the joined
                // children's XML.
                if (map.get(key) instanceof String) {
                    if (declaredField.getName().equalsIgnoreCase(key)) {
                        declaredField.set(o, map.get(key));
                    }

                } else if (map.get(key) instanceof Map) {
                    Map o1 = (Map) map.get(key);
                    // The whole map is searched, not just this entry. For example,
                    // "<Rule><RuleID>R1</RuleID></Rule>" gives {"RuleID": {"RuleID": "R1"}}, which
                    // fills a field named ruleId with "R1".
                    String values = selectStr(map, declaredField);
                    if (StringUtils.isNotBlank(values) || values != null) {
                        declaredField.set(o, values);
                    }

                } else if (map.get(key) instanceof List) {
                    List<Map> list = (List) map.get(key);
                    // List values are searched depth first through their maps.
                    String s = selectStr(list, declaredField);
                    if (StringUtils.isNotBlank(s) || s != null) {
                        declaredField.set(o, s);
                    }
                }
            }
        }

        return o;
    }

    /**
     * 递归遍历
     */
    public static String selectStr(Map<String, Object> map, Field field) {
        // Depth-first search through nested maps and lists. It returns the first String value
        // whose key equals the field name ignoring case, or null.
        field.setAccessible(true);
        Set<String> strings = map.keySet();
        for (String key : strings) {
            if (map.get(key) instanceof String) {
                if (field.getName().equalsIgnoreCase(key)) {
                    String value = (String) map.get(key);
                    if (value != null) {
                        return value;
                    }
                }
            } else if (map.get(key) instanceof Map) {
                Map o = (Map) map.get(key);
                String s = selectStr(o, field);
                if (s != null) {
                    return s;
                }
            } else if (map.get(key) instanceof List) {
                List o = (List) map.get(key);
                String s = selectStr(o, field);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The list form of selectStr: maps in order, recursing into any Map or List value. The first
     * hit wins.
     */
    public static String selectStr(List<Map> mapList, Field field) {
        field.setAccessible(true);

        for (Map map : mapList) {
            Set<String> set = map.keySet();
            for (String s : set) {
                if (map.get(s) instanceof String) {
                    if (s.equalsIgnoreCase(field.getName())) {
                        return (String) map.get(s);
                    }
                } else if (map.get(s) instanceof Map) {
                    Map o = (Map) map.get(s);
                    String key = selectStr(o, field);
                    if (key != null) {
                        return key;
                    }
                } else if (map.get(s) instanceof List) {
                    List o = (List) map.get(s);
                    String value = selectStr(o, field);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }

        return null;
    }


    /**
     * 获取Descriptions下的Explanation 标签文本
     *
     * @return
     */
    public static List<String> packageExplanation(String conten) throws Exception {
        // Collects Explanation elements that sit directly inside a Descriptions element at any
        // depth below the root.
        List<String> list = new ArrayList<>();
        Document document = parseXmlText(conten);
        // 获取根元素
        Element rootElement = document.getRootElement();
        // 获取下级元素
        List<Element> elements = rootElement.elements();

        for (Element element : elements) {

            if (element.getName().equalsIgnoreCase("Descriptions")) {
                // 获取下级元素
                List<Element> chiElement = element.elements();
                if (chiElement.size() > 0) {
                    for (Element ele : chiElement) {
                        // Only direct children named Explanation are taken; other children of
                        // Descriptions are ignored.
                        PackeExplanationToStr(ele, list);
                    }
                }
            } else {
                List<Element> chiElement = element.elements();
                if (chiElement.size() > 0) {
                    for (Element ele : chiElement) {
                        selectDescriptions(ele, list);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Recursive search for Descriptions blocks, stopping at each one it finds.
     */
    public static void selectDescriptions(Element element, List<String> list) {
        if (element.getName().equalsIgnoreCase("Descriptions")) {
            // 获取下级元素
            List<Element> chiElement = element.elements();
            if (chiElement.size() > 0) {
                for (Element ele : chiElement) {
                    PackeExplanationToStr(ele, list);
                }
            }
        } else {
            List<Element> chiElement = element.elements();
            if (chiElement.size() > 0) {
                for (Element ele : chiElement) {
                    selectDescriptions(ele, list);
                }
            }
        }
    }


    /**
     * Appends the element's XML only when its name is Explanation, ignoring case.
     */
    public static void PackeExplanationToStr(Element element, List<String> list) {
        if (element.getName().equalsIgnoreCase("Explanation")) {
            String s = element.asXML();
            list.add(s);
        }
    }

    /**
     * 解析规则解释 转为Map
     *
     * @param list
     * @return
     * @throws DocumentException
     */
    public static List<Map<String, String>> explanationToMap(List<String> list) throws DocumentException {
        // Each Explanation becomes a flat map. For example, <Explanation
        // id="E1">text</Explanation> gives {"explanationId": "E1", "explanation": "text"}.
        List<Map<String, String>> mapList = new ArrayList<>();
        for (String s : list) {
            Document document = DocumentHelper.parseText(s);
            Element rootElement = document.getRootElement();
            List<Attribute> attributes = rootElement.attributes();
            Map<String, String> map = new HashMap<>();
            for (Attribute attribute : attributes) {
                // id is renamed so it fills explanationId and never the entity's primary key.
                if (attribute.getName().equalsIgnoreCase("id")) {
                    map.put("explanationId", attribute.getValue());
                } else {
                    map.put(attribute.getName(), attribute.getValue());
                }
            }
            String text = rootElement.getText();
            // getText returns only the element's direct text, without nested tags.
            map.put("explanation", text);
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Copies each map entry into the field of the same name, ignoring case; keys without a field
     * are dropped. Values are Strings, so a non-String field of that name throws and aborts the
     * import.
     */
    public static List<?> packageFRuleExplanationAndRecommendations(Class<?> clazz, List<Map<String, String>> mapList) throws Exception {
        List<Object> objectList = new ArrayList<>();
        for (Map<String, String> map : mapList) {
            Set<String> strings = map.keySet();
            Object o = clazz.newInstance();
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                for (String string : strings) {
                    if (declaredField.getName().equalsIgnoreCase(string)) {
                        declaredField.set(o, map.get(string));
                    }
                }
            }
            objectList.add(o);
        }

        return objectList;
    }

    /**
     * 获取Descriptions下的Recommendations 标签文本
     *
     * @return
     */
    public static List<String> packageRecommendations(String conten) throws Exception {
        // Collects Recommendations elements that sit directly inside a Descriptions element at any
        // depth below the root.
        List<String> list = new ArrayList<>();
        Document document = parseXmlText(conten);
        // 获取根元素
        Element rootElement = document.getRootElement();
        // 获取下级元素
        List<Element> elements = rootElement.elements();

        for (Element element : elements) {
            if (element.getName().equalsIgnoreCase("Descriptions")) {
                // 获取下级元素
                List<Element> chiElement = element.elements();
                if (chiElement.size() > 0) {
                    for (Element ele : chiElement) {
                        // Only direct children named Recommendations are taken from a Descriptions
                        // block.
                        PackeRecommendationsToStr(ele, list);
                    }
                }
            } else {
                List<Element> chiElement = element.elements();
                if (chiElement.size() > 0) {
                    for (Element ele : chiElement) {
                        selectDescriptionsTO(ele, list);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Recursive search for Descriptions blocks, matching selectDescriptions but collecting
     * Recommendations.
     */
    public static void selectDescriptionsTO(Element element, List<String> list) {
        if (element.getName().equalsIgnoreCase("Descriptions")) {
            // 获取下级元素
            List<Element> chiElement = element.elements();
            if (chiElement.size() > 0) {
                for (Element ele : chiElement) {
                    PackeRecommendationsToStr(ele, list);
                }
            }
        } else {
            List<Element> chiElement = element.elements();
            if (chiElement.size() > 0) {
                for (Element ele : chiElement) {
                    selectDescriptionsTO(ele, list);
                }
            }
        }
    }


    /**
     * Appends the element's XML only when its name is Recommendations, ignoring case.
     */
    public static void PackeRecommendationsToStr(Element element, List<String> list) {
        if (element.getName().equalsIgnoreCase("Recommendations")) {
            String s = element.asXML();
            list.add(s);
        }
    }

    /**
     * Each Recommendations element becomes {"recommendationId": id, "recommendation": direct text,
     * plus any other attributes}.
     */
    public static List<Map<String, String>> recommendationsToMap(List<String> list) throws DocumentException {
        List<Map<String, String>> mapList = new ArrayList<>();
        for (String s : list) {
            Document document = DocumentHelper.parseText(s);
            Element rootElement = document.getRootElement();
            List<Attribute> attributes = rootElement.attributes();
            Map<String, String> map = new HashMap<>();
            for (Attribute attribute : attributes) {
                // id is renamed so it fills recommendationId rather than a primary key.
                if (attribute.getName().equalsIgnoreCase("id")) {
                    map.put("recommendationId", attribute.getValue());
                } else {
                    map.put(attribute.getName(), attribute.getValue());
                }
            }
            String text = rootElement.getText();
            // Direct text only; nested tags inside Recommendations are left out.
            map.put("recommendation", text);
            mapList.add(map);
        }
        return mapList;
    }

    // 解析外部传入的xml文本，禁止加载外部实体和外部DTD
    private static Document parseXmlText(String text) throws DocumentException {
        // A new reader per call, so feature settings never leak between parses.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // setFeature throws when the underlying SAX parser does not recognize a feature.
            // Wrapping it keeps every caller on DocumentException.
            throw new DocumentException(e.getMessage(), e);
        }
        // A null text makes the StringReader constructor throw NullPointerException before any
        // parsing starts.
        return reader.read(new StringReader(text));
    }
}
