/*
 * Declares mapper operations on user-role links: listing and searching a user's roles, adding and
 * removing links from either the user side or the role side, and counting users per role. Methods
 * with several arguments name each value with @Param for the mapped SQL.
 */
package com.zw.user.mapper;

import com.zw.user.domain.RoleDo;
import com.zw.user.dto.RoleCountDto;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface UserRoleDao {

	List<RoleDo> listRoleByUserId(@Param("userId") Long userId, @Param("roleType") Integer roleType);


	/**
	 * 找到userId对应的所有角色
	 * @param userId 用户Id
	 * @return List<RoleDo>
	 */
	List<RoleDo> getUserRoles(@Param("userId") Long userId);


	/**
	 * 根据用户Id和Keyword查询用户角色列表
	 * @param userId 用户Id
	 * @param keyword 关键字
	 * @return 搜索出的角色信息列表
	 */
	List<RoleDo> searchRole(@Param("userId") Long userId, @Param("keyword") String keyword);

	void addUserRoles(@Param("userId") Long userId, @Param("roleIds") Set<Long> roleIds);

    boolean deleteByRoleIdAndUserIdNotIn(@Param("roleId") Long roleId, @Param("userIds") Set<Long> userIdsToAdd);

	/**
	 * The caller supplies the timestamp, so every link added in one call shares the same now
	 * value.
	 */
	boolean addRoleUsers(@Param("roleId") Long id, @Param("userIds") Collection<Long> ids, @Param("now") LocalDateTime now);

	void deleteUserRoles(@Param("userId") Long userId, @Param("roleIds") Set<Long> roleIdsToDelete);

    int countUserByRoleId(Long roleId);

	/**
	 * Fetches counts for many roles in one call, whereas countUserByRoleId handles a single role.
	 */
	List<RoleCountDto> listCountByRoleIdIn(Collection<Long> roleIds);

	Set<Long> listUserIdByRoleId(Long roleId);

    void deleteByRoleIdAndUserIdIn(@Param("roleId") Long roleId, @Param("userIdsToDelete") Collection<Long> userIdsToDelete);

    void deleteByUserId(@Param("ids") Collection<Long> ids);

    boolean hasRole(@Param("userId") Long userId, @Param("roleId") Long roleId);

    /**
     * Returns only role ids, using the same userId and roleType filters as listRoleByUserId.
     */
    List<Long> listRoleIdByUserId(@Param("userId") Long userId, @Param("roleType") Integer roleType);

    void deleteByRoleIdIn(Collection<Long> roleIds);

    List<RoleDo> getEnterpriseRoleList(@Param("roleIds") Set<Long> roleIds,@Param("userId") Long userId,
                                       @Param("keyword") String keyword);
}
