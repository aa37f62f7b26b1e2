/*
 * Drives the role HTTP API end to end through MockMvc. Each test creates roles through POST /role
 * or /role/enterprise/add and inserts users straight into the database with JdbcTemplate. It then
 * calls the endpoints and checks JSON bodies, or checks the `code` of 400 replies against an
 * OrganizationException. Users, access users and enterprise owners all take ids from one static
 * AtomicLong. Every request goes through send, which attaches a request post-processor (admin()
 * unless one is passed) and a JSON body. Role ids are found again by name, so each test builds its
 * names from its own prefix plus the base class's suffix.
 */
package com.zw.user;

import com.jayway.jsonpath.JsonPath;
import com.zw.user.constant.OrganizationException;

import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.empty;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class RoleApiTest extends BaseApiTest {

    /**
     * Seeded with the current time in milliseconds times 1000, so the first incrementAndGet yields
     * that product plus one. Every helper in this class draws from this one counter, so user ids
     * and enterprise owner ids handed out in a run never repeat. At current clock values the
     * product stays far below Long.MAX_VALUE.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    /**
     * A permission map from menu code to operation names. One menu has two operations and one has
     * none, so tests can check both a filled and an empty array coming back.
     */
    private static final String ROLE_PERMS = "{\"4_role_list\":[\"新增\",\"修改\"],\"3_hw_org_user\":[]}";

    /**
     * Matches a body that is exactly the text true, which the boolean endpoints return.
     */
    private static final ResultMatcher TRUE = content().string("true");

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void roleListReadAndDetail() throws Exception {
        long roleId = addRole("r26" + suffix, ROLE_PERMS);
        long userId = addUser("u26" + suffix, "甲", ROOT_ORG_ID);
        // Assigning the one user makes numOfUser 1 in both the list and the single-role read
        // below.
        send(post("/role/" + roleId + "/user"), "[" + userId + "]").andExpect(TRUE);
        // The keyword filter must narrow the list to exactly this role, so index 0 is the role
        // just made.
        send(post("/role/me"), "{\"keyword\":\"r26" + suffix + "\"}").andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].id").value(roleId)).andExpect(jsonPath("$[0].numOfUser").value(1));
        // roleType 0 is also the value addRole's lookup query requires.
        read("/role/" + roleId).andExpect(jsonPath("$.name").value("r26" + suffix))
                .andExpect(jsonPath("$.roleType").value(0)).andExpect(jsonPath("$.numOfUser").value(1));
        // The detail keeps the empty operation list of 3_hw_org_user as an empty array rather than
        // dropping the key.
        read("/role/detail/" + roleId).andExpect(jsonPath("$.userIds[0]").value(userId))
                .andExpect(jsonPath("$.permissions['4_role_list']", containsInAnyOrder("新增", "修改")))
                .andExpect(jsonPath("$.permissions['3_hw_org_user']", empty()));
    }

    @Test
    void rolePermissionsByOwner() throws Exception {
        long roleId = addRole("r27" + suffix, ROLE_PERMS);
        // With owner=1 the first menu root is 1_hw_system, and 4_role_list sits four levels below
        // it. The role's own operations come back under permission.
        read("/role/" + roleId + "/permission?owner=1").andExpect(jsonPath("$.menu[0].code").value("1_hw_system"))
                .andExpect(jsonPath("$.menu[0].children[0].children[0].children[0].code").value("4_role_list"))
                .andExpect(jsonPath("$.permission['4_role_list']", containsInAnyOrder("新增", "修改")));
        // The same role asked for with owner=2 gets an empty menu.
        read("/role/" + roleId + "/permission?owner=2").andExpect(jsonPath("$.menu", empty()));
    }

    @Test
    void roleUserTreeByQueryType() throws Exception {
        long roleId = addRole("r28" + suffix, "{}");
        String orgName = "o28" + suffix;
        // The organization is inserted under pid 1 first. Its structure_tree can only be set once
        // the generated id is known, and becomes '1_' followed by that id.
        jdbc.update("INSERT INTO organization (pid, name, org_type) VALUES (1, ?, 0)", orgName);
        long orgId = jdbc.queryForObject("SELECT id FROM organization WHERE name = ?", Long.class, orgName);
        jdbc.update("UPDATE organization SET structure_tree = CONCAT('1_', id) WHERE id = ?", orgId);
        long inOrg = addUser("ua28" + suffix, "赵" + suffix, orgId);
        long inRoot = addUser("ub28" + suffix, "钱" + suffix, ROOT_ORG_ID);
        send(post("/role/" + roleId + "/user"), "[" + inOrg + "," + inRoot + "]");
        // The tree reply is a flat array of nodes. These filters pick ids by node type.
        String users = "$[?(@.type == 'user')].id";
        String orgs = "$[?(@.type == 'organization')].id";
        // Query type 0 with no keyword returns both assigned users, plus the root and the new
        // organization that hold them.
        ResultActions all = read("/role/" + roleId + "/users/0");
        assertThat(ids(all, users)).containsExactlyInAnyOrder(inOrg, inRoot);
        assertThat(ids(all, orgs)).containsExactlyInAnyOrder(ROOT_ORG_ID, orgId);
        // A username keyword keeps only inOrg, but its organization path (root and orgId) is still
        // returned.
        ResultActions byName = read("/role/" + roleId + "/users/0?keyword=ua28" + suffix);
        assertThat(ids(byName, users)).containsExactly(inOrg);
        assertThat(ids(byName, orgs)).containsExactlyInAnyOrder(ROOT_ORG_ID, orgId);
        // Query type 7 with a real-name keyword matches inRoot only, whose one organization is the
        // root.
        ResultActions byRealName = read("/role/" + roleId + "/users/7?keyword=钱" + suffix);
        assertThat(ids(byRealName, users)).containsExactly(inRoot);
        assertThat(ids(byRealName, orgs)).containsExactly(ROOT_ORG_ID);
        // Query type 1 with the organization's name returns that organization's user along with
        // its path.
        ResultActions byOrg = read("/role/" + roleId + "/users/1?keyword=" + orgName);
        assertThat(ids(byOrg, users)).containsExactly(inOrg);
        assertThat(ids(byOrg, orgs)).containsExactlyInAnyOrder(ROOT_ORG_ID, orgId);
    }

    @Test
    void addUpdateAndCheckName() throws Exception {
        String name = "r29" + suffix;
        long roleId = addRole(name, ROLE_PERMS);
        // checkName answers true while the name is already taken.
        read("/role/checkName?name=" + name).andExpect(TRUE);
        // The PUT replaces the whole permission map. Afterwards only 4_role_list with its single
        // new operation is left.
        send(put("/role/" + roleId), "{\"name\":\"" + name + "x\",\"permissions\":{\"4_role_list\":[\"删除\"]}}").andExpect(TRUE);
        read("/role/detail/" + roleId).andExpect(jsonPath("$.name").value(name + "x"))
                .andExpect(jsonPath("$.permissions.length()").value(1))
                .andExpect(jsonPath("$.permissions['4_role_list']", containsInAnyOrder("删除")));
        // After the rename the old name is free, so checkName now answers false.
        read("/role/checkName?name=" + name).andExpect(content().string("false"));
    }

    @Test
    void canDeleteDeleteAndBatchDelete() throws Exception {
        long roleId = addRole("r30" + suffix, ROLE_PERMS);
        read("/role/canDelete/" + roleId).andExpect(TRUE);
        send(delete("/role/" + roleId), null).andExpect(TRUE);
        // Reading a deleted role is answered with 400.
        read("/role/" + roleId).andExpect(status().isBadRequest());
        long first = addRole("r30a" + suffix, "{}");
        long second = addRole("r30b" + suffix, "{}");
        // Batch delete replies with the number of roles removed, here 2.
        send(delete("/role"), "[" + first + "," + second + "]").andExpect(content().string("2"));
        // /role/batch ignores ids that no longer exist, so an empty array shows both roles are
        // gone.
        send(post("/role/batch"), "[" + first + "," + second + "]").andExpect(jsonPath("$", empty()));
    }

    @Test
    void assignUsersToRole() throws Exception {
        long roleId = addRole("r31" + suffix, "{}");
        long a = addUser("ua31" + suffix, null, ROOT_ORG_ID);
        long b = addUser("ub31" + suffix, null, ROOT_ORG_ID);
        long c = addUser("uc31" + suffix, null, ROOT_ORG_ID);
        // The second assignment replaces the first set rather than adding to it. a drops out, b
        // stays and c joins.
        send(post("/role/" + roleId + "/user"), "[" + a + "," + b + "]").andExpect(TRUE);
        send(post("/role/" + roleId + "/user"), "[" + b + "," + c + "]").andExpect(TRUE);
        assertThat(ids(read("/role/detail/" + roleId), "$.userIds")).containsExactlyInAnyOrder(b, c);
    }

    @Test
    void enterpriseRolesAddListUpdateAndCheck() throws Exception {
        // A fresh enterprise id, so the page query below sees exactly the two roles made here.
        long enterprise = IDS.incrementAndGet();
        long a = addEnterpriseRole("ea" + suffix, enterprise, "{\"4_enterprise_role_list\":[\"新增\"]}");
        long b = addEnterpriseRole("eb" + suffix, enterprise, "{}");
        // The page call is made with a caller built from a new id rather than admin(), and still
        // lists both roles of the enterprise.
        RequestPostProcessor holdsNoRole = as("p" + suffix, IDS.incrementAndGet(), ROOT_ORG_ID, 0);
        assertThat(ids(send(holdsNoRole, post("/role/enterprise/page"), "{\"enterpriseId\":" + enterprise + "}"), "$[*].id"))
                .containsExactlyInAnyOrder(b, a);
        send(post("/role/enterprise/hasPermissions"), "{\"4_enterprise_role_list\":[\"新增\"],\"1_hw_enterprise\":[]}").andExpect(TRUE);
        // The name ea plus suffix exists among roles a and b. Passing roleId=a below excludes that
        // role, so the same check answers false.
        String exists = "/role/enterprise/isEnterpriseRoleExist/ea" + suffix + "?roleIds=" + a + "," + b;
        send(post(exists), null).andExpect(TRUE);
        send(post(exists + "&roleId=" + a), null).andExpect(content().string("false"));
        for (long id : new long[] {a, b}) {
            // Each role is renamed to e, its id and the suffix, and its permissions are cut down
            // to one menu with no operations.
            send(post("/role/enterprise/update/" + id), "{\"name\":\"e" + id + suffix + "\",\"permissions\":{\"1_hw_enterprise\":[]}}")
                    .andExpect(TRUE);
        }
        send(post("/role/batch"), "[" + a + "," + b + "]").andExpect(jsonPath("$[*].name", containsInAnyOrder("e" + a + suffix, "e" + b + suffix)));
        // Role b's owner=2 permissions reflect the update: 1_hw_enterprise with an empty list.
        read("/role/" + b + "/permission?owner=2").andExpect(jsonPath("$.permission['1_hw_enterprise']", empty()));
    }

    @Test
    void enterpriseRoleUsersAndDelete() throws Exception {
        long enterprise = IDS.incrementAndGet();
        long a = addEnterpriseRole("ea" + suffix, enterprise, "{}");
        long b = addEnterpriseRole("eb" + suffix, enterprise, "{}");
        long admin = addUser("ea32" + suffix, null, ROOT_ORG_ID);
        long user = addUser("eu32" + suffix, null, ROOT_ORG_ID);
        long other = addUser("eo32" + suffix, null, ROOT_ORG_ID);
        // The same user is made role admin of both a and b before users are assigned.
        send(post("/role/enterprise/roleAdminUser/" + a), "[" + admin + "]").andExpect(TRUE);
        send(post("/role/enterprise/roleAdminUser/" + b), "[" + admin + "]").andExpect(TRUE);
        send(post("/role/enterprise/roleUser/" + a), "[" + admin + "," + user + "]").andExpect(TRUE);
        // Role b gets users through the body form that names admins and users separately. Detail
        // later shows both merged into userIds.
        send(post("/role/enterprise/" + b + "/user"), "{\"enterpriseAdminId\":[" + admin + "],\"userIds\":[" + other + "]}").andExpect(TRUE);
        assertThat(ids(read("/role/detail/" + a), "$.userIds")).containsExactlyInAnyOrder(admin, user);
        assertThat(ids(read("/role/detail/" + b), "$.userIds")).containsExactlyInAnyOrder(admin, other);
        // An empty filter list returns every enterprise role of the user. A list with b narrows
        // the result to b.
        assertThat(ids(send(post("/role/enterprise/userRole/" + admin), "[]"), "$[*].id")).containsExactlyInAnyOrder(a, b);
        assertThat(ids(send(post("/role/enterprise/userRole/" + admin), "[" + b + "]"), "$[*].id")).containsExactly(b);
        // Called as the admin user itself, /role/enterprise/user returns that user's role ids,
        // with a before b.
        assertThat(ids(send(as("ea32" + suffix, admin, ROOT_ORG_ID, 0), post("/role/enterprise/user"), null), "$")).containsExactly(a, b);
        // After the delete /role/batch finds neither role.
        send(post("/role/enterprise/delete"), "[" + a + "," + b + "]").andExpect(TRUE);
        send(post("/role/batch"), "[" + a + "," + b + "]").andExpect(jsonPath("$", empty()));
    }

    @Test
    void accessRolesUpdateAndRead() throws Exception {
        // Each access user starts with one permission. updateRole replaces the set: first ends
        // with one code, second with two.
        long first = addAccessUser("{\"4_access_user\":[]}");
        long second = addAccessUser("{\"4_access_organization\":[]}");
        send(post("/role/access/updateRole"), "{\"userId\":" + first + ",\"permissions\":{\"4_access_organization\":[]}}").andExpect(TRUE);
        send(post("/role/access/updateRole"), "{\"userId\":" + second + ",\"permissions\":{\"4_access_user\":[],\"1_access_interface\":[]}}")
                .andExpect(TRUE);
        read("/role/accessRole/permission/" + first).andExpect(jsonPath("$.permissions.length()").value(1))
                .andExpect(jsonPath("$.permissions['4_access_organization']", empty()));
        read("/role/accessRole/permission/" + second).andExpect(jsonPath("$.permissions.length()").value(2))
                .andExpect(jsonPath("$.permissions['1_access_interface']", empty()));
    }

    @Test
    void systemRolesAreNotEditedDeletedOrAssigned() throws Exception {
        long roleId = addRole("rs" + suffix, "{}");
        long userId = addUser("us" + suffix, null, ROOT_ORG_ID);
        // Role ids 0 and 9999 are refused for editing, deletion and assignment, each with its own
        // code.
        refused(put("/role/0"), "{\"name\":\"x" + suffix + "\"}", OrganizationException.ROLE_DENY_EDIT);
        refused(post("/role/enterprise/update/9999"), "{\"name\":\"x" + suffix + "\"}", OrganizationException.ROLE_DENY_EDIT);
        refused(delete("/role/0"), null, OrganizationException.ROLE_DENY_DELETE);
        // One refused id makes the whole batch delete fail. The last line reads roleId back,
        // proving it was not deleted either.
        refused(delete("/role"), "[" + roleId + ",9999]", OrganizationException.ROLE_DENY_DELETE);
        refused(post("/role/0/user"), "[" + userId + "]", OrganizationException.ROLE_DENY_ASSIGN);
        refused(post("/role/enterprise/roleUser/9999"), "[" + userId + "]", OrganizationException.ROLE_DENY_ASSIGN);
        refused(post("/user/" + userId + "/role"), "[0]", OrganizationException.ROLE_DENY_ASSIGN);
        read("/role/canDelete/0").andExpect(content().string("false"));
        read("/role/" + roleId).andExpect(status().isOk());
    }

    @Test
    void rolesOfAnotherOwnerTypeAreRefusedAndAssignKeepsOtherTypes() throws Exception {
        long orgRole = addRole("ro" + suffix, "{}");
        long orgRole2 = addRole("ro2" + suffix, "{}");
        long entRole = addEnterpriseRole("re" + suffix, IDS.incrementAndGet(), "{}");
        long userId = addUser("uo" + suffix, null, ROOT_ORG_ID);
        // A platform role passed to enterprise endpoints, and an enterprise role passed to a
        // user's platform assignment, are refused as the wrong owner type.
        refused(post("/role/enterprise/update/" + orgRole), "{\"name\":\"ro" + suffix + "\"}", OrganizationException.INVALID_ROLE_OWNER);
        refused(post("/role/enterprise/roleUser/" + orgRole), "[" + userId + "]", OrganizationException.INVALID_ROLE_OWNER);
        refused(post("/user/" + userId + "/role"), "[" + entRole + "]", OrganizationException.INVALID_ROLE_OWNER);
        send(post("/user/" + userId + "/role"), "[" + orgRole + "]").andExpect(TRUE);
        // The user also gets the enterprise role, so the next assignment can be shown to leave it
        // alone.
        send(post("/role/enterprise/roleAdminUser/" + entRole), "[" + userId + "]");
        // Assigning orgRole2 replaces orgRole among platform roles only. entRole stays, as the
        // enterprise query below confirms.
        send(post("/user/" + userId + "/role"), "[" + orgRole2 + "]").andExpect(TRUE);
        assertThat(ids(read("/user/" + userId + "/role"), "$[*].id")).containsExactly(orgRole2);
        assertThat(ids(send(post("/role/enterprise/userRole/" + userId), "[]"), "$[*].id")).containsExactly(entRole);
    }

    @Test
    void duplicateNamesAreRefusedWithinOneKind() throws Exception {
        String name = "rd" + suffix;
        addRole(name, "{}");
        long other = addRole(name + "b", "{}");
        // A second platform role may not take an existing platform name, whether on create or
        // rename.
        refused(post("/role"), "{\"name\":\"" + name + "\"}", OrganizationException.ROLE_NAME_IS_EXIST);
        refused(put("/role/" + other), "{\"name\":\"" + name + "\"}", OrganizationException.ROLE_NAME_IS_EXIST);
        long enterprise = IDS.incrementAndGet();
        // The same name is accepted for an enterprise role, because addEnterpriseRole asserts 200.
        addEnterpriseRole(name, enterprise, "{}");
        refused(post("/role/enterprise/add"), "{\"role\":{\"name\":\"" + name + "\",\"owner\":" + enterprise + "},\"permissions\":{}}",
                OrganizationException.ROLE_NAME_IS_EXIST);
        addEnterpriseRole(name, IDS.incrementAndGet(), "{}");
    }

    @Test
    void onlyPermissionsTheUserHoldsAreGiven() throws Exception {
        // The user holds only the add operation on 4_role_list. Each refusal below asks for
        // something outside that.
        long roleId = addRole("rp" + suffix, "{\"4_role_list\":[\"新增\"]}");
        String username = "up" + suffix;
        long userId = addUser(username, null, ROOT_ORG_ID);
        send(post("/role/" + roleId + "/user"), "[" + userId + "]");
        RequestPostProcessor user = as(username, userId, ROOT_ORG_ID, 0);
        OrganizationException lacks = OrganizationException.USER_NOT_HAVE_ROLE_PERMISSION;
        refused(user, post("/role"), "{\"name\":\"rp1" + suffix + "\",\"permissions\":{\"4_role_list\":[\"删除\"]}}", lacks);
        // hasPermissions answers false for a menu the caller's roles do not grant.
        send(user, post("/role/enterprise/hasPermissions"), "{\"4_user_list\":[]}").andExpect(content().string("false"));
        send(user, post("/role"), "{\"name\":\"rp2" + suffix + "\",\"permissions\":{\"4_role_list\":[\"新增\"]}}").andExpect(TRUE);
        // The role created by the user is found by name among roles with flag 1.
        long own = jdbc.queryForObject("SELECT id FROM role WHERE flag = 1 AND name = ?", Long.class, "rp2" + suffix);
        refused(user, put("/role/" + own), "{\"name\":\"rp2" + suffix + "\",\"permissions\":{\"4_user_list\":[]}}", lacks);
    }

    @Test
    void occupiedRoleIsDeletedOnlyWhenForced() throws Exception {
        long roleId = addRole("rx" + suffix, "{}");
        long userId = addUser("ux" + suffix, null, ROOT_ORG_ID);
        send(post("/role/" + roleId + "/user"), "[" + userId + "]");
        // A role with a user is reported as not deletable, and a single delete is refused with
        // ROLE_OCCUPIED.
        read("/role/canDelete/" + roleId).andExpect(content().string("false"));
        refused(delete("/role/" + roleId), null, OrganizationException.ROLE_OCCUPIED);
        // The batch delete removes it anyway, returns the count 1, and takes it off the user's
        // roles.
        send(delete("/role"), "[" + roleId + "]").andExpect(content().string("1"));
        assertThat(ids(read("/user/" + userId + "/role"), "$[*].id")).doesNotContain(roleId);
    }

    private long addRole(String name, String permissions) throws Exception {
        // Creates the role through the API. It then looks up the id by name among roles with flag
        // 1 and role_type 0. queryForObject throws when no row or several rows match, so the name
        // must be unique there.
        send(post("/role"), "{\"name\":\"" + name + "\",\"permissions\":" + permissions + "}").andExpect(TRUE);
        return jdbc.queryForObject("SELECT id FROM role WHERE flag = 1 AND role_type = 0 AND name = ?", Long.class, name);
    }

    private long addEnterpriseRole(String name, long enterprise, String permissions) throws Exception {
        // The add endpoint's body is the new role's id as plain text. A non-200 reply fails the
        // assertion before parsing.
        String body = send(post("/role/enterprise/add"), "{\"role\":{\"name\":\"" + name + "\",\"owner\":" + enterprise + "},\"permissions\":" + permissions + "}")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return Long.parseLong(body);
    }

    private long addUser(String username, String realName, long orgId) {
        long id = IDS.incrementAndGet();
        // Inserts the user directly, skipping the API, with the literal password x. realName may
        // be null. The row's organization is orgId.
        jdbc.update("INSERT INTO `user` (id, username, password, real_name, organization_id) VALUES (?, ?, 'x', ?, ?)", id, username, realName, orgId);
        return id;
    }

    private long addAccessUser(String permissions) throws Exception {
        long id = IDS.incrementAndGet();
        // Created through the access-user API with a caller-chosen id; the username is ac followed
        // by that id.
        send(post("/user/access/addUser"), "{\"userId\":" + id + ",\"organizationId\":" + ROOT_ORG_ID + ",\"username\":\"ac" + id
                + "\",\"permissions\":" + permissions + "}").andExpect(TRUE);
        return id;
    }

    private ResultActions read(String url) throws Exception {
        return send(get(url), null);
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
        return send(admin(), request, json);
    }

    private ResultActions send(RequestPostProcessor who, MockHttpServletRequestBuilder request, String json) throws Exception {
        // A null json sends an empty body, but the content type is always JSON.
        return mvc.perform(request.with(who).contentType(MediaType.APPLICATION_JSON).content(json == null ? "" : json));
    }

    private static List<Long> ids(ResultActions result, String path) throws Exception {
        // Requires 200 before parsing. The path must select a JSON array of numbers, otherwise the
        // cast throws.
        Object found = JsonPath.read(result.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), path);
        // JsonPath may yield Integer or Long for small or large ids, so each element goes through
        // Number.longValue.
        return ((List<?>) found).stream().map(id -> ((Number) id).longValue()).collect(Collectors.toList());
    }

    private void refused(MockHttpServletRequestBuilder request, String json, OrganizationException error) throws Exception {
        refused(admin(), request, json, error);
    }

    private void refused(RequestPostProcessor who, MockHttpServletRequestBuilder request, String json, OrganizationException error) throws Exception {
        // A refusal is a 400 whose code field equals the exception's fullCode().
        send(who, request, json).andExpect(status().isBadRequest()).andExpect(jsonPath("$.code").value(error.fullCode()));
    }
}
