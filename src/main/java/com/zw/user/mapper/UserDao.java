/*
 * Declares MyBatis mapper operations on users: insert, update, delete, password and username
 * changes, role links, and lookups by id, username, organization scope or role. Methods with
 * several arguments name each one with @Param so the mapped SQL can reference it. Single-argument
 * methods such as getUserById bind their one value directly.
 */
package com.zw.user.mapper;

import com.zw.common.dto.PageQueryOrg;
import com.zw.user.domain.UserDo;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.user.PermissionDto;
import com.zw.user.dto.user.UserDto;
import com.zw.user.dto.user.UserRoleInfoDto;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface UserDao {

    boolean addUser(UserDo user);

    boolean deleteUserById(Long id);

    /**
     * Deletes a set of users in one call, bound as userIds; deleteUserById handles a single id.
     */
    boolean deleteUser(@Param("userIds") Set<Long> userIds);

    boolean updateUser(UserDo user);

    Long getAdminId();

    UserDto getUserById(Long id);

    Boolean updateUsername(@Param("userId") Long id, @Param("username") String name);

    UserDo findUser(Long id);

    UserDto getDetailById(Long id);

    Boolean updatePassword(@Param("userId") Long id, @Param("password") String password);

    UserDto findUserByUserName(String username);

    List<UserDto> getUsersByUserIds(Collection<Long> userIds);

    List<UserDto> findUsersBy(@Param("orgIds") Collection<Long> orgIds,
                              @Param("name") String name, @Param("realName") String realName);

    /**
     * The organization scope comes from orgIds, and the remaining filters come from the query
     * object, which the mapped SQL references as query.
     */
    List<UserDto> findUsersByPage(@Param("orgIds") Collection<Long> orgIds,
                                  @Param("query") PageQueryOrg query);

    List<UserDto> getEnterpriseUserList(@Param("orgIds") Collection<Long> orgIds,
                                        @Param("query") PageQueryOrg query);

    Set<Long> listOrgAdminByOrgIds(@Param("orgIds") Collection<Long> orgIds);

    boolean deleteUserRoles(Long id);

    boolean addUserRoles(@Param("id") Long id, @Param("ids") Collection<Long> ids);

    /**
     * get all role of user
     * @param userId userId
     * @return List<PermissionDto>
     */
	List<PermissionDto> getUserRoles(Long userId);

	/**
	 * 根据用户名查询用户信息
	 */
	UserRoleInfoDto getUserAndOrgByUsername(String username);

	/**
	 * @param orgIds 授权对象的组织id list
	 */
	List<CountForOrganization> getUserCountByOrgId(@Param("orgIds") Set<Long> orgIds);

	/**
	 * @param userName 用户名
	 */
	UserDto getUserByUsername(String userName);

	/**
	 * Combines a menu code, an operation and a candidate collection of user ids in one query. The
	 * result is a Set, so duplicate ids collapse.
	 */
	Set<Long> listOrgAdminUser(@Param("menuCode") String menuCode, @Param("operation") String operation, @Param("userIds") Collection<Long> userIds);

	/**
	 * Takes the role id as an Integer, while RoleDao and UserRoleDao take Long role ids.
	 */
	List<Long> listUserIdByRoleId(Integer roleId);

	List<UserDo> listUserByIdIn(Collection<Long> userIds);


	void setUserPhoto(@Param("url") String url ,@Param("userId") Long userId);

	/**
	 * Returns a Set, so a user found under several of the organizations appears only once.
	 */
	Set<Long> listUserIdByOrgIdIn(Collection<Long> orgIds);

    List<UserDto> findEnterpriseUsersByEnterpriseId(@Param("orgIds") Set<Long> orgIds,
													@Param("name") String name,
													@Param("realName") String realName);

    /**
     * Takes the same inputs as findEnterpriseUsersByEnterpriseId, plus a roleId that narrows the
     * result.
     */
    List<UserDto> findEnterpriseUsersByEnterpriseIdAndRoleId(@Param("orgIds") Set<Long> orgIds,
													@Param("name") String name,
													@Param("realName") String realName,
                                                    @Param("roleId") Long roleId);

	UserDto getEnterpriseUserDetail(Long userId);

    boolean addAccessUser(UserDo user);

}
