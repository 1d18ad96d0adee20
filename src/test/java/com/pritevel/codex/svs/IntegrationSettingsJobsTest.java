/*
 * Drives the settings endpoints through MockMvc with an access-token header. It covers stored
 * source-control credentials and who can see them, branch listing from a local path or a throwaway
 * SSH server, per-task webhooks, system configuration and language lists, and asset and manual
 * downloads. call is the one path for requests; json parses its body and uses the admin token by
 * default. gitConfig builds the multipart upload that creates or updates a credential. Each test
 * tags its names with a random suffix so that rows left by other runs in the shared database do
 * not match its filters.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.transport.UploadPack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Source-control credentials, branches, task webhooks, system settings, downloads.
 */
class IntegrationSettingsJobsTest extends IntegrationTest {

    /**
     * Token the tests use for the admin caller; user() makes tokens for ordinary callers.
     */
    private static final String ADMIN = "codex-admin-token";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private NbxUserRepository userRepository;
    /**
     * Passphrase that stored private keys must open with.
     */
    @Value("${codex.git.ssh-key-passphrase}")
    private String keyPassphrase;

    /**
     * JUnit makes a new instance for each test by default, so each test gets its own
     * eight-character suffix.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Adds the token header, checks the expected result and returns the raw body bytes, so binary
     * downloads and JSON replies share one helper.
     */
    private byte[] call(MockHttpServletRequestBuilder request, String token, ResultMatcher expected) throws Exception {
        return mvc.perform(request.header("X-Access-Token", token)).andExpect(expected).andReturn().getResponse()
            .getContentAsByteArray();
    }

    private JsonNode json(MockHttpServletRequestBuilder request, String token) throws Exception {
        return objectMapper.readTree(call(request, token, status().isOk()));
    }

    private JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return json(request, ADMIN);
    }

    /**
     * The credential travels as a JSON file in a multipart part named gitFileLocation, with an
     * empty original filename; without an id the request creates a record, with an id it updates
     * that record.
     */
    private static MockHttpServletRequestBuilder gitConfig(String body) {
        return multipart("/api/gitconfigs").file(new MockMultipartFile("gitFileLocation", "", "application/json",
            body.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Saves a new ROLE_USER with a random login and access token and returns the token, so each
     * call yields a separate non-admin caller.
     */
    private String user() {
        NbxUser user = new NbxUser();
        user.setLogin("g" + UUID.randomUUID().toString().substring(0, 12));
        user.setAuthorities("ROLE_USER");
        user.setAccessToken(UUID.randomUUID().toString());
        userRepository.save(user);
        return user.getAccessToken();
    }

    @Test
    void gitCredentialsAreStoredReadCountedAndDeleted() throws Exception {
        String name = "ssh-" + suffix;
        // Creating an SSH credential generates a key pair; the reply carries the public key in
        // OpenSSH form.
        JsonNode ssh = json(gitConfig("{\"name\":\"" + name + "\",\"store\":\"GITLAB\",\"authMode\":\"SSH\","
            + "\"visibility\":\"PUBLIC\",\"repositoryName\":\"repo-" + suffix + "\",\"url\":\"git@host:a/b.git\"}"));
        String id = ssh.get("id").asText();
        assertThat(ssh.get("publicKey").asText()).startsWith("ssh-rsa ");
        // The stored private key must parse with the configured passphrase into exactly one key
        // pair.
        String privateKey = jdbc.queryForObject("SELECT private_key FROM git_config WHERE id = ?", String.class, id);
        // the key opens with the configured passphrase
        assertThat(SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName("key"),
            new ByteArrayInputStream(privateKey.getBytes(StandardCharsets.UTF_8)), FilePasswordProvider.of(keyPassphrase)))
            .hasSize(1);
        JsonNode svn = json(gitConfig("{\"name\":\"svn-" + suffix + "\",\"store\":\"SVN\",\"authMode\":\"PASSWORD\","
            + "\"username\":\"u\",\"password\":\"p\",\"visibility\":\"PUBLIC\"}"));

        JsonNode detail = json(get("/api/gitconfigs/" + id));
        assertThat(detail.get("name").asText() + detail.get("authMode").asText()).isEqualTo(name + "SSH");
        // Only this credential has a repository name containing the suffix; the SVN one sets none.
        assertThat(json(get("/api/gitconfigs").param("repositoryName", suffix)))
            .extracting(c -> c.get("id").asText()).containsExactly(id);
        assertThat(json(get("/api/gitconfigs").param("store", "SVN"))).extracting(c -> c.get("id").asText())
            .contains(svn.get("id").asText()).doesNotContain(id);
        // The list for a store begins with an entry whose id is ANON, ahead of the stored
        // credentials.
        assertThat(json(get("/api/gitconfigs/actions/get-config/GITLAB")))
            .extracting(c -> c.get("id").asText()).startsWith("ANON").contains(id);
        // Count per store taken before the delete, so the later check holds whatever other rows
        // exist.
        long gitlab = json(get("/api/gitconfigs/count")).get("GITLAB").asLong();

        // An update carries only the fields to change: the repository name changes, and a later
        // update without authMode leaves SSH in place.
        json(gitConfig("{\"id\":\"" + id + "\",\"authMode\":\"SSH\",\"repositoryName\":\"renamed-" + suffix + "\"}"));
        assertThat(json(get("/api/gitconfigs/" + id)).get("repositoryName").asText()).isEqualTo("renamed-" + suffix);
        json(gitConfig("{\"id\":\"" + id + "\",\"username\":\"u-" + suffix + "\"}"));
        assertThat(json(get("/api/gitconfigs/" + id)).get("authMode").asText()).isEqualTo("SSH");

        // a duplicate name in the same store is refused, in another store it is not
        call(gitConfig("{\"name\":\" " + name + " \",\"store\":\"GITLAB\",\"authMode\":\"ANON\"}"), ADMIN,
            status().isBadRequest());
        // The padded name was refused, so names are compared after trimming; the same name under
        // another store is accepted and, with ANON, gets no public key.
        JsonNode github = json(gitConfig("{\"name\":\"" + name + "\",\"store\":\"GITHUB\",\"authMode\":\"ANON\"}"));
        assertThat(github.get("publicKey").isNull()).isTrue();

        // Delete answers true, the store count falls by one and the row is gone.
        assertThat(json(delete("/api/gitconfigs/" + id)).asBoolean()).isTrue();
        assertThat(json(get("/api/gitconfigs/count")).get("GITLAB").asLong()).isEqualTo(gitlab - 1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM git_config WHERE id = ?", Integer.class, id)).isZero();
    }

    @Test
    void aNonAdminSeesPublicConfigsAndTheirOwnOnly() throws Exception {
        // Two non-admin callers; owner creates one PRIVATE and one PUBLIC credential under the
        // same repository name.
        String owner = user();
        String other = user();
        String own = json(gitConfig("{\"name\":\"own-" + suffix + "\",\"store\":\"GITEE\",\"authMode\":\"ANON\","
            + "\"visibility\":\"PRIVATE\",\"repositoryName\":\"vis-" + suffix + "\"}"), owner).get("id").asText();
        String shared = json(gitConfig("{\"name\":\"shared-" + suffix + "\",\"store\":\"GITEE\",\"authMode\":\"ANON\","
            + "\"visibility\":\"PUBLIC\",\"repositoryName\":\"vis-" + suffix + "\"}"), owner).get("id").asText();
        // The owner sees both, the other user only the public one, and the admin both.
        assertThat(json(get("/api/gitconfigs").param("repositoryName", "vis-" + suffix), owner))
            .extracting(c -> c.get("id").asText()).containsExactlyInAnyOrder(own, shared);
        assertThat(json(get("/api/gitconfigs").param("repositoryName", "vis-" + suffix), other))
            .extracting(c -> c.get("id").asText()).containsExactly(shared);
        assertThat(json(get("/api/gitconfigs").param("repositoryName", "vis-" + suffix)))
            .extracting(c -> c.get("id").asText()).containsExactlyInAnyOrder(own, shared);
    }

    @Test
    void branchesOfALocalRepositoryAreListed(@TempDir Path dir) throws Exception {
        // Repository with three branches on one commit; it is closed before the request, so only
        // the endpoint reads it.
        try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call()) {
            Files.writeString(dir.resolve("a.txt"), "a");
            git.add().addFilepattern("a.txt").call();
            git.commit().setMessage("first").setAuthor("t", "t@t").setCommitter("t", "t@t").call();
            git.branchCreate().setName("release-1").call();
            git.branchCreate().setName("feature/x").call();
        }
        String id = json(gitConfig("{\"name\":\"local-" + suffix + "\",\"store\":\"GITLAB\",\"authMode\":\"ANON\"}"))
            .get("id").asText();
        // With a file URI as url, the three local branches are listed; without url, this ANON
        // credential, which stores none, yields an empty list.
        assertThat(json(get("/api/artifacts/branches").param("id", id).param("url", dir.toUri().toString())))
            .extracting(JsonNode::asText).containsExactlyInAnyOrder("main", "release-1", "feature/x");
        assertThat(json(get("/api/artifacts/branches").param("id", id))).isEmpty();
    }

    @Test
    void branchesAreListedOverSshWithTheStoredKey(@TempDir Path dir) throws Exception {
        // The repository stays open until the finally, because the SSH server's upload-pack reads
        // it during the request; the commit is empty since nothing is staged.
        Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call();
        git.commit().setMessage("first").setAuthor("t", "t@t").setCommitter("t", "t@t").call();
        git.branchCreate().setName("dev").call();
        // Two SSH credentials, each with its own generated key; the server below accepts only the
        // first one's key.
        JsonNode key = json(gitConfig("{\"name\":\"key-" + suffix + "\",\"store\":\"GITLAB\",\"authMode\":\"SSH\"}"));
        String other = json(gitConfig("{\"name\":\"other-" + suffix + "\",\"store\":\"GITLAB\",\"authMode\":\"SSH\"}"))
            .get("id").asText();
        String publicKey = key.get("publicKey").asText();
        // the server accepts only the first credential's key and serves the repository with JGit's upload-pack
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // PublicKeyEntry.toString gives the type and base64 of the offered key, and startsWith
        // matches it against the stored text, which may carry more after the key.
        sshd.setPublickeyAuthenticator((user, k, session) -> publicKey.startsWith(PublicKeyEntry.toString(k)));
        // Every command runs JGit's upload-pack over the session streams, so the path in the URL
        // is not used; an I/O failure exits with code 1 and its message.
        sshd.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
            @Override
            public void run() {
                try {
                    new UploadPack(git.getRepository()).upload(getInputStream(), getOutputStream(), getErrorStream());
                    onExit(0);
                } catch (IOException e) {
                    onExit(1, e.getMessage());
                }
            }
        });
        // No port was set, so the server picks a free one, which is read back after start.
        sshd.start();
        try {
            String url = "ssh://git@127.0.0.1:" + sshd.getPort() + "/repo.git";
            assertThat(json(get("/api/artifacts/branches").param("id", key.get("id").asText()).param("url", url)))
                .extracting(JsonNode::asText).containsExactlyInAnyOrder("main", "dev");
            // The second credential's key is refused, so the endpoint answers 500 with a reason
            // naming the failed login.
            call(get("/api/artifacts/branches").param("id", other).param("url", url), ADMIN, ResultMatcher.matchAll(
                status().isInternalServerError(), status().reason(containsString("Cannot log in"))));
        } finally {
            // Stops the server at once instead of waiting for sessions, then closes the
            // repository.
            sshd.stop(true);
            git.close();
        }
    }

    @Test
    void taskWebhookIsStoredAndReadBack() throws Exception {
        // Task id from 1,000,000 to 1,999,999: the remainder lies in -999,999..999,999, Math.abs
        // makes it 0..999,999, and then the offset is added.
        int taskId = Math.abs(UUID.randomUUID().hashCode() % 1_000_000) + 1_000_000;
        // A task without a webhook still gets a data object carrying its id and a null url.
        JsonNode empty = json(get("/api/tasks/" + taskId + "/webhook")).get("data");
        assertThat(empty.get("taskId").asInt()).isEqualTo(taskId);
        assertThat(empty.get("url").isNull()).isTrue();

        // Two writes to the same task, one through each endpoint form; the second replaces the
        // first, and the table keeps a single row for the task.
        json(put("/api/tasks/" + taskId + "/webhook").contentType(MediaType.APPLICATION_JSON).content(
            "{\"url\":\"http://127.0.0.1/hook\",\"token\":\"t1\",\"tokenHeader\":\"X-T\","
                + "\"hooks\":[\"TASK_SCAN_EVENT\",\"TASK_SCAN_FINISH\"]}"));
        JsonNode changed = json(put("/api/tasks/" + taskId + "/webhook/doc").contentType(MediaType.APPLICATION_JSON)
            .content("{\"url\":\"http://127.0.0.1/hook2\",\"token\":\"t2\",\"tokenHeader\":\"X-T\","
                + "\"hooks\":[\"VULNERABILITY_AUDIT_EVENT\"]}"));
        JsonNode stored = json(get("/api/tasks/" + taskId + "/webhook/doc"));
        // The stored record keeps the id returned by the last write and only the last hook list.
        assertThat(stored.get("id").asText()).isEqualTo(changed.get("id").asText());
        assertThat(stored.get("url").asText() + stored.get("token").asText()).isEqualTo("http://127.0.0.1/hook2t2");
        assertThat(stored.get("hooks")).extracting(JsonNode::asText).containsExactly("VULNERABILITY_AUDIT_EVENT");
        // tokenHeader read through the data-wrapped form matches what the doc form saved.
        assertThat(json(get("/api/tasks/" + taskId + "/webhook")).get("data").get("tokenHeader").asText())
            .isEqualTo("X-T");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM task_webhook WHERE task_id = ?", Integer.class, taskId))
            .isEqualTo(1);

        // The hook names come in this order, and the doc form returns the same list without the
        // data wrapper.
        assertThat(json(get("/api/tasks/hooks")).get("data")).extracting(JsonNode::asText)
            .containsExactly("TASK_SCAN_EVENT", "TASK_SCAN_FINISH", "VULNERABILITY_AUDIT_EVENT");
        assertThat(json(get("/api/tasks/hooks/doc"))).isEqualTo(json(get("/api/tasks/hooks")).get("data"));
    }

    @Test
    void systemSettingsAndLanguageLists() throws Exception {
        // SystemConfig.Key declares no key, so every key is unknown: the update is accepted and stores nothing
        call(put("/api/system/config/").contentType(MediaType.APPLICATION_JSON)
            .content("{\"notAKey-" + suffix + "\":\"v-" + suffix + "\"}"), ADMIN, status().isOk());
        assertThat(json(get("/api/system/config/")).get("data")).isEmpty();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM system_config WHERE value = ?", Integer.class,
            "v-" + suffix)).isZero();

        // Enabled languages include java and python but not cpp, and the first entry is named
        // ABAP.
        JsonNode enabled = json(get("/api/system/config/enable_languages")).get("data");
        assertThat(enabled).extracting(l -> l.get("value").asText()).contains("java", "python").doesNotContain("cpp");
        assertThat(enabled.get(0).get("name").asText()).isEqualTo("ABAP");
        // The exclusion list holds python but neither java nor cpp; the plain languages list
        // equals the enabled one.
        assertThat(json(get("/api/system/config/exclude_languages")).get("data")).extracting(l -> l.get("value").asText())
            .contains("python").doesNotContain("java", "cpp");
        assertThat(json(get("/api/system/config/languages")).get("data")).isEqualTo(enabled);
    }

    @Test
    void pluginsAndTheOpenApiManualAreDownloaded(@Autowired ApplicationProperties properties) throws Exception {
        // Two downloadable asset kinds, listed in this order.
        assertThat(json(get("/api/assets/names"))).extracting(JsonNode::asText)
            .containsExactly("JENKINS_PLUGIN", "IDEA_PLUGIN");
        // Plugin files go into the configured assets folder with the suffix in their version, so
        // they cannot clash with files already there.
        Path assets = Files.createDirectories(Path.of(properties.getAssetsDir()));
        Path older = Files.writeString(assets.resolve("codex-plugin-jenkins-1.0." + suffix + ".hpi"), "old");
        Path newer = Files.writeString(assets.resolve("codex-plugin-jenkins-9.9." + suffix + ".hpi"), "new");
        Path idea = Files.writeString(assets.resolve("codex-plugin-idea-9.9." + suffix + ".zip"), "idea");
        try {
            // Of two files of the first kind, the one with the higher version (9.9 over 1.0) is
            // served; a kind not in the list is rejected with 400.
            assertThat(new String(call(get("/api/assets/JENKINS_PLUGIN"), ADMIN, status().isOk()))).isEqualTo("new");
            assertThat(new String(call(get("/api/assets/IDEA_PLUGIN"), ADMIN, status().isOk()))).isEqualTo("idea");
            call(get("/api/assets/ECLIPSE_PLUGIN"), ADMIN, status().isBadRequest());
        } finally {
            // Deleted in finally so a failed assertion does not leave them in the assets folder.
            Files.delete(older);
            Files.delete(newer);
            Files.delete(idea);
        }

        // ISO-8859-1 maps each byte to one character, so the PDF's binary content decodes without
        // loss and the text markers can be searched; the default manual and the one for the app
        // parameter carry different titles.
        String codex = new String(call(get("/api/docs/openapi"), ADMIN, status().isOk()), StandardCharsets.ISO_8859_1);
        assertThat(codex).startsWith("%PDF-").contains("CodeX Open API manual").endsWith("%%EOF\n");
        assertThat(new String(call(get("/api/docs/openapi").param("app", "JFrog"), ADMIN, status().isOk()),
            StandardCharsets.ISO_8859_1)).startsWith("%PDF-").contains("JFrog SAST Open API manual");
    }
}
