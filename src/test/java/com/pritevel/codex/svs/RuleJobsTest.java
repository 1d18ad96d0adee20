/*
 * Integration tests that drive the rule routes through the inherited MockMvc `mvc` and then check
 * the outcome twice: once in the JSON a route returns and once in the database tables, read
 * directly through JdbcTemplate. Each test builds its own data and tags it with a random
 * eight-character suffix, so its queries match only its own rows even when the database already
 * holds other rows. The `call` and `callAs` helpers add the access-token header, assert the
 * expected status and parse the body. Some tests create files under the configured data directory,
 * and their finally blocks remove only what the test itself created.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevel.codex.svs.entity.RuleBaseLine;
import com.pritevel.codex.svs.entity.RulePack;
import com.pritevel.codex.svs.mapper.RuleBaseLineMapper;
import com.pritevel.codex.svs.mapper.RulePackMapper;
import com.pritevel.codex.svs.utils.RuleLocalDescUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Rule jobs: rule pack upload/view/update, the rule library, rule packs and baselines, custom YAML rules,
 * rule repositories and a rule set by name.
 */
class RuleJobsTest extends IntegrationTest {

    /**
     * Admin token that `call` puts in the X-Access-Token header. The tenant tests pass their own
     * tokens through `callAs` instead.
     */
    private static final String TOKEN = "codex-admin-token";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ObjectMapper json;

    /**
     * Instance field, so with JUnit's default per-method lifecycle each test gets a fresh suffix.
     * The suffix is built into pack ids, rule ids, categories and names, which is how each query
     * narrows to this test's rows.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Builds an XML rule pack with two rules that share category "Cat <sfx>": a structural rule
     * that points at a description id, and a dataflow sink rule. It also has a Descriptions block
     * holding description, explanation and recommendation ids. The predicate's `&lt;` stays
     * escaped here, and later assertions expect it in both rendered views.
     */
    private static String rulePack(String sfx) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<RulePack xmlns=\"xmlns://www.fortifysoftware.com/schema/rules\">\n"
            + "  <RulePackID>PACK-" + sfx + "</RulePackID>\n  <Name>Pack " + sfx + "</Name>\n"
            + "  <Version>1.0</Version>\n  <Language>java</Language>\n"
            + "  <Rules version=\"3.2\"><RuleDefinitions>\n"
            + "    <StructuralRule formatVersion=\"3.2\" language=\"java\">\n"
            + "      <RuleID>R1-" + sfx + "</RuleID>\n      <VulnKingdom>Code Quality</VulnKingdom>\n"
            + "      <VulnCategory>Cat " + sfx + "</VulnCategory>\n      <DefaultSeverity>3.0</DefaultSeverity>\n"
            + "      <Description ref=\"desc." + sfx + "\"/>\n"
            + "      <Predicate>FunctionCall fc: fc.name == \"exec\" and fc.arguments.length &lt; 2</Predicate>\n"
            + "    </StructuralRule>\n"
            + "    <DataflowSinkRule formatVersion=\"3.2\" language=\"java\">\n"
            + "      <RuleID>R2-" + sfx + "</RuleID>\n      <VulnCategory>Cat " + sfx + "</VulnCategory>\n"
            + "      <DefaultSeverity>4.0</DefaultSeverity>\n      <Sink><InArguments>0</InArguments></Sink>\n"
            + "    </DataflowSinkRule>\n"
            + "  </RuleDefinitions></Rules>\n"
            + "  <Descriptions>\n"
            + "    <Description id=\"desc." + sfx + "\"><Abstract>Runs a command.</Abstract></Description>\n"
            + "    <Explanation id=\"exp." + sfx + "\">The command comes from input.</Explanation>\n"
            + "    <Recommendations id=\"rec." + sfx + "\">Check the input.</Recommendations>\n"
            + "  </Descriptions>\n"
            + "</RulePack>\n";
    }

    /**
     * Wraps UTF-8 text as one multipart part. The part name has to match what the route reads:
     * "ruleFile" for the parsing-rule routes and "file" for the v2 import.
     */
    private static MockMultipartFile file(String part, String name, String text) {
        return new MockMultipartFile(part, name, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
    }

    private JsonNode call(MockHttpServletRequestBuilder request, ResultMatcher expected) throws Exception {
        return callAs(TOKEN, request, expected);
    }

    /**
     * Sends the request with the given token, asserts the matcher and decodes the body explicitly
     * as UTF-8, so non-ASCII text survives. An empty body, such as a 204 reply, yields null, so
     * callers must not dereference the result for no-content responses.
     */
    private JsonNode callAs(String token, MockHttpServletRequestBuilder request, ResultMatcher expected) throws Exception {
        String body = mvc.perform(request.header("X-Access-Token", token)).andExpect(expected)
            .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return body.isEmpty() ? null : json.readTree(body);
    }

    /**
     * Shorthand for the admin token with a 200 expected.
     */
    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return call(request, status().isOk());
    }

    /**
     * Maps a rule's textual rule_id to the row's primary key, which the parsing-rule and
     * rule-editor routes take as their path id. Spring's queryForObject throws when there is no
     * matching row or more than one.
     */
    private String ruleRowId(String ruleId) {
        return jdbc.queryForObject("SELECT id FROM f_rule WHERE rule_id = ?", String.class, ruleId);
    }

    /**
     * COUNT(*) always returns exactly one row, so unboxing the Integer to int is fine here.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void rulePackUploadIsStoredViewedAndUpdated() throws Exception {
        // Uploads the whole pack through the fpp route. `call` asserts a 200, so a rejected upload
        // fails here before any table is checked.
        call(multipart("/api/parsing_rules/fpp").file(file("ruleFile", "pack.xml", rulePack(sfx))));

        String pack = "PACK-" + sfx;
        // Both rules land under the pack id. Ordering by rule_id makes "R1-" come before "R2-",
        // which lets containsExactly check the order.
        assertThat(jdbc.queryForList("SELECT rule_id FROM f_rule WHERE rule_pack_id = ? ORDER BY rule_id", String.class,
            pack)).containsExactly("R1-" + sfx, "R2-" + sfx);
        // Each stored rule gets one detail row, so two rules give a count of 2.
        assertThat(count("SELECT COUNT(*) FROM f_rule_detail d JOIN f_rule r ON r.id = d.rule_id WHERE r.rule_pack_id = ?",
            pack)).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT name FROM f_rule_pack WHERE rule_pack_id = ?", String.class, pack))
            .isEqualTo("Pack " + sfx);
        // The Descriptions block is split across three tables keyed by pack id. Description and
        // recommendation are checked by their id, while the explanation is checked by its stored
        // text.
        assertThat(jdbc.queryForObject("SELECT description_id FROM f_rule_description WHERE rule_pack_id = ?",
            String.class, pack)).isEqualTo("desc." + sfx);
        assertThat(jdbc.queryForObject("SELECT explanation FROM f_rule_explanation WHERE rule_pack_id = ?",
            String.class, pack)).isEqualTo("The command comes from input.");
        assertThat(jdbc.queryForObject("SELECT recommendation_id FROM f_rule_recommendation WHERE rule_pack_id = ?",
            String.class, pack)).isEqualTo("rec." + sfx);

        String id = ruleRowId("R1-" + sfx);
        // The fpp view returns the rule's own XML fragment under data.data.
        String fpp = call(get("/api/parsing_rules/{id}/fpp", id)).at("/data/data").asText();
        assertThat(fpp).contains("<StructuralRule", "<RuleID>R1-" + sfx, "fc.name == \"exec\"");
        // The plain view returns a converted form. There the element is `<Rule
        // type="Structural">`, RuleID becomes Id, VulnCategory becomes Category, and the escaped
        // `&lt;` is kept.
        String sast = call(get("/api/parsing_rules/{id}", id)).at("/data/data").asText();
        assertThat(sast).contains("<Rule ", "type=\"Structural\"", "<Id>R1-" + sfx, "<Category>Cat " + sfx, "length &lt; 2");

        // The replacement is a single StructuralRule element rather than a full pack. It changes
        // the category and the predicate.
        String changed = "<StructuralRule formatVersion=\"3.2\" language=\"java\"><RuleID>R1-" + sfx + "</RuleID>"
            + "<VulnCategory>Changed " + sfx + "</VulnCategory><Predicate>FunctionCall fc: fc.name == \"run\"</Predicate>"
            + "</StructuralRule>";
        // multipart() defaults to POST, so the HttpMethod.PUT overload is needed to reach the
        // update route.
        call(multipart(HttpMethod.PUT, "/api/parsing_rules/{id}/fpp", id).file(file("ruleFile", "r.xml", changed)));
        // After the update, rule_type holds the element name of the uploaded fragment,
        // "StructuralRule".
        assertThat(jdbc.queryForMap("SELECT vuln_category, rule_type FROM f_rule WHERE id = ?", id))
            .containsEntry("vuln_category", "Changed " + sfx).containsEntry("rule_type", "StructuralRule");
        // Reading back through the fpp view shows the new predicate, so the stored XML was
        // replaced along with the columns.
        assertThat(call(get("/api/parsing_rules/{id}/fpp", id)).at("/data/data").asText()).contains("fc.name == \"run\"");
    }

    @Test
    void encryptedAndMalformedRulePacksAreRefused() throws Exception {
        // Takes the row count first, so the final check proves that none of the three rejected
        // uploads added a rule, whatever other data exists.
        int before = count("SELECT COUNT(*) FROM f_rule");
        // A .cxr file whose bytes are not XML is refused with 400 on both the create and the
        // update route. The update uses the id "any", which matches no row.
        call(multipart("/api/parsing_rules").file(file("ruleFile", "rules.cxr", "c2VjcmV0")), status().isBadRequest());
        call(multipart(HttpMethod.PUT, "/api/parsing_rules/{id}", "any").file(file("ruleFile", "rules.cxr", "c2VjcmV0")),
            status().isBadRequest());
        // A truncated XML document sent to the fpp route is also refused with 400.
        call(multipart("/api/parsing_rules/fpp").file(file("ruleFile", "bad.xml", "<RulePack><Rules>")),
            status().isBadRequest());
        assertThat(count("SELECT COUNT(*) FROM f_rule")).isEqualTo(before);
    }

    @Test
    void ruleLibraryListsDeletesCustomRulesKeepsBuiltInOnesAndDownloads(@Value("${codex.data}") String dataDir)
            throws Exception {
        call(multipart("/api/parsing_rules/fpp").file(file("ruleFile", "pack.xml", rulePack(sfx))));
        // A built-in rule is inserted directly with is_builtin = 1 and the same category. The
        // category filter therefore matches three rules, and the two library views split them.
        String builtin = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO f_rule (id, rule_id, rule_type, language, vuln_category, is_builtin, update_time) "
            + "VALUES (?, ?, 'StructuralRule', 'java', ?, 1, NOW())", builtin, "B-" + sfx, "Cat " + sfx);

        // The fpp library lists only the two uploaded rules, so total is 2 although three rows
        // share the category.
        JsonNode fpp = call(get("/api/rule_editors/fpp").param("pageNo", "1").param("pageSize", "10")
            .param("vulnCategory", "Cat " + sfx)).at("/data");
        assertThat(fpp.at("/total").asInt()).isEqualTo(2);
        assertThat(fpp.findValuesAsText("ruleId")).containsExactlyInAnyOrder("R1-" + sfx, "R2-" + sfx);
        // The other library lists only the built-in row, and it reports systemJudgment 1.
        JsonNode sast = call(get("/api/rule_editors").param("pageNo", "1").param("pageSize", "10")
            .param("vulnCategory", "Cat " + sfx)).at("/data/records");
        assertThat(sast.findValuesAsText("ruleId")).containsExactly("B-" + sfx);
        assertThat(sast.at("/0/systemJudgment").asInt()).isEqualTo(1);

        String r1 = ruleRowId("R1-" + sfx);
        String r2 = ruleRowId("R2-" + sfx);
        call(delete("/api/rule_editor/ids").param("ids", r1 + "," + builtin), status().isNoContent());
        call(delete("/api/rule_editor/{id}", builtin), status().isNoContent());
        assertThat(count("SELECT COUNT(*) FROM f_rule WHERE id IN (?, ?)", r1, builtin)).isEqualTo(2);
        // Without a built-in id, the batch and single deletes answer 200 and remove the rows
        // together with their f_rule_detail rows.
        call(delete("/api/rule_editor/ids").param("ids", r1));
        call(delete("/api/rule_editor/{id}", r2));
        assertThat(count("SELECT COUNT(*) FROM f_rule WHERE id IN (?, ?)", r1, r2)).isZero();
        assertThat(count("SELECT COUNT(*) FROM f_rule_detail WHERE rule_id IN (?, ?)", r1, r2)).isZero();

        // The download serves the file data/rules/rules. If it is absent, the test writes a few
        // placeholder bytes and deletes them afterwards. If it exists, its current content is the
        // expected body.
        Path rules = Path.of(dataDir, "rules", "rules");
        boolean made = !Files.exists(rules);
        if (made) {
            Files.createDirectories(rules.getParent());
            Files.write(rules, new byte[] {'P', 'K', 5, 6});
        }
        try {
            // Goes through mvc directly rather than `call`, because the body is binary and must be
            // compared byte for byte, not parsed as JSON.
            byte[] body = mvc.perform(get("/api/rule_editors/download").header("X-Access-Token", TOKEN))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
            assertThat(body).isEqualTo(Files.readAllBytes(rules));
        } finally {
            if (made) {
                Files.delete(rules);
            }
        }
    }

    @Test
    void rulePacksAndBaselinesAreListedAndStatusChanged(@Autowired RulePackMapper packs,
            @Autowired RuleBaseLineMapper baselines) throws Exception {
        RulePack pack = new RulePack();
        pack.setRulePackId("RP-" + sfx);
        pack.setName("Rule pack " + sfx);
        pack.setLanguage("java");
        // Later lines use pack.getId(), so the test depends on insert writing the generated key
        // back into the entity.
        packs.insert(pack);
        RulePack other = new RulePack();
        other.setRulePackId("RP2-" + sfx);
        other.setName("Other pack " + sfx);
        // The second pack has no language set. A name filter on the suffix matches both pack
        // names, so the language filter alone leaves totalRows at 1.
        packs.insert(other);
        RuleBaseLine line = new RuleBaseLine();
        // A baseline is linked by the pack's numeric row id, not by its textual rulePackId, and
        // the baselines route filters on that same number.
        line.setRulePackId(pack.getId());
        line.setName("Baseline " + sfx);
        line.setRuleId("BL-" + sfx);
        line.setStatus((byte) 0);
        baselines.insert(line);

        // The "all" list is unpaged and includes other tests' packs, so the check uses contains
        // rather than an exact match.
        assertThat(call(get("/api/rule_packs/all")).at("/data").findValuesAsText("rulePackId"))
            .contains("RP-" + sfx, "RP2-" + sfx);
        JsonNode page = call(get("/api/rule_packs").param("pageNo", "1").param("pageSize", "5")
            .param("name", sfx).param("language", "java")).at("/data");
        assertThat(page.at("/totalRows").asInt()).isEqualTo(1);
        assertThat(page.at("/rows/0/rulePackId").asText()).isEqualTo("RP-" + sfx);
        JsonNode lines = call(get("/api/rule_packs/baselines").param("pageNo", "1").param("pageSize", "5")
            .param("rulePackId", pack.getId().toString())).at("/data/rows");
        assertThat(lines.findValuesAsText("ruleId")).containsExactly("BL-" + sfx);
        // The single-baseline route takes both the pack id and the baseline id, and it returns the
        // pack's numeric id as rulePackId.
        JsonNode one = call(get("/api/rule_packs/{p}/baselines/{id}", pack.getId(), line.getId())).at("/data");
        assertThat(one.at("/name").asText()).isEqualTo("Baseline " + sfx);
        assertThat(one.at("/rulePackId").asInt()).isEqualTo(pack.getId());

        // The new status is sent as a request parameter. The result is read back through the
        // mapper, not through a route.
        call(post("/api/rule_packs/baselines/{id}/status", line.getId()).param("status", "1"));
        assertThat(baselines.selectById(line.getId()).getStatus()).isEqualTo((byte) 1);
    }

    /**
     * Builds a YAML rule for the given uid and name. The conditions include a string equality
     * whose value contains a space, a numeric "gt" and a nested "or". The XML export later turns
     * the argument index and value into attributes, for example `args[2] gt 10` becomes
     * `argument="2" value="10"`.
     */
    private static String yamlRule(String uid, String name) {
        return "uid: " + uid + "\nname: " + name + "\ntype: Semantic\ndomain: Input Validation\n"
            + "group: Command Injection\nseverity: '4.0'\naccuracy: '3.0'\nlanguage: Java\n"
            + "descriptions:\n  overview: Runs a command\n  remediation: Check the input\n"
            + "definition:\n  function-locator:\n    class:\n      match-str: java.lang.Runtime\n"
            + "    name:\n      match-str: exec\n"
            + "  conditions:\n    - 'args[0] eq `ls`'\n    - 'args[2] gt 10'\n    - 'args[3] eq `ls -l`'\n"
            + "    - or:\n        - 'args[1] is_constant'\n";
    }

    @Test
    void customYamlRulesAreCreatedImportedUpdatedListedExportedAndDeleted() throws Exception {
        String uid = "UID-" + sfx;
        // A rule created from JSON alone has no definition and starts DISABLED. Its id is kept so
        // the batch delete at the end removes it too.
        JsonNode created = call(post("/api/v2/rule/").contentType(MediaType.APPLICATION_JSON)
            .content("{\"type\":\"Structural\",\"name\":\"Draft " + sfx + "\",\"uid\":\"DRAFT-" + sfx + "\"}"));
        assertThat(created.at("/status").asText()).isEqualTo("DISABLED");

        // The import returns the rule itself at the top level, with no data wrapper, and its id is
        // read from /id.
        String id = call(multipart("/api/v2/rule/import").file(file("file", "r.yml", yamlRule(uid, "First"))))
            .at("/id").asText();
        assertThat(call(get("/api/v2/rule/{id}", id)).at("/createTime").isNull()).isFalse();
        // A second import with the same uid updates the same row rather than adding one. The id
        // stays the same, only one row exists for the uid, and the name becomes "Second".
        JsonNode again = call(multipart("/api/v2/rule/import").file(file("file", "r.yml", yamlRule(uid, "Second"))));
        assertThat(again.at("/id").asText()).isEqualTo(id);
        assertThat(count("SELECT COUNT(*) FROM codex_rule WHERE uid = ?", uid)).isEqualTo(1);

        assertThat(jdbc.queryForObject("SELECT name FROM codex_rule WHERE id = ?", String.class, id)).isEqualTo("Second");
        JsonNode detail = call(get("/api/v2/rule/{id}", id));
        // The imported rule reads back ENABLED, unlike the rule created from JSON.
        assertThat(detail.at("/status").asText()).isEqualTo("ENABLED");
        assertThat(detail.at("/definition").asText()).contains("exec");
        // The yml export is raw text, not JSON, so it is read as a UTF-8 string. In it the uid
        // appears quoted.
        String yml = mvc.perform(get("/api/v2/rule/{id}/yml", id).header("X-Access-Token", TOKEN))
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertThat(yml).contains("uid: \"" + uid + "\"", "args[0] eq `ls`");

        // The definitions route returns an array whose first element is an XML string that
        // includes this rule as a SemanticRule.
        String xml = call(get("/api/v2/rule/xml/definitions")).get(0).asText();
        assertThat(xml).contains("<RuleID>" + uid + "</RuleID>", "SemanticRule", "argument=\"2\" value=\"10\"",
            "argument=\"3\" value=\"ls -l\"");

        // A separate ObjectMapper builds the update body. The update keeps the current definition,
        // changes the group and sets the status to DISABLED.
        ObjectMapper om = new ObjectMapper();
        String update = om.writeValueAsString(om.createObjectNode().put("name", "Updated " + sfx)
            .put("group", "Changed group").put("language", "Java").put("definition", detail.at("/definition").asText())
            .put("status", "DISABLED"));
        call(put("/api/v2/rule/{id}", id).contentType(MediaType.APPLICATION_JSON).content(update));
        assertThat(call(get("/api/v2/rule/{id}", id)).at("/group").asText()).isEqualTo("Changed group");
        assertThat(jdbc.queryForObject("SELECT status FROM codex_rule WHERE id = ?", String.class, id)).isEqualTo("DISABLED");

        // The keywords filter on the suffix finds both the imported rule and the draft, and every
        // listed rule has a createTime.
        JsonNode list = call(get("/api/v2/rule/list").param("keywords", sfx)).at("/content");
        assertThat(list.findValuesAsText("uid")).containsExactlyInAnyOrder(uid, "DRAFT-" + sfx);
        assertThat(list.findValues("createTime")).noneMatch(JsonNode::isNull);
        assertThat(call(get("/api/v2/rule/rule/types")).findValuesAsText("value")).contains("Semantic", "TaintSink");

        // Ids go in as one comma-separated parameter. Afterwards both uids are gone and reading
        // the imported rule answers 404.
        call(delete("/api/v2/rule").param("ids", id + "," + created.at("/id").asText()));
        assertThat(count("SELECT COUNT(*) FROM codex_rule WHERE uid IN (?, ?)", uid, "DRAFT-" + sfx)).isZero();
        call(get("/api/v2/rule/{id}", id), status().isNotFound());
    }

    /**
     * Inserts a ROLE_USER user in the given tenant. The random token serves as both the row id and
     * the access token, and the login is derived from its prefix so it stays unique. The token is
     * returned for use with `callAs`.
     */
    private String tenantUser(String tenant) {
        String token = UUID.randomUUID().toString();
        jdbc.update("INSERT INTO nbx_user (id, login, tenant_id, authorities, access_token) VALUES (?, ?, ?, 'ROLE_USER', ?)",
            token, "r" + token.substring(0, 12), tenant, token);
        return token;
    }

    @Test
    void customYamlRulesStayInTheirTenantAndKeepTheirNameOnExport() throws Exception {
        String uid = "TEN-" + sfx;
        String a = tenantUser("ta" + sfx);
        String b = tenantUser("tb" + sfx);
        String id = callAs(a, multipart("/api/v2/rule/import").file(file("file", "r.yml", yamlRule(uid, "Mine"))),
            status().isOk()).at("/id").asText();
        // No status is asserted here. The check only needs the export in tenant a to carry the
        // imported name "Mine".
        String yml = mvc.perform(get("/api/v2/rule/{id}/yml", id).header("X-Access-Token", a))
            .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertThat(yml).contains("Mine");

        // To tenant b, tenant a's rule looks absent: reading, exporting and updating all answer
        // 404.
        callAs(b, get("/api/v2/rule/{id}", id), status().isNotFound());
        callAs(b, get("/api/v2/rule/{id}/yml", id), status().isNotFound());
        callAs(b, put("/api/v2/rule/{id}", id).contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Theirs\"}"),
            status().isNotFound());
        callAs(b, delete("/api/v2/rule").param("ids", id), status().isOk());
        // Tenant b's XML definitions do not include tenant a's uid.
        assertThat(callAs(b, get("/api/v2/rule/xml/definitions"), status().isOk()).get(0).asText()).doesNotContain(uid);
        // Importing the same uid as tenant b creates a separate row, so uids are matched within a
        // tenant. Tenant a's later re-import still resolves to its own original id.
        String theirs = callAs(b, multipart("/api/v2/rule/import").file(file("file", "r.yml", yamlRule(uid, "Theirs"))),
            status().isOk()).at("/id").asText();

        assertThat(theirs).isNotEqualTo(id);
        assertThat(jdbc.queryForObject("SELECT name FROM codex_rule WHERE id = ?", String.class, id)).isEqualTo("Mine");
        assertThat(callAs(a, multipart("/api/v2/rule/import").file(file("file", "r.yml", yamlRule(uid, "Mine again"))),
            status().isOk()).at("/id").asText()).isEqualTo(id);
    }

    @Test
    void ruleRepositoriesRulesAndRuleSetByName() throws Exception {
        JsonNode repos = call(get("/api/v3/rule/repos").param("language", "JAVA").param("engine", "PMD"));
        assertThat(repos.findValuesAsText("name")).contains("CodeX规则库(Java)");
        String repoId = repos.findValue("id").asText();
        assertThat(call(get("/api/v3/rule/languages")).toString()).contains("JAVA", "CPP");
        // For JAVA the engine list is exactly one entry, PMD.
        assertThat(call(get("/api/v3/rule/language/JAVA/engine")).toString()).isEqualTo("[\"PMD\"]");

        String code = "C-" + sfx;
        String body = "{\"repositoryCode\":\"JAVA_CODEX\",\"code\":\"" + code + "\",\"name\":\"Rule " + sfx
            + "\",\"severity\":\"HIGH\",\"overview\":\"o\"}";
        // Creates a rule in the JAVA_CODEX repository. Posting the same body again is refused with
        // 400 because the code already exists.
        String ruleId = call(post("/api/v3/rule").contentType(MediaType.APPLICATION_JSON).content(body)).at("/id").asText();
        call(post("/api/v3/rule").contentType(MediaType.APPLICATION_JSON).content(body), status().isBadRequest());
        // A partial update changes only the name and severity.
        call(put("/api/v3/rule/{id}", ruleId).contentType(MediaType.APPLICATION_JSON)
            .content("{\"name\":\"Renamed " + sfx + "\",\"severity\":\"LOW\"}"));

        // A page size of 1000 is used so the new rule appears among the repository's existing
        // rules on the first page.
        JsonNode rules = call(get("/api/v3/rule/repo/JAVA_CODEX/rules").param("pageNo", "1").param("pageSize", "1000"));
        assertThat(rules.at("/content").findValuesAsText("code")).contains(code);
        JsonNode rule = call(get("/api/v3/rule/repo/{repo}/rule/{rule}", repoId, ruleId));
        assertThat(rule.at("/name").asText()).isEqualTo("Renamed " + sfx);
        assertThat(rule.at("/severity").asText()).isEqualTo("LOW");
        // The desc route is addressed by the rule code, not by the row id, and it echoes the code
        // back as ruleId.
        assertThat(call(get("/api/v3/rule/{id}/desc", code)).at("/ruleId").asText()).isEqualTo(code);

        // Rule sets are looked up by display name. The set carries its repository code and
        // includes the rule created above, while an unknown name answers 404.
        JsonNode set = call(get("/v2/rule-set/{name}", "CodeX规则库(Java)(全集)"));
        assertThat(set.at("/repositoryCode").asText()).isEqualTo("JAVA_CODEX");
        List<String> codes = set.at("/rules").findValuesAsText("code");
        assertThat(codes).contains(code);
        call(get("/v2/rule-set/{name}", "no such set " + sfx), status().isNotFound());
    }

    @Test
    void categoriesAreListedFromTheCategoryTableInIdOrder() throws Exception {
        // Inserts "Z" before "A", so id order differs from alphabetical order. containsSubsequence
        // therefore proves the list follows id order. Key and title both carry the title.
        jdbc.update("INSERT INTO category (title) VALUES (?), (?)", "Z cat " + sfx, "A cat " + sfx);
        JsonNode list = call(get("/api/categories")).at("/data");
        assertThat(list.findValuesAsText("key")).containsSubsequence("Z cat " + sfx, "A cat " + sfx);
        assertThat(list.findValuesAsText("title")).containsSubsequence("Z cat " + sfx, "A cat " + sfx);
    }

    @Test
    void ruleLocalDescriptionIsReadFromTheRulesDescFolder(@Value("${codex.data}") String dataDir,
            @Autowired RuleLocalDescUtil descs) throws Exception {
        // Description files live at rules/desc/<rule id>. A file with the same name placed
        // directly under rules serves as the path the "../" id points to.
        Path rules = Path.of(dataDir, "rules");
        Path desc = rules.resolve("desc").resolve("D-" + sfx);
        Path outside = rules.resolve("D-" + sfx);
        // These flags record which directories the test created, so the finally block removes only
        // those.
        boolean madeRules = !Files.exists(rules);
        boolean madeDesc = !Files.exists(desc.getParent());
        Files.createDirectories(desc.getParent());
        // Writes non-ASCII UTF-8 text, so the read-back proves the file is decoded as UTF-8.
        Files.writeString(desc, "Überprüft " + sfx, StandardCharsets.UTF_8);
        Files.writeString(outside, "outside", StandardCharsets.UTF_8);
        try {
            // The desc route returns the file's content as description.
            assertThat(call(get("/api/v3/rule/{id}/desc", "D-" + sfx)).at("/description").asText())
                .isEqualTo("Überprüft " + sfx);
            // a trace node's rule id (hasDesc) is not checked by a route
            assertThat(descs.getRuleLocalDesc("../D-" + sfx)).isNull();
            // For an id with no file, description is JSON null rather than an error status.
            assertThat(call(get("/api/v3/rule/{id}/desc", "none-" + sfx)).at("/description").isNull()).isTrue();
        } finally {
            // Files are deleted before directories, because Files.delete throws on a directory
            // that is not empty.
            Files.delete(desc);
            Files.delete(outside);
            if (madeDesc) {
                Files.delete(desc.getParent());
            }
            if (madeRules) {
                Files.delete(rules);
            }
        }
    }
}
