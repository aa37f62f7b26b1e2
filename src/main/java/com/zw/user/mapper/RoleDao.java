/*
 * Declares MyBatis mapper operations on roles: lookup by id, insert, update, batch delete, user
 * counts and membership queries. The @Param names are the names the mapped SQL refers to, so
 * renaming one breaks that binding.
 */
package com.zw.user.mapper;

import com.zw.user.domain.RoleDo;
import com.zw.user.dto.user.PermissionDto;
import com.zw.user.dto.user.UserDto;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface RoleDao {

	Optional<RoleDo> getRoleById(Long roleId);

	List<RoleDo> getRolesByIds(@Param("list") Collection<Long> roleIds);

	boolean addRole(RoleDo role);

	Integer getUserNumByRoleId(@Param("roleId") Long roleId, @Param("orgs") Set<Long> orgs);

	boolean updateRole(RoleDo role);

	PermissionDto findRoleByName(String roleName);

	Set<Long> listUserIdByRoleId(Long roleId);

	int deleteByIdIn(@Param("roleIds") Collection<Long> roleIds, @Param("updater") String updater);

	/**
	 * 查询属于某个角色的所有用户
	 * @param roleId 角色id
	 * @param orgIds 组织id范围
	 * @param name username模糊查询
	 * @return List<UserDto>
	 */
	List<UserDto> getUsersByRoleId(@Param("roleId") Long roleId, @Param("orgIds") List<Long> orgIds, @Param("name") String name,
	                               @Param("realName") String realName);

	List<RoleDo> listRoleTree();

	/**
	 * Sends the whole role collection and one updater name in a single call.
	 */
	void batchUpdateRoleSource(@Param("roles") Collection<RoleDo> updateRoleList, @Param("updater") String unionUsername);

	List<RoleDo> listByOwners(Collection<Long> enterpriseIds);

    /**
     * Returns a Set of role ids rather than a boolean; the lookup is scoped by name and by the
     * given roleIds.
     */
    Set<Long> isEnterpriseRoleExist(@Param("name") String name, @Param("roleIds") Set<Long> roleIds);
}
