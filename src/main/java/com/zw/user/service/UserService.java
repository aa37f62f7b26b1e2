package com.zw.user.service;

import com.github.pagehelper.Page;
import com.zw.common.dto.ResultEntity;
import com.zw.common.dto.ThirdAppSecretDto;
import com.zw.common.dto.TreeNode;
import com.zw.user.domain.AccessAddUserDo;
import com.zw.user.domain.UserDo;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.req.UpdateUserReq;
import com.zw.user.dto.req.UserPageQuery;
import com.zw.user.dto.user.ThirdUserRoleInfoDto;
import com.zw.user.dto.user.UserDto;
import com.zw.user.dto.user.UserRoleInfoDto;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.web.multipart.MultipartFile;

/**
 * User account queries and maintenance, with a parallel set of enterprise-user and access-user
 * methods. getUserByUsername returns the user with roles and menus, while getUserDtoByUsername
 * returns only the user. listUserIdByRoleId takes an Integer role id although RoleService uses
 * Long role ids, so a Long id needs converting first. updatePassword takes the target userId
 * separately from the request. kickOutUser takes the message key alongside the id set.
 */
public interface UserService {

    /**
     *
     * @Description 获取用户列表
     * @return
     */
    Page<UserDto> getUserList(UserPageQuery pageQuery);

    /**
     *
     * @Description 添加用户
     * @return
     */
    boolean addUser(UserDo user);

    /**
     *
     * @Description 判断用户名是否重复
     * @return
     */
    Boolean checkName(String name);

    /**
     *
     * @Description 删除用户
     * @return
     */
    boolean deleteUserById(Long id);

    /**
     *
     * @Description 修改用户
     * @return
     */
    boolean updateUser(UserDo user);

    /**
     *
     * @Description 获取用户详情
     * @return
     */
    UserDto getUserById(Long id);

    /**
     * 获取用户详情
     * @param id
     * @return
     */
    UserDto getDetailById(Long id);

    /**
     *
     * @Description 重置密码
     * @return
     */
    Boolean resetPassword(Long userId);

    /**
     * 查询指定Id用户信息
     * @param ids
     * @return
     */
    List<UserDto> getUsersByUserIds(Collection<Long> ids);

    /**
     * 获取用户树（指定数据范围）
     * @param queryType 查询类型 0：用户名 1：组织 7：真实姓名
     * @param keyword
     * @return
     */
    Set<TreeNode> getUserOrgTree(Integer queryType, String keyword);

    /**
     * 通过用户组id获取用户组织树
     * @param groupId
     * @param queryType
     * @param keyword
     * @return
     */
    Set<TreeNode> getUserOrgTreeByGroup(Long groupId, Integer queryType, String keyword);

    /**
     * 通过用户名获取用户及角色、菜单信息
     *
     * @param username 用户名
     * @return
     */
    UserRoleInfoDto getUserByUsername(String username);



    /**
     * 通过用户名获取用户
     * @param username 用户名
     * @return
     */
    UserDto getUserDtoByUsername(String username);

    /**
     * 通过appId获取admin账号，用于token调用
     * @param appId
     * @return
     */
    ThirdUserRoleInfoDto getUserByAppId(String appId);

    /**
     * 获取超级管理员
     * @return
     */
    UserDto getSuperAdmin();

    /**
     * 查询用户所属组织管理员
     * @param orgId
     * @param menuCode
     * @param operation
     * @return
     */
    Set<Long> listOrgAdminUser(Long orgId, String menuCode, String operation);

    /**
     * 查询所有管理员账号
     */
    List<Long> listUserIdByRoleId(Integer roleId);

    /**
     * 保存头像图片
     * @param file
     * @return
     */
    ResultEntity<String> savePhotos(MultipartFile file);

    /**
     * 批量删除
     * @param userIds
     * @return
     */
    Integer batchDeleteUser(Collection<Long> userIds);

    /**
     *
     * @Description 修改个人信息
     * @return
     */
    boolean updatePersonalInfo(UserDo user);

    /**
     * 修改密码
     *
     * @param updateUserReq
     * @return
     */
    boolean updatePassword(UpdateUserReq updateUserReq, Long userId);

    /**
     * 根据组织id集合获取组织下用户数量
     * @param orgIds
     * @return
     */
    List<CountForOrganization> getUserCountByOrg(Set<Long> orgIds);

    /**
     * 踢用户下线
     *
     * @param userIds
     */
    void kickOutUser(Set<Long> userIds,String message);

    /**
     * 获取企业组织下的用户
     * @param ids      企业id
     * @param name     用户名
     * @param realName 真实姓名
     * @return  用户电话、id 用户名称
     */
    List<UserDto> findEnterpriseUsersByEnterpriseId(Set<Long> ids, String name, String realName);

    /**
     * Same filters as findEnterpriseUsersByEnterpriseId, narrowed to the users of one role.
     */
    List<UserDto> findEnterpriseUsersByEnterpriseIdAndRoleId(Set<Long> ids,String name,String realName,Long roleId);

    /**
     * 获取企业用户列表
     * @param userPageQuery
     * @return
     */
    Page<UserDto> getEnterpriseUserList(UserPageQuery userPageQuery);

    /**
     * 新增企业用户
     * @param userDo
     * @return
     */
    Boolean addEnterpriseUser(UserDo userDo);

    /**
     * 修改企业用户
     * @param userDo
     * @return
     */
    Boolean updateEnterpriseUser(UserDo userDo);

    /**
     * 删除企业用户
     * @param ids
     * @return
     */
    Boolean deleteEnterpriseUser(Set<Long> ids);

    /**
     * 获取企业用户详情
     * @param id
     * @return
     */
    UserDto getEnterpriseUserDetail(Long id);

    /**
     * 获取管理员id
     * @return
     */
    Long getAdminId();

    /**
     * 获取组织下的用户id
     * @param orgId
     * @return
     */
    Set<Long> listIdByOrgId(Long orgId);

    /**
     * 添加接入管理员
     * @param accessAddUserDo
     * @return
     */
    Boolean addAccessUser(AccessAddUserDo accessAddUserDo);

    /**
     * 修改接入用户名称
     * @param userId
     * @param username
     * @return
     */
    Boolean updateUsername(Long userId, String username);

    /**
     * 获取第三方key
     * @param userIds
     * @return
     */
    List<ThirdAppSecretDto> getAppSecret(List<Long> userIds);

    /**
     * 删除接入用户
     * @param ids
     * @return
     */
    Boolean deleteAccessUser(Set<Long> ids);
}
