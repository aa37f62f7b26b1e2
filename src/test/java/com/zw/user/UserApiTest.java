/*
 * Drives the user endpoints and the user-global web-socket handler. Fixture organizations, roles,
 * grants and role links are written by SQL in newOrg, newRole, grant and giveRole, while users are
 * mostly created through POST /user. Outcomes are checked in JSON replies, in rows read back with
 * column and count, through PasswordEncoder.matches, as files under storage.path, in Redis, and in
 * stdout captured by OutputCaptureExtension. send serialises any non-null body with ObjectMapper.
 * ok adds a 200 check, and refused adds a 400 check with a numeric code. Push checks need
 * subscribe to have registered the session first, since pushLine looks for a "kafka send" line
 * naming it.
 */
package com.zw.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zw.common.util.IdUtil;
import com.zw.mq.dto.websocket.WebSocketMessage;
import com.zw.mq.dto.websocket.WebSocketMsgDesc;
import com.zw.mq.subscribe.SubscribeStore;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.user.handler.websocket.SubscribeUserGlobalHandler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

@ExtendWith(OutputCaptureExtension.class)
class UserApiTest extends BaseApiTest {

    /**
     * userReq gives every API-created user this password, so hashes and the old-password check can
     * be verified.
     */
    private static final String PASSWORD = "pw123";

    @Autowired
    private JdbcTemplate db;
    @Autowired
    private PasswordEncoder encoder;
    @Autowired
    private ObjectMapper om;
    @Autowired
    private RedisHelper redis;
    @Autowired
    private SubscribeUserGlobalHandler handler;
    @Autowired
    private SubscribeStore store;
    /**
     * Root directory for stored photos. The database keeps paths relative to it, and the API
     * serves them under /files/.
     */
    @Value("${storage.path}")
    private String storage;

    // ---- users ----

    @Test
    void pageFiltersByOrganizationKeywordStateAndRole() throws Exception {
        long org = newOrg("pg" + suffix, ROOT_ORG_ID, 0);
        long a = newUser("pa" + suffix, org);
        long b = newUser("pb" + suffix, org);
        // b is deactivated directly in the database so the isActive filter has something to tell
        // apart.
        db.update("UPDATE `user` SET is_active = 0 WHERE id = ?", b);
        long role = newRole("pr" + suffix, 0);
        giveRole(a, role);
        page(Map.of("orgId", org)).andExpect(jsonPath("$[*].id", containsInAnyOrder(a, b)));
        page(Map.of("orgId", org, "limit", 1)).andExpect(jsonPath("$", hasSize(1)));
        page(Map.of("keyword", "pb" + suffix)).andExpect(jsonPath("$[*].id", contains(b)));
        // Both users are in org, yet the keyword % finds none, so % is not matched as a wildcard.
        page(Map.of("orgId", org, "keyword", "%")).andExpect(jsonPath("$", hasSize(0)));
        page(Map.of("orgId", org, "isActive", 0)).andExpect(jsonPath("$[*].id", contains(b)));
        page(Map.of("roleId", role)).andExpect(jsonPath("$[*].id", contains(a)));
    }

    @Test
    void addUserWithUniqueNameAndHashedPassword() throws Exception {
        long id = newUser("ad" + suffix, newOrg("ad" + suffix, ROOT_ORG_ID, 0));
        // The stored password is a hash that matches PASSWORD, not the plain text.
        assertThat(encoder.matches(PASSWORD, password(id))).isTrue();
        ok(get("/user/checkName").param("username", "ad" + suffix), null, admin()).andExpect(content().string("true"));
        ok(get("/user/checkName").param("username", "no" + suffix), null, admin()).andExpect(content().string("false"));
        // A username that already exists is refused with 101305.
        refused(post("/user"), userReq("ad" + suffix, ROOT_ORG_ID), admin(), 101305);
        // A blank username gets a Chinese message by default and an English one when
        // Accept-Language is en.
        send(post("/user"), userReq("", ROOT_ORG_ID), admin()).andExpect(jsonPath("$.message").value("用户名不能为空"));
        send(post("/user").header("Accept-Language", "en"), userReq("", ROOT_ORG_ID), admin())
                .andExpect(jsonPath("$.message").value("Username must not be blank"));
    }

    @Test
    void addAndListUsersOnlyInOrganizationsInReach() throws Exception {
        long mine = newOrg("m" + suffix, ROOT_ORG_ID, 0);
        long other = newOrg("x" + suffix, ROOT_ORG_ID, 0);
        // The caller is built with organization mine. Adding or listing in other is refused with
        // 100005, while mine is accepted.
        RequestPostProcessor manager = as("mg" + suffix, 5, mine, 0);
        refused(post("/user"), userReq("in" + suffix, other), manager, 100005);
        refused(post("/user/page"), Map.of("orgId", other), manager, 100005);
        ok(post("/user"), userReq("in" + suffix, mine), manager);
    }

    @Test
    void updateUserKeepsUsernameAndKicksOutWhenDisabled(CapturedOutput out) throws Exception {
        long org = newOrg("up" + suffix, ROOT_ORG_ID, 0);
        long id = newUser("up" + suffix, org);
        ok(put("/user/" + id), Map.of("realName", "New" + suffix, "organizationId", org), admin());
        assertThat(column(id, "real_name")).isEqualTo("New" + suffix);
        refused(put("/user/" + id), Map.of("username", "re" + suffix, "organizationId", org), admin(), 101306);
        // The session must be subscribed before the user is disabled, so the push line can be
        // found in the output.
        subscribe(id, "up-s" + suffix);
        ok(put("/user/" + id), Map.of("isActive", 0, "organizationId", org), admin());
        assertThat(column(id, "is_active")).isEqualTo("0");
        assertThat(pushLine(out, "up-s" + suffix)).contains("您的账号信息已变更");
    }

    @Test
    void expiredAuthorizationKicksOutAndUneditableStateNeedsSuperAdmin(CapturedOutput out) throws Exception {
        long org = newOrg("ex" + suffix, ROOT_ORG_ID, 0);
        long id = newUser("ex" + suffix, org);
        subscribe(id, "ex-s" + suffix);
        // An authorization date of yesterday is already past, which triggers a push to the
        // subscribed session.
        ok(put("/user/" + id), Map.of("authorizationDate", LocalDate.now().minusDays(1).toString(), "organizationId", org), admin());
        assertThat(pushLine(out, "ex-s" + suffix)).contains("您的账号授权已到期");
        db.update("UPDATE `user` SET editable = 0 WHERE id = ?", id);
        // The user is now not editable, and the caller is user 5 rather than admin(). realName is
        // applied but isActive stays 1.
        ok(put("/user/" + id), Map.of("isActive", 0, "realName", "L" + suffix, "organizationId", org), as("mg" + suffix, 5, org, 0));
        assertThat(column(id, "is_active")).isEqualTo("1");
        assertThat(column(id, "real_name")).isEqualTo("L" + suffix);
    }

    @Test
    void deleteUserRemovesPhotoRolesAndCache() throws Exception {
        long id = newUser("de" + suffix, newOrg("de" + suffix, ROOT_ORG_ID, 0));
        giveRole(id, newRole("dr" + suffix, 0));
        // A one-byte photo is written under storage/test and linked to the user, so deletion can
        // be seen removing the file.
        Path photo = Paths.get(storage, "test", suffix + ".png");
        Files.createDirectories(photo.getParent());
        Files.write(photo, new byte[]{1});
        db.update("UPDATE `user` SET photo = ? WHERE id = ?", "test/" + suffix + ".png", id);
        // Reads the user once before deleting. The final GET then shows no earlier copy of the
        // user is served after deletion.
        ok(get("/user/" + id), null, admin());
        ok(delete("/user/" + id), null, admin()).andExpect(content().string("true"));
        assertThat(count("SELECT COUNT(*) FROM `user` WHERE id = ?", id)).isZero();
        assertThat(count("SELECT COUNT(*) FROM user_role WHERE user_id = ?", id)).isZero();
        assertThat(photo).doesNotExist();
        refused(get("/user/" + id), null, admin(), 100001);
    }

    @Test
    void deleteRefusesSelfAdminAndUneditableUnlessSuperAdmin() throws Exception {
        long org = newOrg("dd" + suffix, ROOT_ORG_ID, 0);
        long boss = newUser("bo" + suffix, org);
        long locked = newUser("lo" + suffix, org);
        long free = newUser("fr" + suffix, org);
        db.update("UPDATE `user` SET editable = 0 WHERE id = ?", locked);
        RequestPostProcessor me = as("bo" + suffix, boss, org, 0);
        // Deleting oneself, ADMIN_ID, or an uneditable user is each refused with 101309 for this
        // caller.
        refused(delete("/user/" + boss), null, me, 101309);
        refused(delete("/user/" + ADMIN_ID), null, admin(), 101309);
        refused(delete("/user/" + locked), null, me, 101309);
        // The batch skips the same three ids instead of failing. It deletes only free and returns
        // 1, leaving three of the four rows.
        ok(delete("/user/batch"), List.of(boss, ADMIN_ID, locked, free), me).andExpect(content().string("1"));
        assertThat(count("SELECT COUNT(*) FROM `user` WHERE id IN (?, ?, ?, ?)", boss, ADMIN_ID, locked, free)).isEqualTo(3);
        // admin() can delete the uneditable user that was refused to boss.
        ok(delete("/user/" + locked), null, admin());
    }

    @Test
    void getUserByIdIsCachedWithNamesAndFullPhotoPath() throws Exception {
        long id = newUser("gt" + suffix, newOrg("gt" + suffix, ROOT_ORG_ID, 0));
        // industry_id 1 resolves to an industry name. The stored relative photo path is returned
        // prefixed with /files/.
        db.update("UPDATE `user` SET industry_id = 1, photo = 'p/x.png' WHERE id = ?", id);
        ok(get("/user/" + id), null, admin()).andExpect(jsonPath("$.organizationName").value("gt" + suffix))
                .andExpect(jsonPath("$.industryName").value("Road passenger transport"))
                .andExpect(jsonPath("$.photo").value("/files/p/x.png"));
        // The direct database change does not show. Both reads still return the real name from
        // userReq, R followed by the username.
        db.update("UPDATE `user` SET real_name = 'changed' WHERE id = ?", id);
        ok(get("/user/" + id), null, admin()).andExpect(jsonPath("$.realName").value("R" + "gt" + suffix));
        ok(get("/user/get/" + id), null, admin()).andExpect(jsonPath("$.realName").value("R" + "gt" + suffix));
        // current/info answers with the caller's own user id.
        ok(get("/user/current/info"), null, as("gt" + suffix, id, 1, 0)).andExpect(jsonPath("$.id").value(id));
    }

    @Test
    void detailHasGroupsAndPlatformRolesOnly() throws Exception {
        // The monitoring-object stand-in puts user 2 in group 101 (organization 1).
        db.update("INSERT IGNORE INTO `user` (id, username, password, organization_id) VALUES (2, 'group-user-2', 'x', 1)");
        // Clears the roles of user 2, whose row INSERT IGNORE may have kept from an earlier run.
        db.update("DELETE FROM user_role WHERE user_id = 2");
        long platform = newRole("dp" + suffix, 0);
        giveRole(2, platform);
        // The role of type 1 is also given, but the detail lists only the type 0 role.
        giveRole(2, newRole("de" + suffix, 1));
        ok(get("/user/detail/2"), null, admin()).andExpect(jsonPath("$.userGroupDtos[0].id").value(101))
                .andExpect(jsonPath("$.userGroupDtos[0].orgName").value("总部"))
                .andExpect(jsonPath("$.userRoleDtos[*].roleId", contains((int) platform)))
                .andExpect(jsonPath("$.userRoleDtos[0].roleName").value("dp" + suffix));
    }

    @Test
    void resetPasswordToDefault() throws Exception {
        long id = newUser("rs" + suffix, newOrg("rs" + suffix, ROOT_ORG_ID, 0));
        ok(post("/user/reset/" + id), null, admin()).andExpect(content().string("true"));
        // Reset sets the password to the default 123456, stored hashed.
        assertThat(encoder.matches("123456", password(id))).isTrue();
    }

    @Test
    void changeOwnPasswordAndPersonalInfo() throws Exception {
        long org = newOrg("ow" + suffix, ROOT_ORG_ID, 0);
        long id = newUser("ow" + suffix, org);
        RequestPostProcessor me = as("ow" + suffix, id, org, 0);
        // A wrong old password is refused with 101326. The correct one lets the change through.
        refused(post("/user/password/" + id), Map.of("oldPassword", "bad", "password", "n1"), me, 101326);
        ok(post("/user/password/" + id), Map.of("oldPassword", PASSWORD, "password", "n1"), me);
        assertThat(encoder.matches("n1", password(id))).isTrue();
        // The personal update applies realName but leaves is_active at 1 despite the 0 sent.
        ok(put("/user/personal/" + id), Map.of("realName", "Me" + suffix, "isActive", 0), me);
        assertThat(column(id, "real_name")).isEqualTo("Me" + suffix);
        assertThat(column(id, "is_active")).isEqualTo("1");
        refused(put("/user/personal/" + id), Map.of("username", "x" + suffix), me, 101306);
    }

    @Test
    void uploadOwnPhotoRemovesTheOldOne() throws Exception {
        long org = newOrg("ph" + suffix, ROOT_ORG_ID, 0);
        long id = newUser("ph" + suffix, org);
        RequestPostProcessor me = as("ph" + suffix, id, org, 0);
        // upload returns the new photo URL, which is /files/ followed by the stored relative path.
        String first = upload(me);
        Path firstFile = Paths.get(storage, column(id, "photo"));
        assertThat(first).isEqualTo("/files/" + column(id, "photo"));
        assertThat(firstFile).exists();
        String second = upload(me);
        // A second upload deletes the first file and stores a new path, and GET now returns the
        // second URL.
        assertThat(firstFile).doesNotExist();
        assertThat(Paths.get(storage, column(id, "photo"))).exists();
        ok(get("/user/" + id), null, admin()).andExpect(jsonPath("$.photo").value(second));
    }

    @Test
    void assignAndListRoles() throws Exception {
        long id = newUser("ar" + suffix, newOrg("ar" + suffix, ROOT_ORG_ID, 0));
        long role = newRole("ar" + suffix, 0);
        // Platform roles are assigned through /user/{id}/role, and enterprise roles of type 1
        // through /user/enterprise/{id}/role.
        ok(post("/user/" + id + "/role"), List.of(role), admin()).andExpect(content().string("true"));
        ok(get("/user/" + id + "/role"), null, admin()).andExpect(jsonPath("$[*].id", hasItem((int) role)));
        long enterpriseRole = newRole("ae" + suffix, 1);
        ok(post("/user/enterprise/" + id + "/role"), List.of(enterpriseRole), admin()).andExpect(content().string("true"));
        ok(get("/user/enterprise/detail/" + id), null, admin())
                .andExpect(jsonPath("$.userRoleDtos[*].roleId", contains((int) enterpriseRole)));
    }

    @Test
    void userOrgTreeSearchesByUsernameOrganizationAndRealName() throws Exception {
        long org = newOrg("tree" + suffix, ROOT_ORG_ID, 0);
        long id = newUser("tu" + suffix, org);
        // Each pair is a queryType and a keyword, where null means no keyword. Types 0, 1 and 7
        // search by username, organization name and real name.
        for (String[] q : new String[][]{{"0", null}, {"0", "tu" + suffix}, {"1", "tree" + suffix}, {"7", "Rtu" + suffix}}) {
            MockHttpServletRequestBuilder req = get("/user/userOrgTree").param("queryType", q[0]);
            JsonNode tree = json(ok(q[1] == null ? req : req.param("keyword", q[1]), null, admin()));
            assertThat(ids(tree, "user")).contains(id);
            assertThat(ids(tree, "organization")).contains(org, ROOT_ORG_ID);
        }
        JsonNode none = json(ok(get("/user/userOrgTree").param("queryType", "0").param("keyword", "none" + suffix), null, admin()));
        assertThat(ids(none, "user")).isEmpty();
        // Group 101 contains ADMIN_ID but not the newly created user, with or without the admin
        // keyword.
        JsonNode group = json(ok(get("/user/101/userOrgTree").param("queryType", "0"), null, admin()));
        assertThat(ids(group, "user")).contains(ADMIN_ID).doesNotContain(id);
        JsonNode admins = json(ok(get("/user/101/userOrgTree").param("queryType", "0").param("keyword", "admin"), null, admin()));
        assertThat(ids(admins, "user")).contains(ADMIN_ID);
    }

    @Test
    void signInLookupsGiveRolesAndPermissionCodes() throws Exception {
        long org = newOrg("si" + suffix, ROOT_ORG_ID, 0);
        long id = newUser("si" + suffix, org);
        long role = newRole("si" + suffix, 0);
        // Grants two rows, one with an empty operation. Codes come back as menu;operation, so the
        // empty one becomes 4_user_list; followed by nothing.
        grant(role, "4_user_list", "", "新增");
        giveRole(id, role);
        RequestPostProcessor signIn = as("svc" + suffix, 0, ROOT_ORG_ID, 0);
        ok(get("/user/member/si" + suffix), null, signIn).andExpect(jsonPath("$.userId").value(id))
                .andExpect(jsonPath("$.organizationName").value("si" + suffix))
                .andExpect(jsonPath("$.roleList[*].id", contains((int) role)))
                .andExpect(jsonPath("$.permissionCodes", containsInAnyOrder("4_user_list;", "4_user_list;新增")));
        ok(get("/user/member/si" + suffix), null, admin()).andExpect(jsonPath("$.permissionCodes", hasSize(2)));
        // The third-party row is inserted with a literal app_secret, which the lookup returns
        // unchanged alongside the user's permission codes.
        db.update("INSERT INTO user_third (user_id, app_id, app_secret, scopes) VALUES (?, ?, 'hash', 'st')", id, "app" + suffix);
        ok(get("/user/third/app" + suffix), null, signIn).andExpect(jsonPath("$.userId").value(id))
                .andExpect(jsonPath("$.appSecret").value("hash")).andExpect(jsonPath("$.scopes").value("st"))
                .andExpect(jsonPath("$.permissionCodes", hasItem("4_user_list;新增")));
    }

    @Test
    void userLookupsByNameIdsAndOrganization() throws Exception {
        long org = newOrg("lk" + suffix, ROOT_ORG_ID, 0);
        long a = newUser("la" + suffix, org);
        long b = newUser("lb" + suffix, org);
        ok(get("/user/member/la" + suffix + "/info"), null, admin()).andExpect(jsonPath("$.id").value(a));
        db.update("UPDATE `user` SET industry_id = 1, photo = 'p/y.png' WHERE id = ?", b);
        ok(post("/user/users"), List.of(a, b), admin()).andExpect(jsonPath("$[*].id", containsInAnyOrder(a, b)));
        // Fetching users in bulk leaves each one in Redis database 1 under the USER key, holding
        // the username.
        assertThat(redis.getString(1, RedisKey.of(RedisKeys.USER, b))).contains("lb" + suffix);
        ok(get("/user/" + b), null, admin()).andExpect(jsonPath("$.industryName").value("Road passenger transport"))
                .andExpect(jsonPath("$.photo").value("/files/p/y.png"));
        ok(get("/user/org/userIds").param("orgId", "" + org), null, admin()).andExpect(jsonPath("$", containsInAnyOrder(a, b)));
        // Counting by organization returns one entry per id, typed user, with 2 for the two users
        // made here.
        ok(post("/user/count"), List.of(org), admin()).andExpect(jsonPath("$[0].count").value(2))
                .andExpect(jsonPath("$[0].type").value("user"));
        ok(get("/user/adminId"), null, admin()).andExpect(content().string("1"));
    }

    @Test
    void administratorsOfAnOrganizationForAMenu() throws Exception {
        long upper = newOrg("au" + suffix, ROOT_ORG_ID, 0);
        // lower sits under upper. adder is in upper with the add operation, viewer is in lower
        // with only the empty operation, and none has no role.
        long lower = newOrg("al" + suffix, upper, 0);
        long adder = newUser("ax" + suffix, upper);
        long viewer = newUser("ay" + suffix, lower);
        long none = newUser("az" + suffix, lower);
        long addRole = newRole("ax" + suffix, 0);
        long viewRole = newRole("ay" + suffix, 0);
        grant(addRole, "4_user_list", "", "新增");
        grant(viewRole, "4_user_list", "");
        giveRole(adder, addRole);
        giveRole(viewer, viewRole);
        // Without an operation, every user holding the menu for lower's chain is returned,
        // including ADMIN_ID but not none.
        List<Long> all = longs(json(ok(get("/user/administrator").param("orgId", "" + lower).param("menuCode", "4_user_list"), null, admin())));
        assertThat(all).contains(adder, viewer, ADMIN_ID).doesNotContain(none);
        // Asking for the add operation drops viewer, whose role grants only the empty one.
        List<Long> adders = longs(json(ok(get("/user/administrator").param("orgId", "" + lower)
                .param("menuCode", "4_user_list").param("operation", "新增"), null, admin())));
        assertThat(adders).contains(adder, ADMIN_ID).doesNotContain(viewer, none);
    }

    @Test
    void enterpriseUserCalls() throws Exception {
        // Type 1 marks this organization as the enterprise holding the user.
        long ent = newOrg("en" + suffix, ROOT_ORG_ID, 1);
        // The enterprise add endpoint takes the id from the caller, so one is generated here.
        long id = IdUtil.next();
        ok(post("/user/enterprise/add"), Map.of("id", id, "username", "en" + suffix, "password", "hash", "organizationId", ent), admin());
        ok(post("/user/enterprise/update"), Map.of("id", id, "realName", "E" + suffix), admin());
        // Role 9999 is linked directly. The page filter by 9999 and /users/9999 match the user,
        // while /users/0 matches nobody.
        giveRole(id, 9999);
        giveRole(id, newRole("ep" + suffix, 0));
        ok(post("/user/enterprise/page"), Map.of("enterpriseIds", List.of(ent), "roleId", 9999), admin())
                .andExpect(jsonPath("$[*].realName", contains("E" + suffix)));
        ok(post("/user/enterprise/users").param("ids", "" + ent).param("name", "en" + suffix), null, admin())
                .andExpect(jsonPath("$[*].id", contains(id)));
        ok(post("/user/enterprise/users").param("ids", "" + ent).param("realName", "no" + suffix), null, admin())
                .andExpect(jsonPath("$", hasSize(0)));
        ok(post("/user/enterprise/users/9999").param("ids", "" + ent), null, admin()).andExpect(jsonPath("$", hasSize(1)));
        ok(post("/user/enterprise/users/0").param("ids", "" + ent), null, admin()).andExpect(jsonPath("$", hasSize(0)));
        // The enterprise detail lists only role 9999, not the type 0 role also given.
        ok(get("/user/enterprise/detail/" + id), null, admin()).andExpect(jsonPath("$.userRoleDtos[*].roleId", contains(9999)));
        ok(post("/user/enterprise/delete"), List.of(id), admin());
        assertThat(count("SELECT COUNT(*) FROM `user` WHERE id = ?", id)).isZero();
        assertThat(count("SELECT COUNT(*) FROM user_role WHERE user_id = ?", id)).isZero();
    }

    @Test
    void accessUserCalls() throws Exception {
        long id = IdUtil.next();
        Map<String, Object> req = Map.of("userId", id, "organizationId", ROOT_ORG_ID, "username", "ac" + suffix,
                "permissions", Map.of("4_access_user", Set.of()));
        ok(post("/user/access/addUser"), req, admin()).andExpect(content().string("true"));
        // An access user gets user_type 10 and the default password 123456.
        assertThat(column(id, "user_type")).isEqualTo("10");
        assertThat(encoder.matches("123456", password(id))).isTrue();
        // The reply carries the plain secret. The stored one is only a hash that matches it.
        JsonNode secret = json(ok(post("/user/access/appSecret"), List.of(id), admin())).get(0);
        String hash = db.queryForObject("SELECT app_secret FROM user_third WHERE user_id = ?", String.class, id);
        assertThat(encoder.matches(secret.get("appSecret").asText(), hash)).isTrue();
        ok(get("/user/third/" + secret.get("appId").asText()), null, admin())
                .andExpect(jsonPath("$.permissionCodes", hasItem(startsWith("4_access_user;"))));
        // The new username travels in the URL path, not in a body.
        ok(post("/user/access/updateUserName/" + id + "/ad" + suffix), null, admin());
        assertThat(column(id, "username")).isEqualTo("ad" + suffix);
        ok(delete("/user/access/delete"), List.of(id), admin());
        // One query sums the user, user_role and user_third counts, so zero proves all three are
        // gone.
        assertThat(count("SELECT (SELECT COUNT(*) FROM `user` WHERE id = ?) + (SELECT COUNT(*) FROM user_role WHERE user_id = ?)"
                + " + (SELECT COUNT(*) FROM user_third WHERE user_id = ?)", id, id, id)).isZero();
    }

    // ---- the user-global topic's sessions, and kick-out ----

    @Test
    void userGlobalTopicKeepsSubscribedSessions() {
        long user = IdUtil.next();
        for (String session : List.of("a", "b", "c")) {
            // Three sessions are registered for one user. unsubscribe removes b and disconnect
            // removes c by session id alone.
            subscribe(user, session + suffix);
        }
        handler.unsubscribe(message(user, "b" + suffix));
        handler.disconnect("c" + suffix);
        // Only a remains in the store's list 21 for this user.
        assertThat(store.white(21, user)).containsExactly("a" + suffix);
    }

    @Test
    void kickOutPushesTheMessageToTheUsersSessions(CapturedOutput out) throws Exception {
        long user = IdUtil.next();
        subscribe(user, "k" + suffix);
        subscribe(user, "g" + suffix);
        // Session g is disconnected before the kick-out, so the push for k must not name g.
        handler.disconnect("g" + suffix);
        ok(post("/user/kickOutUser").param("userIds", "" + user).param("message", "user.kick.out"), null, admin());
        assertThat(pushLine(out, "k" + suffix)).contains("/user/topic/global", "您的账号信息已变更，请重新登录")
                .doesNotContain("g" + suffix);
    }

    // ---- helpers ----

    private long newOrg(String name, long pid, int type) {
        // The organization is found again by name, so names must be unique in the table.
        db.update("INSERT INTO organization (pid, name, org_type) VALUES (?, ?, ?)", pid, name, type);
        long id = db.queryForObject("SELECT id FROM organization WHERE name = ?", Long.class, name);
        // The self-join builds structure_tree from the parent's tree plus the new id, for example
        // parent 1 and id 57 give 1_57. The parent's tree must already be set.
        db.update("UPDATE organization o JOIN organization p ON p.id = o.pid"
                + " SET o.structure_tree = CONCAT(p.structure_tree, '_', o.id) WHERE o.id = ?", id);
        return id;
    }

    private static Map<String, Object> userReq(String username, long org) {
        // realName is R followed by the username. Several tests assert that exact value.
        return Map.of("username", username, "password", PASSWORD, "organizationId", org, "realName", "R" + username);
    }

    /** Adds a user through POST /user as admin. */
    private long newUser(String username, long org) throws Exception {
        // The id is read back by username, which the API keeps unique.
        ok(post("/user"), userReq(username, org), admin()).andExpect(content().string("true"));
        return db.queryForObject("SELECT id FROM `user` WHERE username = ?", Long.class, username);
    }

    private long newRole(String name, int type) {
        // Every fixture role gets owner 1. The name must be unique for the lookup to return one
        // row.
        db.update("INSERT INTO role (name, role_type, owner) VALUES (?, ?, 1)", name, type);
        return db.queryForObject("SELECT id FROM role WHERE name = ?", Long.class, name);
    }

    private void grant(long role, String menu, String... operations) {
        // One row per operation; with no operations nothing is inserted.
        for (String operation : operations) {
            db.update("INSERT INTO role_permission (role_id, menu_code, operation) VALUES (?, ?, ?)", role, menu, operation);
        }
    }

    private void giveRole(long user, long role) {
        db.update("INSERT INTO user_role (user_id, role_id) VALUES (?, ?)", user, role);
    }

    private String column(long id, String column) {
        // The column name is pasted into the SQL, so only fixed names from these tests are passed.
        // Values come back as strings, so 0 reads as "0".
        return db.queryForObject("SELECT " + column + " FROM `user` WHERE id = ?", String.class, id);
    }

    private String password(long id) {
        return column(id, "password");
    }

    private long count(String sql, Object... args) {
        return db.queryForObject(sql, Long.class, args);
    }

    /** A message of the web-socket gateway about a session of the user. */
    private static WebSocketMessage<Object> message(long userId, String session) {
        WebSocketMsgDesc desc = new WebSocketMsgDesc();
        desc.setUserId(userId);
        desc.setSessionId(session);
        WebSocketMessage<Object> message = new WebSocketMessage<>();
        message.setDesc(desc);
        return message;
    }

    private void subscribe(long userId, String session) {
        // Passing the message to the handler registers the session on the user-global topic, which
        // the push and kick-out checks rely on.
        handler.handle(message(userId, session));
    }

    /** The log line of the web-socket push that reached the session. */
    private static String pushLine(CapturedOutput out, String session) {
        // Returns the first matching line, or an empty string, so a missing push fails on contains
        // rather than on null.
        return out.getOut().lines().filter(l -> l.contains("kafka send") && l.contains(session)).findFirst().orElse("");
    }

    private String upload(RequestPostProcessor who) throws Exception {
        MockMultipartFile file = new MockMultipartFile("file", "me.png", "image/png", new byte[]{1, 2});
        // The upload reply is JSON whose data field holds the photo URL.
        return json(mvc.perform(multipart("/user/photo").file(file).with(who)).andExpect(status().isOk())).get("data").asText();
    }

    private ResultActions page(Map<String, Object> query) throws Exception {
        return ok(post("/user/page"), query, admin());
    }

    private ResultActions send(MockHttpServletRequestBuilder req, Object body, RequestPostProcessor who) throws Exception {
        // With no body, no content type is set either, which suits GET and parameter-only calls.
        if (body != null) {
            req.contentType(MediaType.APPLICATION_JSON).content(om.writeValueAsString(body));
        }
        return mvc.perform(req.with(who));
    }

    private ResultActions ok(MockHttpServletRequestBuilder req, Object body, RequestPostProcessor who) throws Exception {
        return send(req, body, who).andExpect(status().isOk());
    }

    private void refused(MockHttpServletRequestBuilder req, Object body, RequestPostProcessor who, int code) throws Exception {
        send(req, body, who).andExpect(status().isBadRequest()).andExpect(jsonPath("$.code").value(code));
    }

    private JsonNode json(ResultActions result) throws Exception {
        // Decodes as UTF-8 explicitly so the Chinese names in replies compare correctly.
        return om.readTree(result.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    private static List<Long> ids(JsonNode tree, String type) {
        List<Long> ids = new ArrayList<>();
        tree.forEach(node -> {
            // Walks the top-level array and keeps the ids of nodes of the given type. Every node
            // must have a type field.
            if (type.equals(node.get("type").asText())) {
                ids.add(node.get("id").asLong());
            }
        });
        return ids;
    }

    private static List<Long> longs(JsonNode array) {
        List<Long> values = new ArrayList<>();
        // Converts each element of a top-level array to a long, for replies that are plain id
        // arrays.
        array.forEach(node -> values.add(node.asLong()));
        return values;
    }
}
