/*
 * Checks the permission endpoints over MockMvc, along with logout, the API docs, the token check
 * and the task executor. Most calls go as admin. Others use a user built by userHolding, which
 * writes a role, a user_role link and role_permission rows straight to the tables, then calls with
 * a JWT for that user id, so the answer reflects only those rows. The menu answers hold a tree of
 * codes, and permission maps a menu code to its operation names.
 */
package com.zw.user;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Menus and permissions, the logout log, the API docs, the token check and the task executor. */
@ExtendWith(OutputCaptureExtension.class)
class PermissionApiTest extends BaseApiTest {

    /**
     * Writes roles, grants and menus directly.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Supplies the expected API doc texts in the current locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * The application's own executor bean, inspected rather than used.
     */
    @Autowired
    private ThreadPoolTaskExecutor executor;

    @Test
    void adminMenuTreeStartsWithHomeAndCarriesPermissions() throws Exception {
        // For admin, the first top-level menu is 1_base, whose first child holds the workbench and
        // the personal center. 1_base itself carries an empty operation list.
        mvc.perform(get("/permission/menu").with(admin())).andExpect(status().isOk())
                .andExpect(jsonPath("$.menu[0].code").value("1_base"))
                .andExpect(jsonPath("$.menu[0].children[0].children[*].code", contains("3_workbench", "3_personal_center")))
                .andExpect(jsonPath("$.menu[*].code", hasItems("1_hw_system", "1_hw_enterprise", "1_access_interface")))
                .andExpect(jsonPath("$.permission.4_role_list", hasItems("新增", "分配用户")))
                .andExpect(jsonPath("$.permission.1_base").isEmpty());
    }

    @Test
    void accessMenusByOwner() throws Exception {
        // The path value selects the owner. Owner 10's tree starts at 1_access_interface, three
        // levels above its leaf menus.
        mvc.perform(get("/permission/menu/10").with(admin())).andExpect(status().isOk())
                .andExpect(jsonPath("$[0].code").value("1_access_interface"))
                .andExpect(jsonPath("$[0].children[0].children[0].children[*].code",
                        contains("4_access_organization", "4_access_user")));
    }

    @Test
    void allCodesHaveBareMenuAndOperationEntries() throws Exception {
        // Each menu appears as a bare menu; entry, and each operation as menu;operation.
        mvc.perform(get("/permission/code").with(admin())).andExpect(status().isOk())
                .andExpect(jsonPath("$", hasItems("1_base;", "4_user_list;", "4_user_list;重置密码", "4_role_list;分配用户")));
    }

    @Test
    void grantableMenusAreThoseOfTheOwnerThatAdminHolds() throws Exception {
        // The org view grants only the 1_hw_system subtree and the enterprise view only
        // 1_hw_enterprise. Neither leaks the other's role list.
        mvc.perform(get("/permission/org/permission").with(admin())).andExpect(status().isOk())
                .andExpect(jsonPath("$.menu[*].code", contains("1_hw_system")))
                .andExpect(jsonPath("$.permission.4_system_user_list", hasItems("新增", "修改", "删除", "重置密码", "分配角色")))
                .andExpect(jsonPath("$.permission.4_enterprise_role_list").doesNotExist());
        mvc.perform(get("/permission/enterprise/permission").with(admin())).andExpect(status().isOk())
                .andExpect(jsonPath("$.menu[*].code", contains("1_hw_enterprise")))
                .andExpect(jsonPath("$.permission.4_enterprise_role_list", hasItems("新增", "分配用户")))
                .andExpect(jsonPath("$.permission.4_role_list").doesNotExist());
    }

    @Test
    void userWithoutRolesGetsTheDefaultHomeOnly() throws Exception {
        // A user id with no user_role rows still gets the default 1_base home, with 2_home_page
        // under it, and no permissions.
        mvc.perform(get("/permission/menu").with(as("nobody" + suffix, 990000001L, ROOT_ORG_ID, 0)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.menu[*].code", contains("1_base")))
                .andExpect(jsonPath("$.menu[0].children[0].code").value("2_home_page"))
                .andExpect(jsonPath("$.permission").isEmpty());
        // Such a user has nothing to grant.
        mvc.perform(get("/permission/org/permission").with(as("nobody" + suffix, 990000001L, ROOT_ORG_ID, 0)))
                .andExpect(jsonPath("$.menu").isEmpty());
    }

    @Test
    void grantableOperationsAreTheIntersectionAndAncestorsComeFromPos() throws Exception {
        // An empty operation stands for the bare menu grant. The role holds 4_role_list with add
        // and export, and 4_system_user_list bare.
        long userId = userHolding("4_role_list", "", "4_role_list", "新增", "4_role_list", "导出", "4_system_user_list", "");
        // Only the add operation survives for 4_role_list, since export is not among the owner's
        // operations. 1_hw_system and the levels above the leaves are not granted but still appear
        // in the tree, filled in from the menus' pos values.
        mvc.perform(get("/permission/org/permission").with(as("perm" + suffix, userId, ROOT_ORG_ID, 0)))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.permission.4_role_list", contains("新增")))
                .andExpect(jsonPath("$.permission.4_system_user_list").isEmpty())
                .andExpect(jsonPath("$.permission.1_hw_system").doesNotExist())
                .andExpect(jsonPath("$.menu[0].code").value("1_hw_system"))
                .andExpect(jsonPath("$.menu[0].children[0].children[0].children[*].code", contains("4_system_user_list", "4_role_list")));
        mvc.perform(get("/permission/menu").with(as("perm" + suffix, userId, ROOT_ORG_ID, 0)))
                .andExpect(jsonPath("$.menu[*].code", contains("1_base", "1_hw_system")))
                .andExpect(jsonPath("$.permission.4_role_list", not(hasItems(""))));
    }

    @Test
    void menusOfTwoOwnersAtOnePosStayApart() throws Exception {
        // pos 9 is cleared first so rows left from earlier runs add no codes. Two owners then get
        // one menu each at that same pos.
        jdbc.update("DELETE FROM menu WHERE pos = '9'");
        jdbc.update("INSERT INTO menu (owner, code, pos) VALUES (1, ?, '9'), (2, ?, '9')", "o1" + suffix, "o2" + suffix);
        try {
            long userId = userHolding("o1" + suffix, "", "o2" + suffix, "");
            // Both menus come back as separate entries after 1_base instead of merging on the
            // shared pos.
            mvc.perform(get("/permission/menu").with(as("pos" + suffix, userId, ROOT_ORG_ID, 0)))
                    .andExpect(jsonPath("$.menu[*].code", contains("1_base", "o1" + suffix, "o2" + suffix)));
        } finally {
            jdbc.update("DELETE FROM menu WHERE pos = '9'");
        }
    }

    @Test
    void taskExecutorRunsRejectedTasksInTheCaller() {
        // With CallerRunsPolicy, a task that the full pool refuses runs in the submitting thread
        // instead of being dropped.
        assertThat(executor.getThreadPoolExecutor().getRejectedExecutionHandler()).isInstanceOf(ThreadPoolExecutor.CallerRunsPolicy.class);
    }

    @Test
    void logoutWritesTheLog(CapturedOutput output) throws Exception {
        // Logout answers code 200 in its body and logs the user by name.
        mvc.perform(post("/quit").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.code").value(200));
        assertThat(output.getOut()).contains("用户[admin]退出");
    }

    @Test
    void apiDocsCarryTitleFromMessagesAndNeedNoToken() throws Exception {
        String title = messageSource.getMessage("swagger.title.user", null, LocaleContextHolder.getLocale());
        // No token is attached, yet the docs answer 200 with the title and description from the
        // message bundle.
        mvc.perform(get("/v2/api-docs")).andExpect(status().isOk())
                .andExpect(jsonPath("$.info.title").value(title))
                .andExpect(jsonPath("$.info.description").value(messageSource.getMessage("swagger.description.user",
                        null, LocaleContextHolder.getLocale())));
    }

    @Test
    void requestWithoutTokenIsRefused() throws Exception {
        // Without a JWT, the security chain answers 401 before any controller runs.
        mvc.perform(get("/permission/menu")).andExpect(status().isUnauthorized());
    }

    /** A new user with a new organization role that holds the given menu and operation pairs. */
    private long userHolding(String... menuAndOperation) {
        // Gives an id between 990000000 and 990999999. No user row is written; the id only links
        // user_role to the JWT's user_id claim.
        long userId = 990000000L + System.nanoTime() % 1000000L;
        // The role is found again by its name, which includes the user id.
        jdbc.update("INSERT INTO role (name, role_type, owner) VALUES (?, 0, 1)", "perm" + userId);
        Long roleId = jdbc.queryForObject("SELECT id FROM role WHERE name = ?", Long.class, "perm" + userId);
        jdbc.update("INSERT INTO user_role (user_id, role_id) VALUES (?, ?)", userId, roleId);
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < menuAndOperation.length; i += 2) {
            jdbc.update("INSERT INTO role_permission (role_id, menu_code, operation) VALUES (?, ?, ?)", roleId,
                    menuAndOperation[i], menuAndOperation[i + 1]);
        }
        return userId;
    }
}
