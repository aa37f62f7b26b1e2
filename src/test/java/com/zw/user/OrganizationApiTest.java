/*
 * Drives the organization HTTP endpoints through MockMvc and checks what they answer against the
 * database, the Redis cache, captured console output and the monitoring-object service's log.
 * Before each test, tree builds a fresh hierarchy named with the run suffix, so tests share one
 * database without clashing with earlier runs. Requests go through send, which adds the admin JWT
 * and the Chinese locale. ok also asserts HTTP 200 and parses the body, and error pulls out the
 * code and message of a refusal. The JDBC helpers idOf, tree and rootName read back what the
 * endpoints wrote.
 */
package com.zw.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zw.common.util.IdUtil;
import com.zw.mq.dto.commandparameter.F3MessageDesc;
import com.zw.mq.dto.f3.F3Message;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.user.dto.user.BasicInfoSynchronousRequestDTO;
import com.zw.user.handler.paas.BasicInfoSynchronousRequestHandler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/** The organization calls and the basic-info sync on a tree of its own: root → A → B, and enterprise E under A. */
@ExtendWith(OutputCaptureExtension.class)
class OrganizationApiTest extends BaseApiTest {

    /**
     * Seeds rows, changes rows behind the cache and reads back ids, trees and flags.
     */
    @Autowired JdbcTemplate jdbc;
    @Autowired ObjectMapper om;
    /**
     * Read directly so a test can prove that the detail call stored the organization under
     * RedisKeys.ORGANIZATION.
     */
    @Autowired RedisHelper redis;
    /**
     * Called in-process rather than over HTTP, so the sync message path runs without a message
     * broker.
     */
    @Autowired BasicInfoSynchronousRequestHandler syncHandler;

    /**
     * Ids of A, B and E, rebuilt before each test by tree.
     */
    long a, b, e;
    /**
     * Names are a letter plus the suffix, so a keyword equal to the suffix picks out this run's
     * organizations.
     */
    String an, bn, en;

    /**
     * A and B are made through add, which answers only true. E is made through /organization/add,
     * whose body is the new id itself. enterpriseMaintenanceForOtherServices shows that this
     * second call stores org_type 1.
     */
    @BeforeEach
    void tree() throws Exception {
        // The stand-in's data.json puts a device in organization 2: keep that id a leaf of its own,
        // never one of the organizations built here.
        jdbc.update("INSERT IGNORE INTO organization (id, pid, name, structure_tree, org_type) VALUES (2, 1, 'org 2', '1_2', 0)");
        // JUnit runs BaseApiTest's @BeforeEach before this subclass method, so suffix is already
        // set here.
        an = "A" + suffix; bn = "B" + suffix; en = "E" + suffix;
        a = add(ROOT_ORG_ID, an);
        b = add(a, bn);
        e = ok(post("/organization/add"), "{\"pid\":" + a + ",\"name\":\"" + en + "\"}").asLong();
    }

    @Test
    void treeWithAndWithoutKeyword() throws Exception {
        // Without a keyword, the tree holds the root, A and B but leaves out enterprise E.
        assertThat(ids(ok(get("/organization/tree"), null))).contains(ROOT_ORG_ID, a, b).doesNotContain(e);
        // A keyword match on B returns exactly B plus its ancestors A and root, and nothing else.
        assertThat(ids(ok(get("/organization/tree").param("keyword", bn), null))).containsExactlyInAnyOrder(ROOT_ORG_ID, a, b);
        assertThat(ids(ok(get("/organization/tree").param("keyword", rootName()), null))).contains(ROOT_ORG_ID);
    }

    @Test
    void namesUnderCurrentUser() throws Exception {
        // The names under the admin include A and B but not the enterprise E.
        assertThat(ok(get("/organization/getAllOrganizationName"), null).toString()).contains(an, bn).doesNotContain(en);
    }

    @Test
    void pageWithIndustryAndSuperiorNames() throws Exception {
        // Industry 2 is set directly in the table, so the page has to resolve its name itself.
        jdbc.update("UPDATE organization SET industry_id = 2 WHERE id = ?", a);
        // The suffix also matches E, yet only A and B come back: the page lists no enterprises.
        // orderField id puts A first because it was created first.
        JsonNode page = ok(post("/organization/page"), "{\"keyword\":\"" + suffix + "\",\"orderField\":\"id\"}");
        assertThat(ids(page)).containsExactly(a, b);
        assertThat(page.get(0).get("industryName").asText()).isEqualTo("Road freight transport");
        // superiorOrg is the parent's name: the root's for A and A's for B.
        assertThat(page.get(0).get("superiorOrg").asText()).isEqualTo(rootName());
        assertThat(page.get(1).get("superiorOrg").asText()).isEqualTo(an);
    }

    @Test
    void detailIsCachedInRedis() throws Exception {
        // Reading B's detail fills the Redis entry that the next line checks.
        JsonNode detail = ok(get("/organization/" + b), null);
        assertThat(detail.get("parentName").asText()).isEqualTo(an);
        assertThat(detail.get("structureTree").asText()).isEqualTo("1_" + a + "_" + b);
        assertThat(redis.getString(1, RedisKey.of(RedisKeys.ORGANIZATION, b))).contains(bn);
        jdbc.update("UPDATE organization SET name = 'changed behind the cache' WHERE id = ?", b);
        // The name was changed only in the table, so still getting the old name shows that
        // getOrgInfoById answers from the cache.
        assertThat(ok(get("/organization/getOrgInfoById/" + b), null).get("name").asText()).isEqualTo(bn);
        // An unknown id is answered with HTTP 400, not an empty 200.
        assertThat(send(get("/organization/999999999"), null).getStatus()).isEqualTo(400);
    }

    @Test
    void addSetsTreeSendsCommandAndRefusesBadNames(CapturedOutput out) throws Exception {
        long c = add(b, "C" + suffix);
        assertThat(tree(c)).isEqualTo("1_" + a + "_" + b + "_" + c);
        // Adding prints a platform command 0xA004 that carries the new organization's id as JSON.
        // OutputCaptureExtension supplies out.
        assertThat(out.getOut()).contains("platform command 0xA004 identification [" + c + "]: [{\"id\":" + c);
        // An empty name is refused with code 400, and a name already used under the same parent
        // with 101327.
        assertThat(error(post("/organization"), "{\"pid\":" + a + ",\"name\":\"\"}")).isEqualTo("400 组织名称不能为空");
        assertThat(error(post("/organization"), "{\"pid\":" + a + ",\"name\":\"" + bn + "\"}")).isEqualTo("101327 机构名称已存在");
        // checkName answers false when the name is taken under parent A. It answers true when the
        // id passed is the organization that owns the name, and true under B, which has no child
        // with that name.
        assertThat(ok(get("/organization/checkName/" + a).param("name", bn), null).asBoolean()).isFalse();
        assertThat(ok(get("/organization/checkName/" + a).param("name", bn).param("id", "" + b), null).asBoolean()).isTrue();
        assertThat(ok(get("/organization/checkName/" + b).param("name", bn), null).asBoolean()).isTrue();
    }

    @Test
    void updateRenamesInMonitoringObjectAndDropsCache() throws Exception {
        // A is read first so it sits in the cache; the detail read after the update then proves
        // the update dropped it.
        ok(get("/organization/" + a), null);
        String name = "A2" + suffix;
        // Industry 1 should come back named Road passenger transport in the detail.
        assertThat(ok(put("/organization/update"), "{\"id\":" + a + ",\"pid\":1,\"name\":\"" + name + "\",\"industryId\":1}").asBoolean()).isTrue();
        JsonNode detail = ok(get("/organization/" + a), null);
        assertThat(detail.get("name").asText()).isEqualTo(name);
        assertThat(detail.get("industryName").asText()).isEqualTo("Road passenger transport");
        // The trailing space stops a longer id or name in the log from matching.
        standInSaw("PUT /monitoring-object/" + a + "/" + name + " ");
    }

    @Test
    void insertParentRewritesSubtree() throws Exception {
        long c = add(b, "C" + suffix);
        // B is cached here so the later pid check also shows the cache was refreshed.
        ok(get("/organization/" + b), null);
        assertThat(ok(post("/organization/insert"), "{\"id\":" + b + ",\"pid\":" + a + ",\"name\":\"I" + suffix + "\"}").asBoolean()).isTrue();
        // The answer is only true, so I's id is looked up by name.
        long i = idOf("I" + suffix);
        assertThat(tree(i)).isEqualTo("1_" + a + "_" + i);
        // The whole subtree is rewritten. B goes from 1_a_b to 1_a_i_b, and C, one level deeper,
        // gets the same new middle part.
        assertThat(tree(b)).isEqualTo("1_" + a + "_" + i + "_" + b);
        assertThat(tree(c)).isEqualTo("1_" + a + "_" + i + "_" + b + "_" + c);
        assertThat(ok(get("/organization/" + b), null).get("pid").asLong()).isEqualTo(i);
        assertThat(ids(ok(get("/organization/getCurrentAndSubordinateOrgById/" + i), null))).containsExactlyInAnyOrder(i, b, c);
    }

    @Test
    void deleteRefusedForChildrenUsersAndMonitors() throws Exception {
        // A still has child B, so both the check and the delete refuse with 500.
        assertThat(error(get("/organization/canDelete/" + a), null)).isEqualTo("500 存在下级机构，不能删除");
        assertThat(error(delete("/organization/" + a), null)).isEqualTo("500 存在下级机构，不能删除");
        // Organization 2 holds the monitoring-object service's device, so it is refused for that
        // reason.
        assertThat(error(get("/organization/canDelete/2"), null)).isEqualTo("500 存在设备，不能删除");
        long user = IdUtil.next();
        // Puts a user in B directly. The finally block removes the user so the later deletes in
        // this test can go through.
        jdbc.update("INSERT INTO `user` (id, username, password, organization_id) VALUES (?, ?, 'x', ?)", user, "u" + suffix, b);
        try {
            assertThat(error(delete("/organization/" + b), null)).isEqualTo("500 存在账号，不能删除");
            // The batch delete reports B as one failure in its counts rather than failing the
            // whole call.
            assertThat(ok(delete("/organization"), "[" + b + "]").toString()).isEqualTo("{\"failNum\":1,\"successNum\":0}");
        } finally {
            jdbc.update("DELETE FROM `user` WHERE id = ?", user);
        }
        long c = add(a, "C" + suffix);
        // A fresh leaf C under A can be checked and deleted; both answers wrap true in data.
        assertThat(ok(get("/organization/canDelete/" + c), null).get("data").asBoolean()).isTrue();
        assertThat(ok(delete("/organization/" + c), null).get("data").asBoolean()).isTrue();
        assertThat(send(get("/organization/" + c), null).getStatus()).isEqualTo(400);
        // B, now empty, is deleted and A, still above E, is refused. That gives one success and
        // one failure.
        assertThat(ok(delete("/organization"), "[" + b + "," + a + "]").toString()).isEqualTo("{\"failNum\":1,\"successNum\":1}");
        // B's row stays with flag 0, so deletion clears the flag rather than removing the row.
        assertThat(jdbc.queryForObject("SELECT flag FROM organization WHERE id = ?", Integer.class, b)).isZero();
    }

    @Test
    void lookupsForOtherServices() throws Exception {
        assertThat(ids(ok(get("/organization/getOrganizations").param("orgId", "" + a), null))).containsExactly(a, b);
        assertThat(ids(ok(get("/organization/getOrganizations").param("orgId", "" + a).param("keyword", bn), null))).containsExactly(b);
        // This is sent through mvc directly, because send would add the admin token. A caller of
        // user_type 1 in B gets only B back.
        MockHttpServletResponse typeOne = mvc.perform(get("/organization/getOrganizations").with(as("t" + suffix, 5, b, 1))).andReturn().getResponse();
        assertThat(ids(om.readTree(typeOne.getContentAsString(StandardCharsets.UTF_8)))).containsExactly(b);
        // getAllOrganizations includes enterprise E, while organizationIds leaves it out.
        assertThat(ids(ok(get("/organization/getAllOrganizations"), null))).contains(ROOT_ORG_ID, a, b, e);
        assertThat(ids(ok(get("/organization/organizationIds"), null))).contains(ROOT_ORG_ID, a, b).doesNotContain(e);
        assertThat(ids(ok(get("/organization/getCurrentAndSubordinateOrgById/" + a), null))).containsExactly(a, b);
        // The id-name map is keyed by the id as text.
        assertThat(ok(get("/organization/id-name"), null).get("" + b).asText()).isEqualTo(bn);
        assertThat(ids(ok(get("/organization/orgAndEnterPriseId/list").param("orgId", "" + a), null))).containsExactlyInAnyOrder(a, b, e);
        // orgIds returns the requested ids in the order given, enterprises included.
        assertThat(ids(ok(post("/organization/orgIds"), "[" + a + "," + e + "]"))).containsExactly(a, e);
        // Only A gets an entry, with count 1; B in the request yields none.
        assertThat(ok(post("/organization/count"), "[" + a + "," + b + "]").toString())
                .isEqualTo("[{\"orgId\":" + a + ",\"count\":1,\"type\":\"org\"}]");
    }

    @Test
    void enterpriseLookupsReturnOnlyEnterprises() throws Exception {
        // Of everything under A, only enterprise E is returned; B has none beneath it, so it gets
        // an empty list.
        assertThat(ids(ok(get("/organization/getEnterPriseIds").param("orgId", "" + a), null))).containsExactly(e);
        assertThat(ids(ok(get("/organization/getEnterPrises").param("orgId", "" + a).param("keyword", en), null))).containsExactly(e);
        assertThat(ids(ok(get("/organization/getEnterPrises").param("orgId", "" + b), null))).isEmpty();
        assertThat(ok(get("/organization/mapEnterPrises"), null).get("" + e).asText()).isEqualTo(en);
    }

    @Test
    void enterpriseMaintenanceForOtherServices() throws Exception {
        // /organization/add put E under A with org_type 1.
        assertThat(tree(e)).isEqualTo("1_" + a + "_" + e);
        assertThat(jdbc.queryForObject("SELECT org_type FROM organization WHERE id = ?", Integer.class, e)).isEqualTo(1);
        String name = "E2" + suffix;
        // E is cached first, so the read after the feign update shows the cached copy was
        // replaced.
        ok(get("/organization/" + e), null);
        assertThat(ok(post("/organization/feign/update"), "{\"id\":" + e + ",\"pid\":" + a + ",\"name\":\"" + name + "\"}").asBoolean()).isTrue();
        assertThat(ok(get("/organization/getOrgInfoById/" + e), null).get("name").asText()).isEqualTo(name);
        standInSaw("PUT /monitoring-object/" + e + "/" + name + " ");
        // After the feign delete, E leaves the enterprise list and its detail answers 400.
        assertThat(ok(delete("/organization/feign"), "[" + e + "]").asBoolean()).isTrue();
        assertThat(ids(ok(get("/organization/getEnterPriseIds").param("orgId", "" + a), null))).isEmpty();
        assertThat(send(get("/organization/" + e), null).getStatus()).isEqualTo(400);
    }

    @Test
    void syncRequestIsAnsweredWithOrganization(CapturedOutput out) {
        // The handler claims message id 0xC003 and not 0xC004.
        F3MessageDesc desc = new F3MessageDesc();
        desc.setMsgId(0xC003);
        assertThat(syncHandler.supportsMessage(desc)).isTrue();
        desc.setMsgId(0xC004);
        assertThat(syncHandler.supportsMessage(desc)).isFalse();
        BasicInfoSynchronousRequestDTO data = new BasicInfoSynchronousRequestDTO();
        data.setType(BasicInfoSynchronousRequestDTO.TYPE_SYNCHRONOUS_ORG);
        data.setInfoId(b);
        F3Message<BasicInfoSynchronousRequestDTO> message = new F3Message<>();
        message.setData(data);
        // handle runs in this thread, so the command it prints is already in out when it is
        // checked. The command carries B's id and name.
        syncHandler.handle(message);
        assertThat(out.getOut()).contains("platform command 0xA004 identification [" + b + "]: [{\"id\":" + b + ",\"name\":\"" + bn + "\"}]");
    }

    /** A sibling whose tree only starts with the same digits (1_5 and 1_50) is no descendant. */
    @Test
    void subordinatesMatchTreeNotDigitPrefix() throws Exception {
        // F and G get trees that begin with A's tree text (1_a followed by 0 or 1) without being
        // under A. They are inserted without an id, so the table assigns one.
        jdbc.update("INSERT INTO organization (pid, name, structure_tree, org_type) VALUES (1, ?, ?, 0), (1, ?, ?, 1)",
                "F" + suffix, "1_" + a + "0", "G" + suffix, "1_" + a + "1");
        try {
            // Neither F nor G appears in any of these lookups, so descendants are matched on whole
            // tree segments.
            assertThat(ids(ok(get("/organization/getCurrentAndSubordinateOrgById/" + a), null))).containsExactly(a, b);
            assertThat(ids(ok(get("/organization/orgAndEnterPriseId/list").param("orgId", "" + a), null))).containsExactlyInAnyOrder(a, b, e);
            assertThat(ids(ok(get("/organization/getEnterPriseIds").param("orgId", "" + a), null))).containsExactly(e);
            assertThat(ok(post("/organization/count"), "[" + a + "]").toString()).isEqualTo("[{\"orgId\":" + a + ",\"count\":1,\"type\":\"org\"}]");
        } finally {
            // Removed by name, since their ids were never read.
            jdbc.update("DELETE FROM organization WHERE name IN (?, ?)", "F" + suffix, "G" + suffix);
        }
    }

    private long add(long pid, String name) throws Exception {
        // POST /organization answers only true, so the id is found by the unique suffixed name.
        assertThat(ok(post("/organization"), "{\"pid\":" + pid + ",\"name\":\"" + name + "\"}").asBoolean()).isTrue();
        return idOf(name);
    }

    private long idOf(String name) {
        // flag = 1 skips soft-deleted rows. queryForObject throws when no row or more than one row
        // matches.
        return jdbc.queryForObject("SELECT id FROM organization WHERE name = ? AND flag = 1", Long.class, name);
    }

    private String tree(long id) {
        return jdbc.queryForObject("SELECT structure_tree FROM organization WHERE id = ?", String.class, id);
    }

    private String rootName() {
        return jdbc.queryForObject("SELECT name FROM organization WHERE id = 1", String.class);
    }

    private MockHttpServletResponse send(MockHttpServletRequestBuilder request, String body) throws Exception {
        // The Chinese locale makes refusals come back in the Chinese texts that the error
        // assertions compare.
        request.with(admin()).locale(Locale.SIMPLIFIED_CHINESE);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(request).andReturn().getResponse();
    }

    private JsonNode ok(MockHttpServletRequestBuilder request, String body) throws Exception {
        MockHttpServletResponse response = send(request, body);
        // The body is used as the assertion's description, so a failure shows the server's answer.
        assertThat(response.getStatus()).as(response.getContentAsString(StandardCharsets.UTF_8)).isEqualTo(200);
        return om.readTree(response.getContentAsString(StandardCharsets.UTF_8));
    }

    /** "code message" of a refusal, answered as HTTP 400 or as a failed ResultEntity. */
    private String error(MockHttpServletRequestBuilder request, String body) throws Exception {
        // Works for both an HTTP 400 body and a 200 wrapper, since both carry code and message
        // fields.
        JsonNode result = om.readTree(send(request, body).getContentAsString(StandardCharsets.UTF_8));
        return result.get("code").asInt() + " " + result.get("message").asText();
    }

    /** The ids of a list of organizations, of tree nodes or of plain ids. */
    private static List<Long> ids(JsonNode list) {
        List<Long> ids = new ArrayList<>();
        // Bare numbers are taken as they are; objects give their id field.
        list.forEach(n -> ids.add(n.isNumber() ? n.asLong() : n.get("id").asLong()));
        return ids;
    }

    /** Waits a little for the stand-in's log (scripts/services.sh) to show the request. */
    private static void standInSaw(String request) throws Exception {
        // Polls up to 50 times, 100 ms apart, about 5 seconds in all. The final read asserts again
        // so a timeout fails showing the log.
        Path log = Path.of("/tmp/monitoring-object.log");
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(log), StandardCharsets.UTF_8).contains(request); i++) {
            Thread.sleep(100);
        }
        assertThat(new String(Files.readAllBytes(log), StandardCharsets.UTF_8)).contains(request);
    }
}
