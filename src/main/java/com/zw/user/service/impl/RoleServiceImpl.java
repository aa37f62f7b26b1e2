/*
 * Manages organization, enterprise and interface roles: their menu permissions, the users assigned
 * to them, deletion, and role-to-user trees. New roles and edits go through
 * checkNameAndPermissions, which checks that the name is unique and that the current user holds
 * every requested permission (via hasPermissions). savePermissions then stores the permission rows
 * by set difference. Assignments to users are reconciled by difference in the same way in
 * assignRoles and replaceRoleUsers. Changing paths end in afterChange, which hands the log message
 * and the eviction of the affected users' Redis keys to SpringAfterTransactionHelper.
 */
package com.zw.user.service.impl;

import com.github.pagehelper.Page;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.zw.common.dto.LoggerModule;
import com.zw.common.dto.PageSortSearchParam;
import com.zw.common.dto.TreeNode;
import com.zw.common.exception.ZwCommonException;
import com.zw.common.util.PageUtils;
import com.zw.common.util.StringUtil;
import com.zw.mq.domain.PlatformLoggerEntity;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.security.config.transaction.SpringAfterTransactionHelper;
import com.zw.security.util.SystemHelper;
import com.zw.user.constant.OrganizationException;
import com.zw.user.constant.RoleConstant;
import com.zw.user.domain.AccessUpdateRoleDo;
import com.zw.user.domain.RoleDo;
import com.zw.user.domain.RolePermissionDo;
import com.zw.user.dto.RoleCountDto;
import com.zw.user.dto.RoleDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.req.RolePageQuery;
import com.zw.user.dto.resp.RoleDetailDto;
import com.zw.user.dto.resp.RoleDetailResp;
import com.zw.user.dto.user.PermissionDto;
import com.zw.user.dto.user.UserDto;
import com.zw.user.mapper.RoleDao;
import com.zw.user.mapper.RolePermissionDao;
import com.zw.user.mapper.UserRoleDao;
import com.zw.user.service.OrganizationService;
import com.zw.user.service.RoleService;
import com.zw.user.util.AssembleTree;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

/**
 * 角色管理服务
 */
@Service
@RequiredArgsConstructor
public class RoleServiceImpl implements RoleService {

    /**
     * 系统角色：管理员和企业管理员，不能编辑、删除或分配
     */
    private static final Set<Long> SYSTEM_ROLE_IDS = ImmutableSet.of(Long.valueOf(RoleConstant.ADMIN_ROLE_ID),
            Long.valueOf(RoleConstant.ENTERPRISE_ADMIN_ROLE_ID));

    /**
     * Data access for role rows, user-role links and per-menu permission rows; organizationService
     * is used only to load organizations for getRoleUserTree.
     */
    private final RoleDao roleDao;
    private final UserRoleDao userRoleDao;
    private final RolePermissionDao rolePermissionDao;
    private final OrganizationService organizationService;
    /**
     * Used only in afterChange, to delete the cache keys of users whose roles changed.
     */
    private final RedisHelper redisHelper;
    /**
     * Copies RoleDo rows into the response DTOs by matching field names.
     */
    private final ModelMapper modelMapper;

    /**
     * 当前用户所属组织及其下级组织的机构角色，带用户数
     */
    @Override
    public Page<RoleDetailResp> getRoleList(PageSortSearchParam query) {
        // The keyword passes through StringUtil.mysqlLikeWildcardTranslation before the search.
        // The search runs inside PageUtils.page so paging applies to it, and toRespPage then
        // attaches the user counts.
        String keyword = StringUtil.mysqlLikeWildcardTranslation(query.getKeyword());
        return toRespPage(PageUtils.page(query, () -> userRoleDao.searchRole(SystemHelper.getUserId(), keyword)));
    }

    @Override
    public RoleDetailResp getRoleById(Long id) {
        // getRole throws RESOURCE_NOT_FOUND for an unknown id, so the count query runs only for
        // existing roles.
        RoleDetailResp role = modelMapper.map(getRole(id), RoleDetailResp.class);
        role.setNumOfUser(userRoleDao.countUserByRoleId(id));
        return role;
    }

    @Override
    public RoleDetailDto getRoleDetailById(Long id) {
        RoleDetailDto role = modelMapper.map(getRole(id), RoleDetailDto.class);
        // Rows with an empty operation are dropped, so a menu granted without operations maps to
        // an empty set.
        role.setPermissions(getPermissions(id));
        role.setUserIds(userRoleDao.listUserIdByRoleId(id));
        return role;
    }

    @Override
    public boolean addRole(RoleDo role, Map<String, Set<String>> accessType) {
        // Level and owner are set from the caller's context, whatever the request carried: roles
        // made here are organization roles owned by the current user's organization.
        role.setRoleType(RoleConstant.ORG_ROLE);
        role.setOwner(SystemHelper.getOrgId());
        insertRole(role, accessType);
        return true;
    }

    /**
     * 当前用户是否拥有全部指定的菜单及操作，超级管理员拥有全部权限
     */
    @Override
    public boolean hasPermissions(Map<String, Set<String>> operations) {
        // A null or empty request asks for nothing and passes.
        if (SystemHelper.isSuperAdmin() || MapUtils.isEmpty(operations)) {
            return true;
        }
        // Groups the permission rows of all the current user's roles into menu code -> operations.
        // The menu-only row adds an empty string (or null) to each set.
        Map<String, Set<String>> held = rolePermissionDao.listAllPermissionByUserId(SystemHelper.getUserId()).stream()
                .collect(Collectors.groupingBy(RolePermissionDo::getMenuCode, Collectors.mapping(RolePermissionDo::getOperation, Collectors.toSet())));
        // Each requested menu must be held. A null operation set needs only the menu, and empty
        // operations are skipped. Example: with held {m:["",add,del]}, a request {m:[add,""]}
        // passes and {m:[edit]} fails.
        return operations.entrySet().stream().allMatch(entry -> held.containsKey(entry.getKey())
                && (entry.getValue() == null || entry.getValue().stream().filter(StringUtils::isNotEmpty).allMatch(held.get(entry.getKey())::contains)));
    }

    @Override
    public boolean updateRole(RoleDo role, Map<String, Set<String>> accessType, Integer roleType) {
        // Checked before the lookup, so system roles are refused without reading the row.
        if (SYSTEM_ROLE_IDS.contains(role.getId())) {
            throw OrganizationException.ROLE_DENY_EDIT.build();
        }
        RoleDo roleInDb = getRole(role.getId());
        // roleType is the caller's level; checkOwner rejects a role that is neither of that level
        // nor of a level it controls.
        checkOwner(roleType, roleInDb);
        // Type and owner come from the stored row, so an update cannot move a role to another
        // level or owner. checkNameAndPermissions also needs them to choose the scope of the name
        // check.
        role.setRoleType(roleInDb.getRoleType());
        role.setOwner(roleInDb.getOwner());
        checkNameAndPermissions(role, accessType);
        role.setUpdateDataUsername(SystemHelper.getUsername());
        // A false result from the DAO means the row was not updated, and the call stops before
        // permissions are touched.
        if (!roleDao.updateRole(role)) {
            throw ZwCommonException.UPDATE_FAULT.build();
        }
        savePermissions(role.getId(), accessType);
        // No user keys are passed here, so only the log is sent.
        afterChange("修改角色[" + role.getName() + "]", Collections.emptySet());
        return true;
    }

    @Override
    public boolean updateRoleUsers(Long roleId, Set<Long> userIds) {
        // The role must be a non-system role that the organization level can manage; the given set
        // then replaces its current users.
        replaceRoleUsers(getAssignableRole(roleId, RoleConstant.ORG_ROLE), userIds);
        return true;
    }

    /**
     * 非系统角色且没有用户时可以删除
     */
    @Override
    public boolean canDelete(Long roleId) {
        // Called only for its exception, so an unknown id throws instead of returning false.
        getRole(roleId);
        return !SYSTEM_ROLE_IDS.contains(roleId) && userRoleDao.countUserByRoleId(roleId) == 0;
    }

    /**
     * 删除角色，同时收回其用户和权限；不强制时有用户的角色不能删除
     */
    @Override
    public Integer deleteRole(Collection<Long> roleIds, boolean force) {
        // A single system id in the batch rejects the whole call before anything is loaded.
        if (roleIds.stream().anyMatch(SYSTEM_ROLE_IDS::contains)) {
            throw OrganizationException.ROLE_DENY_DELETE.build();
        }
        // Ids with no row are dropped silently; the call fails only when none of them exists.
        List<RoleDo> roles = findRole(roleIds);
        if (roles.isEmpty()) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        Set<Long> ids = roles.stream().map(RoleDo::getId).collect(Collectors.toSet());
        Set<Long> userIds = new HashSet<>();
        // Users are collected before the links are deleted, so their cache keys can still be
        // evicted afterwards.
        ids.forEach(id -> userIds.addAll(userRoleDao.listUserIdByRoleId(id)));
        if (!force && !userIds.isEmpty()) {
            throw OrganizationException.ROLE_OCCUPIED.build();
        }
        // Role rows, their user links and their permission rows are all removed; the returned
        // count is what deleteByIdIn reports.
        int count = roleDao.deleteByIdIn(ids, SystemHelper.getUsername());
        userRoleDao.deleteByRoleIdIn(ids);
        rolePermissionDao.deleteByRoleIdIn(ids);
        String names = roles.stream().map(role -> "[" + role.getName() + "]").collect(Collectors.joining(","));
        // With one role the log reads 删除角色[a]. With roles a, b and c it reads 批量删除角色[a]等3条记录,
        // naming only the first role returned.
        afterChange(roles.size() == 1 ? "删除角色" + names : "批量删除角色[" + roles.get(0).getName() + "]等" + roles.size() + "条记录", userIds);
        return count;
    }

    @Override
    public boolean isRoleExist(String roleName) {
        return roleDao.findRoleByName(roleName) != null;
    }

    /**
     * 以指定类型的角色替换用户现有的该类型角色，用户持有的系统角色不变
     */
    @Override
    public Boolean assignRoles(Long userId, Set<Long> roleIds, Integer roleType) {
        // A null set means every non-system role of this type is removed from the user.
        Set<Long> wanted = roleIds == null ? Collections.emptySet() : roleIds;
        if (wanted.stream().anyMatch(SYSTEM_ROLE_IDS::contains)) {
            throw OrganizationException.ROLE_DENY_ASSIGN.build();
        }
        List<RoleDo> roles = findRole(wanted);
        // Fewer rows than requested ids means at least one id is unknown.
        if (roles.size() != wanted.size()) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // Unlike checkOwner, the type must match exactly; levels controlled by roleType are not
        // accepted.
        if (roles.stream().anyMatch(role -> !roleType.equals(role.getRoleType()))) {
            throw OrganizationException.INVALID_ROLE_OWNER.build();
        }
        Set<Long> present = new HashSet<>(userRoleDao.listRoleIdByUserId(userId, roleType));
        // System roles are taken out of the current set, so they never reach toDelete and survive
        // reassignment.
        present.removeAll(SYSTEM_ROLE_IDS);
        // Example: present {1,2,3} and wanted {3,4} give toDelete {1,2} and toAdd {4}; role 3 is
        // left alone.
        Set<Long> toDelete = Sets.difference(present, wanted);
        Set<Long> toAdd = Sets.difference(wanted, present);
        if (!toDelete.isEmpty()) {
            userRoleDao.deleteUserRoles(userId, toDelete);
        }
        if (!toAdd.isEmpty()) {
            userRoleDao.addUserRoles(userId, toAdd);
        }
        // The user's cache entry is evicted even when nothing changed.
        afterChange("用户[" + userId + "]分配角色", Collections.singleton(userId));
        return true;
    }

    @Override
    public List<RoleDto> getUserRoles(Long userId, Integer roleType) {
        return userRoleDao.listRoleByUserId(userId, roleType).stream().map(role -> modelMapper.map(role, RoleDto.class)).collect(Collectors.toList());
    }

    /**
     * 角色在当前用户组织范围内的用户，连同其组织及上级组织组成树；按用户名(0)、组织名(1)或真实姓名(7)模糊查询
     */
    @Override
    public Set<TreeNode> getRoleUserTree(Long roleId, Integer queryType, String keyword) {
        Set<TreeNode> tree = new TreeSet<>();
        // Loads the organization list with null filters and indexes it by id for parent lookups
        // while building the tree.
        List<OrganizationResp> allOrganizations = organizationService.getAllOrganizations(null, null);
        Map<Long, OrganizationResp> idToOrg = allOrganizations.stream().collect(Collectors.toMap(OrganizationResp::getId, Function.identity()));
        // Query type 1 filters organizations in memory by name. Other types keep all organization
        // ids and filter users in SQL instead.
        boolean byOrg = StringUtils.isNotBlank(keyword) && queryType == 1;
        // Plain substring match on the organization name.
        Set<Long> orgIds = !byOrg ? idToOrg.keySet() : allOrganizations.stream()
                .filter(org -> org.getName().contains(keyword)).map(OrganizationResp::getId).collect(Collectors.toSet());
        String like = StringUtils.isBlank(keyword) ? null : StringUtil.mysqlLikeWildcardTranslation(keyword);
        // When no organization matches, no query runs and the tree is empty. The keyword goes to
        // the username argument for type 0 and to the real-name argument for type 7; for other
        // types both arguments are null.
        List<UserDto> users = orgIds.isEmpty() ? Collections.emptyList()
                : roleDao.getUsersByRoleId(roleId, new ArrayList<>(orgIds), queryType == 0 ? like : null, queryType == 7 ? like : null);
        // 按组织查询时为匹配的组织，否则为用户所在的组织；key 父组织id（顶级组织为null）
        Set<Long> shownOrgIds = byOrg ? orgIds : users.stream().map(UserDto::getOrganizationId).collect(Collectors.toSet());
        Map<Long, List<OrganizationResp>> pidToOrgs = new HashMap<>();
        // Groups the shown organizations by parent id. Top-level organizations go under the null
        // key, which HashMap accepts.
        shownOrgIds.stream().map(idToOrg::get).forEach(org -> pidToOrgs.computeIfAbsent(org.getPid(), pid -> new ArrayList<>()).add(org));
        // Organizations are placed in the tree first; users are then added one by one.
        AssembleTree.assembleOrganizationForQuery(pidToOrgs, idToOrg, tree);
        users.forEach(user -> AssembleTree.treeAddUser(tree, user));
        return tree;
    }

    /**
     * 查询条件中的角色、企业的角色及当前用户拥有的企业角色，带用户数
     */
    @Override
    public Page<RoleDetailResp> getEnterpriseRoleList(RolePageQuery query) {
        // Copied into a new set because the enterprise's own roles are added to it next.
        Set<Long> roleIds = query.getRoleIds() == null ? new HashSet<>() : new HashSet<>(query.getRoleIds());
        if (query.getEnterpriseId() != null) {
            // Adds every role owned by the given enterprise to the explicitly requested ids.
            roleDao.listByOwners(Collections.singleton(query.getEnterpriseId())).forEach(role -> roleIds.add(role.getId()));
        }
        String keyword = StringUtil.mysqlLikeWildcardTranslation(query.getKeyword());
        // The combined ids, the current user id and the keyword feed one paged query; toRespPage
        // then adds the user counts.
        return toRespPage(PageUtils.page(query, () -> userRoleDao.getEnterpriseRoleList(roleIds, SystemHelper.getUserId(), keyword)));
    }

    /**
     * 指定角色中除roleId外是否有同名的企业角色
     */
    @Override
    public Boolean isEnterpriseRoleExist(String roleName, Set<Long> ids, Long roleId) {
        // With no candidate ids there is nothing to clash with.
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        Set<Long> sameName = roleDao.isEnterpriseRoleExist(roleName, ids);
        // Removing roleId lets an update keep its own name. On insert roleId is null and nothing
        // is removed.
        sameName.remove(roleId);
        return !sameName.isEmpty();
    }

    @Override
    public Long addEnterpriseRole(RoleDo role, Map<String, Set<String>> accessType) {
        // The id is cleared so no id from the request is inserted. The id returned below is
        // whatever roleDao.addRole left on the role.
        role.setId(null);
        // Owner is not set here; it comes from the caller's RoleDo and decides which enterprise's
        // roles the name is checked against.
        role.setRoleType(RoleConstant.ENTERPRISE_ROLE);
        insertRole(role, accessType);
        return role.getId();
    }

    /**
     * 企业管理员加入角色（可为企业管理员角色），不影响角色的其他用户
     */
    @Override
    public Boolean addEnterpriseRoleAdminUser(Long id, Set<Long> userIds) {
        RoleDo role = getRole(id);
        // There is no system-id check here, so the enterprise admin role can be the target. Users
        // are only added, and current members are kept.
        checkOwner(RoleConstant.ENTERPRISE_ROLE, role);
        if (CollectionUtils.isNotEmpty(userIds)) {
            userRoleDao.addRoleUsers(id, userIds, LocalDateTime.now());
            afterChange("角色[" + role.getName() + "]添加管理员", userIds);
        }
        return true;
    }

    /**
     * 以指定用户替换企业角色的用户
     */
    @Override
    public Boolean addEnterpriseUserRole(Long id, Set<Long> userIds) {
        replaceRoleUsers(getAssignableRole(id, RoleConstant.ENTERPRISE_ROLE), userIds);
        return true;
    }

    @Override
    public List<Long> getUserEnterpriseRole() {
        return userRoleDao.listRoleIdByUserId(SystemHelper.getUserId(), RoleConstant.ENTERPRISE_ROLE);
    }

    @Override
    public List<RoleDo> findRole(Collection<Long> collection) {
        // Null or empty input returns a new empty list without a query.
        return CollectionUtils.isEmpty(collection) ? new ArrayList<>() : roleDao.getRolesByIds(collection);
    }

    @Override
    public Boolean deleteEnterpriseRole(Set<Long> ids) {
        // Every found role must be of the enterprise level or a level it controls. Unknown ids are
        // skipped here and left to deleteRole.
        findRole(ids).forEach(role -> checkOwner(RoleConstant.ENTERPRISE_ROLE, role));
        // force is true, so roles still in use are deleted together with their user links.
        deleteRole(ids, true);
        return true;
    }

    /**
     * 以指定用户及企业管理员替换企业角色的用户
     */
    @Override
    public Boolean assignEnterpriseUsers(Long roleId, Set<Long> userIds, Set<Long> enterpriseAdminIds) {
        // Guava's Sets.union rejects null arguments, so neither set may be null.
        replaceRoleUsers(getAssignableRole(roleId, RoleConstant.ENTERPRISE_ROLE), Sets.union(userIds, enterpriseAdminIds));
        return true;
    }

    /**
     * 用户拥有的企业角色，指定了角色id时只取其中的
     */
    @Override
    public List<RoleDetailResp> getUserEnterpriseRoles(Long userId, Set<Long> roleIds) {
        // A null or empty roleIds keeps all of the user's enterprise roles.
        return userRoleDao.listRoleByUserId(userId, RoleConstant.ENTERPRISE_ROLE).stream()
                .filter(role -> CollectionUtils.isEmpty(roleIds) || roleIds.contains(role.getId()))
                .map(role -> modelMapper.map(role, RoleDetailResp.class)).collect(Collectors.toList());
    }

    /**
     * 为接入用户新增一个拥有指定权限的接口角色
     */
    @Override
    public void addAccessRole(Long userId, Map<String, Set<String>> accessType) {
        RoleDo role = new RoleDo();
        // The name comes from the user id; for example, user 42 gets 接口角色_42.
        role.setName("接口角色_" + userId);
        role.setRoleType(RoleConstant.INTERFACE_ROLE);
        role.setOwner(userId);
        // checkNameAndPermissions checks names only for organization and enterprise roles, so this
        // role skips the name check. The caller must still hold every permission it grants.
        insertRole(role, accessType);
        // Uses the id that insertRole left on the role after the insert.
        userRoleDao.addUserRoles(userId, Collections.singleton(role.getId()));
        afterChange("接入用户[" + userId + "]分配角色", Collections.singleton(userId));
    }

    @Override
    public Boolean updateAccessRole(AccessUpdateRoleDo accessUpdateRole) {
        // Resolved first, so an unknown user fails with RESOURCE_NOT_FOUND before the permission
        // check runs.
        Long roleId = getAccessRoleId(accessUpdateRole.getUserId());
        // Applies the same caller-permission rule as insertRole; the role's name and owner are not
        // changed.
        if (!hasPermissions(accessUpdateRole.getPermissions())) {
            throw OrganizationException.USER_NOT_HAVE_ROLE_PERMISSION.build();
        }
        savePermissions(roleId, accessUpdateRole.getPermissions());
        afterChange("修改接入用户[" + accessUpdateRole.getUserId() + "]权限", Collections.emptySet());
        return true;
    }

    @Override
    public AccessUpdateRoleDo getAccessRolePermission(Long userId) {
        AccessUpdateRoleDo result = new AccessUpdateRoleDo();
        result.setUserId(userId);
        // The result has the same shape as the update input, so a client can edit it and send it
        // back.
        result.setPermissions(getPermissions(getAccessRoleId(userId)));
        return result;
    }

    private RoleDo getRole(Long id) {
        // The DAO returns an Optional; an absent role becomes RESOURCE_NOT_FOUND.
        return roleDao.getRoleById(id).orElseThrow(ZwCommonException.RESOURCE_NOT_FOUND::build);
    }

    private Long getAccessRoleId(Long userId) {
        // Uses the first interface role found for the user; a user without one gets
        // RESOURCE_NOT_FOUND.
        return userRoleDao.listRoleIdByUserId(userId, RoleConstant.INTERFACE_ROLE).stream().findFirst()
                .orElseThrow(ZwCommonException.RESOURCE_NOT_FOUND::build);
    }

    /**
     * 可由指定层级分配用户的角色：非系统角色，且属于该层级可管理的角色
     */
    private RoleDo getAssignableRole(Long id, Integer level) {
        // Checked before the lookup, so system ids are refused without a query.
        if (SYSTEM_ROLE_IDS.contains(id)) {
            throw OrganizationException.ROLE_DENY_ASSIGN.build();
        }
        RoleDo role = getRole(id);
        checkOwner(level, role);
        return role;
    }

    /**
     * 层级只能管理本层级及其可控层级（RoleConstant.ROLE_CONTROL）的角色
     */
    private void checkOwner(Integer level, RoleDo role) {
        // Passes when the role's type equals the level or appears in the level's ROLE_CONTROL set.
        // A level missing from that map controls only itself.
        if (!level.equals(role.getRoleType()) && !RoleConstant.ROLE_CONTROL.getOrDefault(level, Collections.emptySet()).contains(role.getRoleType())) {
            throw OrganizationException.INVALID_ROLE_OWNER.build();
        }
    }

    /**
     * 校验角色名在同类角色中唯一（企业角色在所属企业的角色及企业管理员角色中唯一），且权限均为当前用户拥有
     */
    private void checkNameAndPermissions(RoleDo role, Map<String, Set<String>> accessType) {
        boolean nameExists = false;
        if (RoleConstant.ORG_ROLE.equals(role.getRoleType())) {
            // Organization role names are checked against all roles by name. A match with the same
            // id is the role itself during an update and does not count.
            PermissionDto sameName = roleDao.findRoleByName(role.getName());
            nameExists = sameName != null && !sameName.getId().equals(role.getId());
        } else if (RoleConstant.ENTERPRISE_ROLE.equals(role.getRoleType())) {
            // Enterprise role names must be unique among the owner enterprise's roles plus the
            // enterprise admin role. Any other type skips the name check.
            Set<Long> ids = roleDao.listByOwners(Collections.singleton(role.getOwner())).stream().map(RoleDo::getId).collect(Collectors.toSet());
            ids.add(Long.valueOf(RoleConstant.ENTERPRISE_ADMIN_ROLE_ID));
            nameExists = isEnterpriseRoleExist(role.getName(), ids, role.getId());
        }
        if (nameExists) {
            throw OrganizationException.ROLE_NAME_IS_EXIST.build();
        }
        // Runs after the name check, so a duplicate name is reported first.
        if (!hasPermissions(accessType)) {
            throw OrganizationException.USER_NOT_HAVE_ROLE_PERMISSION.build();
        }
    }

    private void insertRole(RoleDo role, Map<String, Set<String>> accessType) {
        // Validation runs before the audit fields are set and the row is written.
        checkNameAndPermissions(role, accessType);
        role.setCreateDataUsername(SystemHelper.getUsername());
        role.setUpdateDataUsername(SystemHelper.getUsername());
        // savePermissions below reads role.getId(), so the insert must have set it.
        if (!roleDao.addRole(role)) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        savePermissions(role.getId(), accessType);
        // A new role has no users yet, so no cache keys are evicted.
        afterChange("新增角色[" + role.getName() + "]", Collections.emptySet());
    }

    /**
     * 菜单code -> 操作集合，仅有菜单时为空集合
     */
    private Map<String, Set<String>> getPermissions(Long roleId) {
        // Groups the role's rows by menu. The menu-only row adds an empty or null operation, which
        // the next line drops.
        Map<String, Set<String>> permissions = rolePermissionDao.listPermissionByRoleIdIn(Collections.singleton(roleId)).stream()
                .collect(Collectors.groupingBy(RolePermissionDo::getMenuCode, Collectors.mapping(RolePermissionDo::getOperation, Collectors.toSet())));
        // Example: rows (m,""), (m,add) and (n,"") give {m:[add], n:[]}; removeIf with
        // StringUtils::isEmpty also drops null.
        permissions.values().forEach(operations -> operations.removeIf(StringUtils::isEmpty));
        return permissions;
    }

    /**
     * 以差集更新角色权限：每个菜单一行空操作，每个操作一行
     */
    private void savePermissions(Long roleId, Map<String, Set<String>> accessType) {
        // Builds the target rows. For example, {m:[add,del]} gives (m,""), (m,add) and (m,del).
        Set<RolePermissionDo> wanted = new HashSet<>();
        if (accessType != null) {
            accessType.forEach((menuCode, operations) -> {
                wanted.add(newPermission(roleId, menuCode, ""));
                if (operations != null) {
                    // A null operation becomes "" and merges with the menu-only row.
                    operations.forEach(operation -> wanted.add(newPermission(roleId, menuCode, StringUtils.defaultString(operation))));
                }
            });
        }
        // The diff relies on @Data equality over roleId, menuCode and operation. A stored null
        // operation never equals "", so it is deleted and re-added as "".
        Set<RolePermissionDo> present = new HashSet<>(rolePermissionDao.listPermissionByRoleIdIn(Collections.singleton(roleId)));
        List<RolePermissionDo> toDelete = new ArrayList<>(Sets.difference(present, wanted));
        List<RolePermissionDo> toAdd = new ArrayList<>(Sets.difference(wanted, present));
        // Unchanged rows are left alone; only the differences are written.
        if (!toDelete.isEmpty()) {
            rolePermissionDao.batchDelete(toDelete);
        }
        if (!toAdd.isEmpty()) {
            rolePermissionDao.insert(toAdd);
        }
    }

    private static RolePermissionDo newPermission(Long roleId, String menuCode, String operation) {
        RolePermissionDo permission = new RolePermissionDo();
        permission.setRoleId(roleId);
        permission.setMenuCode(menuCode);
        permission.setOperation(operation);
        return permission;
    }

    /**
     * 以差集替换角色的用户
     */
    private void replaceRoleUsers(RoleDo role, Set<Long> userIds) {
        // A null set removes every current user from the role.
        Set<Long> wanted = userIds == null ? Collections.emptySet() : userIds;
        Set<Long> present = userRoleDao.listUserIdByRoleId(role.getId());
        Set<Long> toDelete = Sets.difference(present, wanted);
        Set<Long> toAdd = Sets.difference(wanted, present);
        if (!toDelete.isEmpty()) {
            userRoleDao.deleteByRoleIdAndUserIdIn(role.getId(), toDelete);
        }
        if (!toAdd.isEmpty()) {
            userRoleDao.addRoleUsers(role.getId(), toAdd, LocalDateTime.now());
        }
        // Only users whose membership changed are evicted. For example, present {1,2} and wanted
        // {2,3} evict users 1 and 3.
        afterChange("角色[" + role.getName() + "]分配用户", Sets.union(toDelete, toAdd));
    }

    private Page<RoleDetailResp> toRespPage(Page<RoleDo> roles) {
        // Copies page number, size and total so the paging data survives the change of element
        // type.
        Page<RoleDetailResp> result = new Page<>(roles.getPageNum(), roles.getPageSize());
        result.setTotal(roles.getTotal());
        // An empty page skips the count query, which would otherwise receive an empty id list.
        if (roles.isEmpty()) {
            return result;
        }
        // A role missing from the counts gets 0 below.
        Map<Long, Integer> counts = userRoleDao.listCountByRoleIdIn(roles.stream().map(RoleDo::getId).collect(Collectors.toList())).stream()
                .collect(Collectors.toMap(RoleCountDto::getRoleId, RoleCountDto::getNumOfUser));
        roles.forEach(role -> {
            RoleDetailResp resp = modelMapper.map(role, RoleDetailResp.class);
            resp.setNumOfUser(counts.getOrDefault(role.getId(), 0));
            result.add(resp);
        });
        return result;
    }

    /**
     * 事务提交后记录日志，并清除角色有变化的用户的缓存
     */
    private void afterChange(String msg, Collection<Long> changedUserIds) {
        // Keys are built now, outside the callback, so later changes to the passed collection do
        // not change what is evicted.
        String[] userKeys = changedUserIds.stream().map(RedisKeys.USER::build).toArray(String[]::new);
        // The callback goes to SpringAfterTransactionHelper, so eviction and logging run when the
        // helper runs it, not at this point.
        SpringAfterTransactionHelper.execute(() -> {
            if (userKeys.length > 0) {
                redisHelper.deleteKeys(1, userKeys);
            }
            PlatformLoggerEntity.newBuilder().module(LoggerModule.ROLE).operationContent(msg).buildAndSendLog();
        });
    }
}
