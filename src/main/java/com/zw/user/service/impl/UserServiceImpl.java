/*
 * Manages platform users, enterprise users and third-party access users: it lists, creates,
 * updates and deletes them, builds organization and user trees, and resolves the permission codes
 * attached to a user at login. Most admin operations first check that the target user's
 * organization is in organizationService.getOrganizationIds(). They then write through the DAOs
 * and register logging, Redis eviction and forced logout with SpringAfterTransactionHelper.
 * getUserById and getUsersByUserIds store user JSON under RedisKeys.USER, so any path that changes
 * a user row has to delete that key or readers will see stale data. kickOutUser sends a websocket
 * push, carried over Kafka, to every open session of each user.
 */
package com.zw.user.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.zw.common.constant.OrganizationConstant;
import com.zw.common.dto.LoggerModule;
import com.zw.common.dto.PageQueryOrg;
import com.zw.common.dto.ResultEntity;
import com.zw.common.dto.ThirdAppSecretDto;
import com.zw.common.dto.TreeNode;
import com.zw.common.dto.UserGlobalDto;
import com.zw.common.exception.ZwCommonException;
import com.zw.common.util.I18nUtil;
import com.zw.common.util.IdUtil;
import com.zw.common.util.PageUtils;
import com.zw.common.util.StringUtil;
import com.zw.monitoring.object.dto.group.GroupDto;
import com.zw.mq.config.KafkaTopic;
import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.domain.PlatformLoggerEntity;
import com.zw.mq.dto.websocket.WebSocketPushMessage;
import com.zw.mq.message.KafkaProducer;
import com.zw.mq.subscribe.SubscribeStore;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.security.config.transaction.SpringAfterTransactionHelper;
import com.zw.security.util.SystemHelper;
import com.zw.storage.service.StorageService;
import com.zw.user.constant.OrganizationException;
import com.zw.user.constant.RoleConstant;
import com.zw.user.domain.AccessAddUserDo;
import com.zw.user.domain.RolePermissionDo;
import com.zw.user.domain.UserDo;
import com.zw.user.domain.UserThirdDo;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.organization.OrganizationDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.req.UpdateUserReq;
import com.zw.user.dto.req.UserPageQuery;
import com.zw.user.dto.resp.BaseDictionaryDto;
import com.zw.user.dto.user.PermissionDto;
import com.zw.user.dto.user.ThirdUserRoleInfoDto;
import com.zw.user.dto.user.UserDto;
import com.zw.user.dto.user.UserGroupDto;
import com.zw.user.dto.user.UserRoleDto;
import com.zw.user.dto.user.UserRoleInfoDto;
import com.zw.user.feign.GroupClient;
import com.zw.user.feign.IMonitoringObjectService;
import com.zw.user.mapper.OrganizationDao;
import com.zw.user.mapper.RolePermissionDao;
import com.zw.user.mapper.ThirdUserDao;
import com.zw.user.mapper.UserDao;
import com.zw.user.mapper.UserRoleDao;
import com.zw.user.service.OrganizationService;
import com.zw.user.service.PermissionService;
import com.zw.user.service.RoleService;
import com.zw.user.service.UserService;
import com.zw.user.util.AssembleTree;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Desc 用户管理服务
 **/
@Service
@RequiredArgsConstructor
public class UserServiceImpl implements UserService {

    private static final Logger log = LoggerFactory.getLogger(UserServiceImpl.class);
    private final UserDao userDao;
    private final ThirdUserDao thirdUserDao;
    private final OrganizationService organizationService;
    private final OrganizationDao organizationDao;
    private final PasswordEncoder passwordEncoder;
    private final RolePermissionDao rolePermissionDao;
    /**
     * Every Redis call in this class passes the same index 1, so the cache writes and the
     * deletions below always reach the same store.
     */
    private final RedisHelper redisHelper;
    private final PermissionService permissionService;
    private final StorageService serverStorageService;
    private final IMonitoringObjectService monitoringObjectService;
    private final GroupClient groupClient;
    /**
     * Carries the websocket push messages that kickOutUser builds, sent to the topic given by
     * kafkaTopic.getPushTopic().
     */
    private final KafkaProducer kafkaProducer;
    private final KafkaTopic kafkaTopic;
    /**
     * Queried in kickOutUser for the session ids of a user; a user with no sessions gets no
     * message.
     */
    private final SubscribeStore subscribeStore;
    private final RoleService roleService;
    private final UserRoleDao userRoleDao;

    /**
     * 获取用户列表
     */
    @Override
    public Page<UserDto> getUserList(UserPageQuery query) {
        // Collects the organization scope for the query: either the single requested organization,
        // after a permission check, or every organization the caller manages.
        List<Long> orgIds = new ArrayList<>();
        if (Objects.nonNull(query.getOrgId())) {
            // A requested organization outside the caller's managed set fails with
            // PERMISSION_DENIED instead of returning an empty page.
            if (!organizationService.getOrganizationIds().contains(query.getOrgId())) {
                throw ZwCommonException.PERMISSION_DENIED.build();
            }
            orgIds.add(query.getOrgId());
        } else {
            Set<Long> allOrganizations = organizationService.getOrganizationIds();
            orgIds.addAll(allOrganizations);
        }
        // Escapes LIKE wildcards in the keyword so that typed % or _ match literally; the query
        // object itself is changed before it reaches the DAO.
        query.setKeyword(StringUtil.mysqlLikeWildcardTranslation(query.getKeyword()));
        // PageUtils.page runs the supplier under the paging settings carried by the query, so the
        // DAO call returns one page rather than all matching rows.
        return PageUtils.page(query, () -> userDao.findUsersByPage(orgIds,query));
    }

    /**
     * 新增用户
     */
    @Override
    public boolean addUser(UserDo user) {
        // The new user's organization must be one the caller manages; this is checked before the
        // name lookup.
        if (!organizationService.getOrganizationIds().contains(user.getOrganizationId())) {
            throw ZwCommonException.PERMISSION_DENIED.build();
        }
        // A duplicate username is rejected before an id is assigned or the password is hashed.
        Boolean isExist = checkName(user.getUsername());
        if (isExist) {
            throw OrganizationException.USER_NAME_IS_EXIST.build();
        }
        // editable is set to 1, which is the value batchDeleteUser requires before a
        // non-super-admin may remove the user; canNotDeleteThrow blocks only the value 0.
        user.setId(IdUtil.next());
        user.setEditable(1);
        // Replaces the submitted plain password with its encoded form, so the row never holds the
        // raw value.
        user.setPassword(passwordEncoder.encode(user.getPassword()));
        // 插入用户信息,角色未插入
        boolean success = userDao.addUser(user);
        if (!success) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        // 日志
        String msg = "新增用户[" + user.getUsername() + "]";
        // Unlike the delete and update paths, this log is sent at once rather than after the
        // transaction.
        PlatformLoggerEntity.newBuilder()
                .module(LoggerModule.USER)
                .operationContent(msg)
                .buildAndSendLog();
        return true;
    }


    /**
     * 根据用户名校验用户是否存在
     *
     * @param username 用户名
     */
    @Override
    public Boolean checkName(String username) {
        // Returns true whenever the DAO finds any user with that exact username; it is used as the
        // duplicate check in addUser.
        UserDto user = userDao.getUserByUsername(username);
        return user != null;
    }

    /**
     * 根据id删除用户,并清除缓存
     */
    @Override
    public boolean deleteUserById(Long userId) {
        // The row is loaded before deletion because its username, photo and organization are still
        // needed once it is gone.
        UserDto userDto = userDao.getUserById(userId);
        if (userDto == null) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // Throws if the caller is deleting themselves, the admin account, a protected user, or a
        // user outside their organizations.
        canDeleteUser(userDto);
        boolean success = userDao.deleteUserById(userId);
        if (!success) {
            throw ZwCommonException.DELETE_FAULT.build();
        }
        // The stored photo file is removed only after the row delete succeeds, so a failed delete
        // leaves the file in place.
        String photo = userDto.getPhoto();
        if (StringUtils.isNotBlank(photo)) {
            serverStorageService.deleteFile(photo);
        }
        // Role links and monitoring-object groups are cleaned up after the row itself; their
        // results are not checked.
        userDao.deleteUserRoles(userId);
        // 删除用户监控对象组
        groupClient.deleteUserGroup(userId);
        // Logging, cache eviction and logout are deferred through SpringAfterTransactionHelper so
        // they run after the surrounding transaction rather than in the middle of it.
        SpringAfterTransactionHelper.execute(() -> {
            // 日志
            String msg = "删除用户[" + userDto.getUsername() + "]";
            PlatformLoggerEntity.newBuilder()
                    .module(LoggerModule.USER)
                    .operationContent(msg)
                    .buildAndSendLog();
            // 删除用户信息缓存,用户权限监控对象缓存
            redisHelper.delete(1, RedisKeys.USER.build(userId));
            redisHelper.delete(1, RedisKeys.USER_PERMISSION_MONITOR_ID_SET.build(userId));
            // 用户登出
            kickOutUser(Collections.singleton(userId), "user.kick.out");
        });
        return true;
    }

    /**
     * 删除校验
     * @param userDto 用户信息
     */
    private void canDeleteUser(UserDto userDto) {
        // Checks run in this order: self-deletion, then the admin and editable rules, then
        // organization scope; the first failure throws CAN_NOT_DELETE_USER.
        String username = userDto.getUsername();
        // 判断当前用户是否是自身
        if (username.equals(SystemHelper.getUsername())) {
            throw OrganizationException.CAN_NOT_DELETE_USER.build(username);
        }
        canNotDeleteThrow(userDto.getEditable(), username);
        // 获取自己可以管理的组织
        Set<Long> organizationIds = organizationService.getOrganizationIds();
        // Even a deletable user is refused when their organization lies outside the caller's
        // managed set.
        if (!organizationIds.contains(userDto.getOrganizationId())) {
            throw OrganizationException.CAN_NOT_DELETE_USER.build(username);
        }
    }

    /**
     * 不能删除抛出异常
     *
     * @param editable 是否可编辑
     * @param username 用户名
     */
    private void canNotDeleteThrow(Integer editable,String username) {
        // admin用户不能被删除
        if (StringUtils.equals(username,"admin")) {
            throw OrganizationException.CAN_NOT_DELETE_USER.build(username);
        }
        // 不是超管且不可编辑
        if (!SystemHelper.isSuperAdmin() && 0 == editable) {
            throw OrganizationException.CAN_NOT_DELETE_USER.build(username);
        }
    }

    /**
     * 根据用户id 更新用户,并清除相应的缓存
     */
    @Override
    public boolean updateUser(UserDo user) {
        // The stored row supplies the original username, the editable flag and the old
        // organization, which the request alone does not reliably carry.
        UserDto userInDb = userDao.getUserById(user.getId());
        if (userInDb == null) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        String username = userInDb.getUsername();
        // 判断是否修改用户名
        if (StringUtils.isNotBlank(user.getUsername()) && !username.equals(user.getUsername())) {
            throw OrganizationException.USER_NAME_CAN_NOT_UPDATE.build();
        }
        // 判断超管性和用户的可编辑性
        if (!SystemHelper.isSuperAdmin() && 0 == userInDb.getEditable()) {
            // 只有超管才能修改用户授权和用户状态
            user.setAuthorizationDate(null);
            user.setIsActive(null);
        }
        // 权限判定
        Set<Long> orgIds = organizationService.getOrganizationIds();
        // Both the target organization and the current one must be managed by the caller, so
        // moving a user into or out of an unmanaged organization is denied.
        if (!orgIds.contains(user.getOrganizationId()) || !orgIds.contains(userInDb.getOrganizationId())) {
            throw ZwCommonException.PERMISSION_DENIED.build();
        }
        // 密码不为空时加密
        if (StringUtils.isNotBlank(user.getPassword())) {
            user.setPassword(passwordEncoder.encode(user.getPassword()));
        }
        // 更新用户信息
        boolean success = userDao.updateUser(user);
        if (!success) {
            throw ZwCommonException.UPDATE_FAULT.build();
        }
        // 判断组织id是否变化  变化情况下删除监控对象组
        if (!Objects.equals(user.getOrganizationId(), userInDb.getOrganizationId())){
            groupClient.deleteUserGroup(user.getId());
            // 监控对象组变化,删除相关权限监控对象缓存
            SpringAfterTransactionHelper.execute(() -> redisHelper.delete(1, RedisKeys.USER_PERMISSION_MONITOR_ID_SET.build(user.getId())));
        }
        // Everything in this block runs after the transaction, so a kick-out never happens for an
        // update that is rolled back.
        SpringAfterTransactionHelper.execute(() -> {
            // 日志
            String msg = "修改用户[" + username + "]";
            PlatformLoggerEntity.newBuilder()
                    .module(LoggerModule.USER)
                    .operationContent(msg)
                    .buildAndSendLog();
            // 判断授权是否过期 已过期踢下线
            LocalDate authorizationDate = user.getAuthorizationDate();
            Integer isActive = user.getIsActive();
            // An explicit isActive of 0 forces logout; null, including the value cleared above for
            // restricted edits, triggers nothing.
            if (Objects.equals(isActive, 0)) {
                kickOutUser(Collections.singleton(user.getId()), "user.kick.out");
            }
            // Logout happens only when the date is strictly before today: a date of yesterday
            // forces logout, while today's date does not.
            if (authorizationDate != null && LocalDate.now().isAfter(authorizationDate)) {
                kickOutUser(Collections.singleton(user.getId()), "user.auth.date.out");
            }
            // 删除用户信息缓存
            redisHelper.delete(1, RedisKeys.USER.build(userInDb.getId()));
        });
        return true;
    }

    /**
     * 根据用户id查询
     */
    @Override
    public UserDto getUserById(Long userId) {
        // Cache-aside read: the Redis copy is returned when present, otherwise the database row is
        // enriched, cached and returned.
        RedisKey userKey = RedisKey.of(RedisKeys.USER, userId);
        String userJson = redisHelper.getString(1, userKey);
        // A blank or missing cached string counts as a miss and falls through to the database.
        if (StringUtils.isNotBlank(userJson)) {
            return JSON.parseObject(userJson, UserDto.class);
        }

        // The cache holds the enriched DTO, so this path must apply the same photo and industry
        // enrichment as getUsersByUserIds or the two would store different shapes.
        UserDto userDto = userDao.getUserById(userId);
        if (Objects.isNull(userDto)) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // 转全路径
        if (StringUtils.isNotBlank(userDto.getPhoto())) {
            // The stored relative photo path is replaced by the full path, and that full path is
            // what gets cached.
            userDto.setPhoto(serverStorageService.getFullPath(userDto.getPhoto()));
        }
        if (Objects.nonNull(userDto.getIndustryId())) {
            // The industry result is unwrapped with get() whenever an industry id is present.
            BaseDictionaryDto industry = monitoringObjectService.getIndustryById(userDto.getIndustryId()).get();
            userDto.setIndustryName(industry.getName());
        }
        // The organization name is looked up on every cache miss and copied into the DTO.
        OrganizationDto organization = organizationDao.getOrganizationById(userDto.getOrganizationId());
        userDto.setOrganizationName(organization.getName());
        // setStringEx stores the JSON with the helper's expiry, so the cached entry eventually
        // drops even without an explicit eviction.
        redisHelper.setStringEx(1, userKey, JSON.toJSONString(userDto));
        return userDto;
    }

    /**
     * 根据用户id查询
     */
    @Override
    public UserDto getDetailById(Long userId) {
        // Detail reads go straight to the database and are never cached, unlike getUserById.
        UserDto userDto = userDao.getDetailById(userId);
        if (Objects.isNull(userDto)) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        if (Objects.nonNull(userDto.getIndustryId())) {
            BaseDictionaryDto industry = monitoringObjectService.getIndustryById(userDto.getIndustryId()).get();
            userDto.setIndustryName(industry.getName());
        }
        // An empty group result from the monitoring service fails with RESOURCE_NOT_FOUND; an
        // empty list just leaves userGroupDtos unset.
        List<UserGroupDto> groupDtos = monitoringObjectService.getGroupByUserId(userId).orElseThrow(ZwCommonException.RESOURCE_NOT_FOUND);
        if (CollectionUtils.isNotEmpty(groupDtos)) {
            // Organization names come from one map of all organizations; a group whose
            // organization is missing from the map gets a null name.
            Map<Long, String> orgMap = organizationService.mapOrganizations();
            groupDtos.forEach(group -> group.setOrgName(orgMap.get(group.getOrgId())));
            userDto.setUserGroupDtos(groupDtos);
        }
        List<UserRoleDto> userRoleDtos = userDto.getUserRoleDtos();
        if (CollectionUtils.isNotEmpty(userRoleDtos)) {
            // 过滤出平台角色的信息
            List<UserRoleDto> userRoles = userRoleDtos.stream()
                    .filter(userRole -> Objects.equals(userRole.getRoleType(), RoleConstant.ORG_ROLE))
                    .collect(Collectors.toList());
            userDto.setUserRoleDtos(userRoles);
        }
        return userDto;
    }

    /**
     * 重置用户密码
     *
     * @param userId 用户id
     */
    @Override
    public Boolean resetPassword(Long userId) {
        // Loads the raw row, checks organization scope, stores an encoded fixed literal password
        // and, on success, logs the user out immediately rather than after the transaction.
        UserDo userInDb = userDao.findUser(userId);
        if (userInDb == null) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // 权限判定
        if (!organizationService.getOrganizationIds().contains(userInDb.getOrganizationId())) {
            throw ZwCommonException.PERMISSION_DENIED.build();
        }
        String password = passwordEncoder.encode("123456");
        Boolean resetSuccess = userDao.updatePassword(userId, password);
        if (resetSuccess) {
            kickOutUser(Collections.singleton(userId), "user.kick.out");
        }
        return resetSuccess;
    }

    /**
     * 获取用户列表
     *
     * @param userIds 用户Id列表
     */
    @Override
    public List<UserDto> getUsersByUserIds(Collection<Long> userIds) {
        // The list returned to the caller holds the rows as loaded; only the cached copies are
        // enriched.
        List<UserDto> users = userDao.getUsersByUserIds(userIds);
        if (CollectionUtils.isEmpty(users)) {
            return Collections.emptyList();
        }
        // All cache writes go through one Redis pipeline, so n users cost one round trip instead
        // of n.
        redisHelper.executePipeline(1, pipeline -> {
            for (UserDto user : users) {
                // 缓存与按id查询相同的用户信息：头像全路径与行业名称
                UserDto cached = JSON.parseObject(JSON.toJSONString(user), UserDto.class);
                if (StringUtils.isNotBlank(cached.getPhoto())) {
                    cached.setPhoto(serverStorageService.getFullPath(cached.getPhoto()));
                }
                if (Objects.nonNull(cached.getIndustryId())) {
                    cached.setIndustryName(monitoringObjectService.getIndustryById(cached.getIndustryId()).get().getName());
                }
                // Each copy is written with DEFAULT_EXPIRE_SECONDS under the same key getUserById
                // reads, so a later single lookup hits the cache.
                pipeline.setex(RedisKeys.USER.build(user.getId()), RedisHelper.DEFAULT_EXPIRE_SECONDS, JSON.toJSONString(cached));
            }
        });
        return users;
    }

    /**
     * 用户树形结构查询
     */
    @Override
    public Set<TreeNode> getUserOrgTree(Integer queryType, String keyword) {
        // A TreeSet is used, so node ordering and de-duplication follow TreeNode's comparison.
        Set<TreeNode> tree = new TreeSet<>();
        // The tree is rooted at the logged-in user's own organization.
        OrganizationDto organization = organizationDao.getOrganizationByUserId(SystemHelper.getUserId());
        PageQueryOrg queryOrg = new PageQueryOrg();
        // The caller's structure path plus an underscore is escaped for LIKE, making the
        // underscore literal; it is passed with the raw path to find related organizations.
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(organization.getStructureTree() + "_");
        // 查询属于这个组织下的关联组织
        List<OrganizationResp> allOrganizations = organizationDao.findAllOrganizationByStructureResp(structureTreeTranslation, organization.getStructureTree(), queryOrg);
        // The keyword is set only after the organization lookup, so that lookup runs unfiltered
        // and queryOrg then just carries the keyword into fuzzyQueryUserTree.
        queryOrg.setKeyword(keyword);
        // 查询组织下的用户
        List<Long> allOrgIds = allOrganizations.stream().map(OrganizationResp::getId).collect(Collectors.toList());
        // With no keyword, every organization and every user in them is added to the tree.
        if (StringUtils.isBlank(keyword)) {
            List<UserDto> userList = userDao.findUsersBy(allOrgIds, null,null);
            allOrganizations.forEach(org -> AssembleTree.treeAddOrg(tree, org));
            userList.forEach(userDto -> AssembleTree.treeAddUser(tree, userDto));
        } else {
            fuzzyQueryUserTree(queryType, tree, queryOrg, allOrganizations);
        }
        return tree;
    }

    /**
     * 根据关键字模糊查询用户树
     */
    private void fuzzyQueryUserTree(Integer queryType, Set<TreeNode> tree, PageQueryOrg queryOrg, List<OrganizationResp> allOrganizations) {
        // queryType 1 matches organization names, 0 and 7 match users through the DAO's second and
        // third filter arguments, and any other value leaves the tree empty.
        Set<Long> allOrgIds = allOrganizations
                .stream()
                .map(OrganizationResp::getId)
                .collect(Collectors.toSet());
        if (queryType == 1) {
            List<OrganizationResp> queryOrganizations = allOrganizations
                    .stream()
                    .filter(org -> org.getName().contains(queryOrg.getKeyword()))
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(queryOrganizations)) {
                return;
            }
            List<Long> orgIds = queryOrganizations.stream().map(OrganizationResp::getId).collect(Collectors.toList());
            // key 父组织id,value 子组织
            Map<Long, List<OrganizationResp>> pidToOrgs = queryOrganizations.stream().collect(Collectors.groupingBy(OrganizationResp::getPid));
            // key 组织id value 组织
            Map<Long, OrganizationResp> idToOrg = allOrganizations.stream().collect(Collectors.toMap(OrganizationResp::getId, Function.identity()));

            AssembleTree.assembleOrganizationForQuery(pidToOrgs, idToOrg, tree);

            // In organization mode, all users of the matched organizations are added with no
            // user-level keyword filter.
            List<UserDto> userList = userDao.findUsersBy(orgIds,null,null);
            userList.forEach(userDto -> AssembleTree.treeAddUser(tree, userDto));
        } else {
            // userList stays null for an unrecognized queryType, so the isEmpty check below
            // returns and leaves the tree empty.
            List<UserDto> userList = null;
            if (queryType == 0) {
                // The escaped keyword goes in the second argument for type 0 and in the third for
                // type 7.
                userList = userDao.findUsersBy(allOrgIds, StringUtil.mysqlLikeWildcardTranslation(queryOrg.getKeyword()), null);
            } else if (queryType == 7) {
                userList = userDao.findUsersBy(allOrgIds, null, StringUtil.mysqlLikeWildcardTranslation(queryOrg.getKeyword()));
            }
            if (CollectionUtils.isEmpty(userList)) {
                return;
            }
            // 用户所在的组织 id
            Set<Long> orgIds = userList.stream().map(UserDto::getOrganizationId).collect(Collectors.toSet());
            Map<Long, List<OrganizationResp>> pidToOrgs = allOrganizations.stream()
                    .filter(org -> orgIds.contains(org.getId()))
                    .collect(Collectors.groupingBy(OrganizationResp::getPid));
            // key 组织id value 组织
            Map<Long, OrganizationResp> idToOrg = allOrganizations.stream().collect(Collectors.toMap(OrganizationResp::getId, Function.identity()));

            AssembleTree.assembleOrganizationForQuery(pidToOrgs, idToOrg, tree);
            userList.forEach(userDto -> AssembleTree.treeAddUser(tree, userDto));
        }
    }

    /**
     * 监控对象分组查询用户组织
     */
    @Override
    public Set<TreeNode> getUserOrgTreeByGroup(Long groupId,Integer queryType,String keyword) {
        Set<TreeNode> tree = new TreeSet<>();
        // The group comes from the remote client and is unwrapped with get() before the null
        // check.
        GroupDto group = groupClient.getGroupById(groupId).get();
        if (Objects.isNull(group)) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        Long orgId = group.getOrgId();
        // 获取上级组织id
        List<Long> groupOrgIds = organizationService.listUpperOrganizationIds(orgId);
        List<OrganizationResp> currentAndSubordinateOrg = organizationService.getCurrentAndSubordinateOrg(SystemHelper.getOrgId(), null);
        Set<Long> ownerOrg = currentAndSubordinateOrg.stream().map(OrganizationResp::getId).collect(Collectors.toSet());
        // Keeps only organizations that are both in the caller's own subtree and on the group's
        // upward chain; for example, a subtree {B,C,D} and a chain {A,B,C} leave {B,C}.
        ownerOrg.retainAll(groupOrgIds);
        // 查询组织下的用户
        List<OrganizationResp> allOrganizations = organizationService.findOrganizationsById(ownerOrg);
        if (StringUtils.isBlank(keyword)) {
            // Without a keyword, the tree holds the intersected organizations and all their users;
            // with a keyword, the same fuzzy search runs over those organizations only.
            List<UserDto> userList = userDao.findUsersBy(ownerOrg, null,null);
            allOrganizations.forEach(org -> AssembleTree.treeAddOrg(tree, org));
            userList.forEach(userDto -> AssembleTree.treeAddUser(tree, userDto));
        } else {
            PageQueryOrg queryOrg = new PageQueryOrg();
            queryOrg.setKeyword(keyword);
            fuzzyQueryUserTree(queryType, tree, queryOrg, allOrganizations);
        }
        return tree;
    }

    /**
     * 根据用户名查询用户信息，包含角色信息、权限信息
     *
     * @param username 用户名
     */
    @Override
    public UserRoleInfoDto getUserByUsername(String username) {
        // Returns null for an unknown username instead of throwing; otherwise it attaches the
        // roles and the derived permission codes.
        UserRoleInfoDto user = userDao.getUserAndOrgByUsername(username);
        if (Objects.isNull(user)) {
            return null;
        }
        List<PermissionDto> roleInfoList = rolePermissionDao.findRolesByUserId(user.getUserId());
        user.setRoleList(roleInfoList);
        List<String> permissionCodes;
        // 如果是超管，则拥有所有权限
        if (StringUtils.equals(username, "admin")) {
            permissionCodes = permissionService.listAllCode();
        } else {
            permissionCodes = assemblePermissionCode(roleInfoList);
        }
        user.setPermissionCodes(permissionCodes);
        return user;
    }


    /**
     * 根据角色信息获取权限
     *
     * @param roleInfoList 角色信息
     * @return 权限信息
     */
    private List<String> assemblePermissionCode(List<PermissionDto> roleInfoList) {
        // Collects the menu and operation rows for every role; an empty or null role list skips
        // the DAO call and yields an empty list.
        List<RolePermissionDo> menus = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(roleInfoList)) {
            menus.addAll(rolePermissionDao
                    .findPermissionCodeByRoleIds(roleInfoList
                            .stream()
                            .map(PermissionDto::getId)
                            .collect(Collectors.toList())));
        }

        // The capacity of three entries per row is only a sizing hint and does not limit the
        // result.
        List<String> result = new ArrayList<>(menus.size() * 3);
        // Rows are grouped by menu code into sets of operations, so duplicates across roles
        // collapse; rows (m1,view), (m1,view) and (m1,edit) give "m1;view" and "m1;edit" in no
        // fixed order.
        menus.stream().collect(Collectors.groupingBy(RolePermissionDo::getMenuCode, Collectors.mapping(RolePermissionDo::getOperation, Collectors.toSet()))).forEach((menuCode, operations) -> operations.forEach(operation -> result.add(menuCode + ";" + operation)));
        return result;
    }

    /**
     * 根据用户名获取用户信息
     *
     * @param username 用户名
     */
    @Override
    public UserDto getUserDtoByUsername(String username) {
        // A direct DAO read with no cache or enrichment.
        return userDao.findUserByUserName(username);
    }

    /**
     * 根据应用id查询用户信息，仅包含角色信息与权限信息
     *
     * @param appId 第三方应用id
     * @return 用户信息
     */
    @Override
    public ThirdUserRoleInfoDto getUserByAppId(String appId) {
        // Same as getUserByUsername but keyed by app id, with no admin shortcut, so codes always
        // come from the roles.
        ThirdUserRoleInfoDto thirdUserInfo = thirdUserDao.findByAppId(appId);
        if (null == thirdUserInfo) {
            return null;
        }
        List<PermissionDto> roleInfoList = rolePermissionDao.findRolesByUserId(thirdUserInfo.getUserId());
        thirdUserInfo.setRoleList(roleInfoList);
        thirdUserInfo.setPermissionCodes(assemblePermissionCode(roleInfoList));
        return thirdUserInfo;
    }

    /**
     * 获取超级管理员
     *
     * @return 用户信息
     */
    @Override
    public UserDto getSuperAdmin() {
        // The super admin is located by the fixed username "admin".
        return userDao.findUserByUserName("admin");
    }

    /**
     * 查询组织及其上级组织中具有指定菜单操作权限的管理员用户
     *
     * @param orgId     组织id
     * @param menuCode  菜单code
     * @param operation 操作权限
     * @return 用户id
     */
    @Override
    public Set<Long> listOrgAdminUser(Long orgId, String menuCode, String operation) {
        // Three steps: walk up from orgId, collect the admins of those organizations, then keep
        // those holding the given menu operation.
        List<Long> orgIds = organizationService.listUpperOrganizationIds(orgId);
        Set<Long> userIds = userDao.listOrgAdminByOrgIds(orgIds);
        return userDao.listOrgAdminUser(menuCode, operation, userIds);
    }

    /**
     * 根据角色id查询用户id列表
     *
     * @param roleId 角色id
     * @return 用户列表
     */
    @Override
    public List<Long> listUserIdByRoleId(Integer roleId) {
        return userDao.listUserIdByRoleId(roleId);
    }

    /**
     * 保存个人资料中的头像信息
     *
     * @param file 头像文件
     * @return 头像链接
     */
    @Override
    public ResultEntity<String> savePhotos(MultipartFile file) {
        // The current user is looked up by the logged-in username; a missing row makes the
        // getPhoto call below fail.
        UserDto userByUserName = userDao.findUserByUserName(SystemHelper.getUsername());
        JSONObject result;
        try {
            // The storage response is parsed as JSON and must hold "dbUrl" for the database and
            // "webUrl" for the client.
            result = JSON.parseObject(serverStorageService.uploadFile(file));
            // The old photo is removed only after the new upload returns and only if the file
            // still exists; an IOException from either step becomes SERVER_STORAGE_ERROR.
            if (StringUtils.isNotBlank(userByUserName.getPhoto()) && serverStorageService.existFile(userByUserName.getPhoto())) {
                serverStorageService.deleteFile(userByUserName.getPhoto());
            }
        } catch (IOException e) {
            throw ZwCommonException.SERVER_STORAGE_ERROR.build();
        }
        // A null parse result leaves the database untouched and returns a failure result.
        if (Objects.nonNull(result)) {
            userDao.setUserPhoto(result.getString("dbUrl"), SystemHelper.getUserId());
            SpringAfterTransactionHelper.execute(() -> {
                // Evicting the cached profile makes getUserById return the new full photo path.
                redisHelper.delete(1, RedisKeys.USER.build(SystemHelper.getUserId()));
                String msg = "修改[" + SystemHelper.getUsername() + "]头像";
                // 日志
                PlatformLoggerEntity.newBuilder()
                        .module(LoggerModule.PERSONAL_CENTER)
                        .logContent("新头像链接为[" + result.getString("webUrl") + "]")
                        .operationContent(msg)
                        .buildAndSendLog();
            });
            return new ResultEntity<>(result.getString("webUrl"));
        }
        return ResultEntity.failure();
    }

    /**
     * 批量删除用户并清除相关缓存,监控对象组关联用户id
     */
    @Override
    public Integer batchDeleteUser(Collection<Long> userIds) {
        // requireNonNull fails at once when no username is logged in.
        String currentUsername = Objects.requireNonNull(SystemHelper.getUsername());
        Set<Long> organizationIds = organizationService.getOrganizationIds();
        // Adds the caller's own organization to the allowed set, so users there can be deleted
        // even if getOrganizationIds() omits it.
        organizationIds.add(SystemHelper.getOrgId());
        // 判断是否是超管
        boolean superAdmin = SystemHelper.isSuperAdmin();
        // Users out of scope, the caller, "admin" and (for non-super-admins) users whose editable
        // flag is not 1 are silently dropped; with ids {1,2,3} where 1 is the caller and 2 is
        // admin, only 3 is deleted.
        List<UserDo> usersForDelete = userDao.listUserByIdIn(userIds)
                .stream()
                // 判断是否是管理范围内的组织
                .filter(o -> organizationIds.contains(o.getOrganizationId()))
                // 不能删除当前登录的用户
                .filter(o -> !currentUsername.equals(o.getUsername()))
                // 过滤掉 admin 用户和不可编辑用户(针对不是超管的情况)
                .filter(o -> {
                    if (StringUtils.equals(o.getUsername(),"admin")) {
                        return false;
                    }
                    // 超管可以删除所有，非超管只能删除可编辑的用户
                    return superAdmin || 1 == o.getEditable();
                })
                .collect(Collectors.toList());
        // Returns 0 instead of throwing when the filters leave nothing to delete.
        if (CollectionUtils.isEmpty(usersForDelete)) {
            // 没有可删除的用户
            return 0;
        }
        List<String> logContent = new ArrayList<>();
        List<Long> userIdList = new ArrayList<>();
        // Both key arrays are sized to the filtered list and filled by index inside the loop.
        String[] userRedisKeys = new String[usersForDelete.size()];
        String[] monitorRedisKeys = new String[usersForDelete.size()];
        for (int i = 0; i < usersForDelete.size(); i++) {
            UserDo user = usersForDelete.get(i);
            Long userId = user.getId();
            // Per user: role links, monitoring groups, the row, then the photo file; the DAO
            // results are not checked.
            userDao.deleteUserRoles(userId);
            groupClient.deleteUserGroup(userId);
            userDao.deleteUserById(userId);
            String photo = user.getPhoto();
            if (StringUtils.isNotBlank(photo)) {
                serverStorageService.deleteFile(photo);
            }
            logContent.add("[" + user.getUsername() + "]");
            userRedisKeys[i] = RedisKeys.USER.build(userId);
            monitorRedisKeys[i] = RedisKeys.USER_PERMISSION_MONITOR_ID_SET.build(userId);
            userIdList.add(userId);
        }

        // Cache eviction, logout and the single summary log run after the transaction.
        SpringAfterTransactionHelper.execute(() -> {
            // 删除用户信息缓存,用户权限监控对象缓存
            redisHelper.deleteKeys(1, userRedisKeys);
            redisHelper.deleteKeys(1, monitorRedisKeys);
            for (Long userId : userIdList) {
                kickOutUser(Collections.singleton(userId), "user.kick.out");
            }
            // 日志
            PlatformLoggerEntity.newBuilder().module(LoggerModule.USER).logContent("用户名" + StringUtils.join(logContent, ",")).operationContent("批量删除用户[" + usersForDelete.get(0).getUsername() + "]等" + usersForDelete.size() + "条记录").buildAndSendLog();
        });
        // The count of users actually deleted, not the number of ids requested.
        return usersForDelete.size();
    }

    /**
     * 修改用户个人信息
     */
    @Override
    public boolean updatePersonalInfo(UserDo user) {
        // Users may edit records in their own organization as well as the managed ones, because
        // the caller's organization id is added below.
        UserDto userInDb = userDao.getUserById(user.getId());
        if (userInDb == null) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // 权限判定
        Set<Long> organizationIds = organizationService.getOrganizationIds();
        organizationIds.add(SystemHelper.getOrgId());
        if (!organizationIds.contains(userInDb.getOrganizationId())) {
            throw ZwCommonException.PERMISSION_DENIED.build();
        }
        // 判定用户名是否被修改
        if (StringUtils.isNotBlank(user.getUsername()) && !userInDb.getUsername().equals(user.getUsername())) {
            throw OrganizationException.USER_NAME_CAN_NOT_UPDATE.build();
        }
        // 个人资料不修改密码、所属组织、授权日期和用户状态
        user.setPassword(null);
        user.setOrganizationId(null);
        user.setAuthorizationDate(null);
        user.setIsActive(null);

        String oldPhoto = userInDb.getPhoto();
        if (StringUtils.isNotEmpty(user.getPhoto())) {
            // The submitted photo is converted to its database form, and the old file is removed
            // only when it differs, so resubmitting the same photo keeps it.
            String newPhoto = serverStorageService.getDbUrl(user.getPhoto());
            if (StringUtils.isNotBlank(oldPhoto) && !oldPhoto.equals(newPhoto)) {
                serverStorageService.deleteFile(oldPhoto);
            }
            user.setPhoto(newPhoto);
        }
        // 更新用户信息
        boolean success = userDao.updateUser(user);
        if (!success) {
            throw ZwCommonException.UPDATE_FAULT.build();
        }
        // The log and cache eviction are deferred until after the transaction.
        SpringAfterTransactionHelper.execute(() -> {
            String msg = "修改[" + userInDb.getUsername() + "]个人资料";
            // 日志
            PlatformLoggerEntity.newBuilder()
                    .module(LoggerModule.PERSONAL_CENTER)
                    .operationContent(msg)
                    .buildAndSendLog();
            // 删除用户信息缓存
            redisHelper.delete(1, RedisKeys.USER.build(userInDb.getId()));
        });
        return true;
    }

    /**
     * 修改密码
     */
    @Override
    public boolean updatePassword(UpdateUserReq user,Long userId) {
        // The raw row is needed here because the old password must be checked against the stored
        // hash.
        UserDo userInDb = userDao.findUser(userId);
        if (userInDb == null) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        //权限判定
        Set<Long> organizationIds = organizationService.getOrganizationIds();
        organizationIds.add(SystemHelper.getOrgId());
        if (!organizationIds.contains(userInDb.getOrganizationId())) {
            throw ZwCommonException.PERMISSION_DENIED.build();
        }

        // matches encodes the submitted old password and compares it with the stored hash; a
        // mismatch throws OLD_PASSWORD_ERROR.
        boolean matches = passwordEncoder.matches(user.getOldPassword(), userInDb.getPassword());
        if (!matches) {
            throw OrganizationException.OLD_PASSWORD_ERROR.build();
        }
        String password = passwordEncoder.encode(user.getPassword());
        String msg = "修改[" + userInDb.getUsername() + "]密码";
        // Logging and kick-out happen only when the DAO reports success, and both run immediately
        // rather than after the transaction.
        Boolean updateSuccess = userDao.updatePassword(userId, password);
        if (updateSuccess) {
            // 日志
            PlatformLoggerEntity.newBuilder()
                    .module(LoggerModule.PERSONAL_CENTER)
                    .operationContent(msg)
                    .buildAndSendLog();
            kickOutUser(Collections.singleton(userId), "user.kick.out");
        }
        return updateSuccess;
    }

    /**
     * 查询组织下的用户数量
     */
    @Override
    public List<CountForOrganization> getUserCountByOrg(Set<Long> orgIds) {
        // A direct DAO aggregate with no scope filtering.
        return userDao.getUserCountByOrgId(orgIds);
    }

    /**
     * 踢下线,并发送消息给相关用户,告知原因
     */
    @Override
    public void kickOutUser(Set<Long> userIds, String message) {
        // Users with no sessions in subscribeStore are skipped; the others get one push message
        // aimed at all their session ids.
        userIds.forEach(userId -> {
            Set<String> sessionIds = subscribeStore.white(21, userId);
            if (CollectionUtils.isNotEmpty(sessionIds)) {
                String topicName = WebSocketTopic.Default.USER_GLOBAL.getTopicName();
                UserGlobalDto<String> userGlobalDto = new UserGlobalDto<>();
                userGlobalDto.setType(1);
                // message is an i18n key, such as "user.kick.out", and is translated before
                // sending.
                userGlobalDto.setData(I18nUtil.getMessage(message));
                // The push names the user-global websocket topic and the target sessions, and
                // travels over the Kafka push topic.
                WebSocketPushMessage pushMessage = WebSocketPushMessage.of(topicName, userGlobalDto, sessionIds);
                kafkaProducer.send(kafkaTopic.getPushTopic(), pushMessage);
            }
        });
    }

    /**
     * 根据企业id获取用户
     *
     * @param ids  企业id
     * @param name 用户账号
     * @param realName 用户姓名
     * @return 用户列表
     */
    @Override
    public List<UserDto> findEnterpriseUsersByEnterpriseId(Set<Long> ids, String name, String realName) {
        // A direct DAO query; the name and realName filters are passed through unescaped.
        return userDao.findEnterpriseUsersByEnterpriseId(ids, name, realName);
    }

    /**
     * 根据企业id获取用户和角色id
     */
    @Override
    public List<UserDto> findEnterpriseUsersByEnterpriseIdAndRoleId(Set<Long> ids, String name, String realName, Long roleId) {
        // Same as above with an added role filter.
        return userDao.findEnterpriseUsersByEnterpriseIdAndRoleId(ids, name, realName, roleId);
    }

    /**
     * 获取企业用户列表
     */
    @Override
    public Page<UserDto> getEnterpriseUserList(UserPageQuery query) {
        // Unlike getUserList, this has no organization scope check and does not escape the
        // keyword.
        return PageUtils.page(query, () -> userDao.getEnterpriseUserList(query.getEnterpriseIds(),query));
    }

    /**
     * 根据id删除企业用户
     */
    @Override
    public Boolean deleteEnterpriseUser(Set<Long> userIds) {
        // Each id gets its own role and row deletion and its own after-transaction callback for
        // eviction and logout; there is no existence or scope check.
        userIds.forEach(userId -> {
            userDao.deleteUserRoles(userId);
            userDao.deleteUserById(userId);
            SpringAfterTransactionHelper.execute(() -> {
                redisHelper.delete(1, RedisKeys.USER.build(userId));
                redisHelper.delete(1, RedisKeys.USER_PERMISSION_MONITOR_ID_SET.build(userId));
                kickOutUser(Collections.singleton(userId), "user.kick.out");
            });
        });
        return true;
    }

    /**
     * 新增企业用户
     */
    @Override
    public Boolean addEnterpriseUser(UserDo user) {
        // The row is inserted as given: no id generation, password encoding or duplicate-name
        // check happens here.
        boolean success = userDao.addUser(user);
        if (!success) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        return true;
    }

    /**
     * 更新企业用户
     */
    @Override
    public Boolean updateEnterpriseUser(UserDo user) {
        // Only the cached profile is evicted; the permission monitoring set is left alone.
        if (!userDao.updateUser(user)) {
            throw ZwCommonException.UPDATE_FAULT.build();
        }
        SpringAfterTransactionHelper.execute(() -> redisHelper.delete(1, RedisKeys.USER.build(user.getId())));
        return true;
    }

    /**
     * 获取企业用户详情
     */
    @Override
    public UserDto getEnterpriseUserDetail(Long userId) {
        // Enterprise detail keeps roles of type ENTERPRISE_ROLE plus the enterprise admin role id,
        // the reverse of the filter in getDetailById.
        UserDto userDto = userDao.getEnterpriseUserDetail(userId);
        if (Objects.isNull(userDto)) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        if (Objects.nonNull(userDto.getIndustryId())) {
            BaseDictionaryDto industry = monitoringObjectService.getIndustryById(userDto.getIndustryId()).get();
            userDto.setIndustryName(industry.getName());
        }
        List<UserRoleDto> userRoleDtos = userDto.getUserRoleDtos();
        if (CollectionUtils.isNotEmpty(userRoleDtos)) {
            // 过滤出企业角色的信息
            List<UserRoleDto> userRoles = userRoleDtos.stream()
                    .filter(userRole -> Objects.equals(userRole.getRoleType(), RoleConstant.ENTERPRISE_ROLE)
                            || Objects.equals(userRole.getRoleId(), OrganizationConstant.ENTERPRISE_ADMIN_ROLE_ID))
                    .collect(Collectors.toList());
            userDto.setUserRoleDtos(userRoles);
        }
        return userDto;
    }

    @Override
    public Long getAdminId() {
        // A direct DAO read.
        return userDao.getAdminId();
    }

    @Override
    public Set<Long> listIdByOrgId(Long orgId) {
        // Wraps the single id so the DAO's multi-organization query can be reused.
        return userDao.listUserIdByOrgIdIn(Collections.singleton(orgId));
    }

    /**
     * 添加接入用户
     *
     * @param accessAddUserDo 接入用户信息
     * @return 是否成功
     */
    @Override
    public Boolean addAccessUser(AccessAddUserDo accessAddUserDo) {
        // user表新增用户
        UserDo user = new UserDo();
        // The user id comes from the request instead of IdUtil.
        user.setId(accessAddUserDo.getUserId());
        user.setOrganizationId(accessAddUserDo.getOrganizationId());
        user.setUsername(accessAddUserDo.getUsername());
        // Access users get an encoded fixed literal password.
        user.setPassword(passwordEncoder.encode("123456"));
        // 授权时间 10年
        user.setAuthorizationDate(LocalDate.now().plusYears(10));
        // 接入用户标志为10
        user.setUserType(10);
        boolean addUserFlag = userDao.addAccessUser(user);
        if (!addUserFlag) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        // user_third表内容插入
        UserThirdDo userThirdDo = new UserThirdDo();
        userThirdDo.setId(user.getId());
        // The app id is a random UUID string; the secret is a second UUID with hyphens removed,
        // leaving 32 hex characters.
        userThirdDo.setAppId(UUID.randomUUID().toString());
        String appSecretPlain = UUID.randomUUID().toString().replaceAll("-", "");
        String appSecret = passwordEncoder.encode(appSecretPlain);
        // The secret is stored both encoded and in plain form on the third-party row.
        userThirdDo.setAppSecret(appSecret);
        userThirdDo.setAppSecretPlain(appSecretPlain);
        // 授权范围: st
        userThirdDo.setScopes("st");
        boolean addThirdUser = thirdUserDao.addThirdUser(userThirdDo);
        if (!addThirdUser) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        // 保存用户的权限信息
        roleService.addAccessRole(user.getId(), accessAddUserDo.getPermissions());
        return true;
    }

    /**
     * 更新用户名
     *
     * @param userId   用户id
     * @param username 新用户名
     * @return 是否成功
     */
    @Override
    public Boolean updateUsername(Long userId, String username) {
        // Writes the new name directly; unlike addUser, there is no uniqueness check and no cache
        // eviction here.
        return userDao.updateUsername(userId, username);
    }

    /**
     * 获取app api秘钥
     *
     * @param userIds 用户id集合
     * @return 用户和app秘钥对应关系
     */
    @Override
    public List<ThirdAppSecretDto> getAppSecret(List<Long> userIds) {
        // A direct DAO lookup of the third-party secrets for the given users.
        return thirdUserDao.findByUserId(userIds);
    }

    /**
     * 删除用户
     *
     * @param ids 用户id
     * @return 是否删除成功
     */
    @Override
    public Boolean deleteAccessUser(Set<Long> ids) {
        // 删除用户
        userDao.deleteUser(ids);
        // User rows, role links and third-party rows are all deleted for the whole id set, and
        // true is returned whatever the DAOs report.
        userRoleDao.deleteByUserId(ids);
        thirdUserDao.deleteThirdUser(ids);
        return true;
    }

}
