/*
 * Declares mapper operations on role-permission links. Reads go by user, by role ids, or across
 * all records, and writes are batch insert and delete. Collection parameters named with @Param,
 * such as list and ids, are the names the mapped SQL iterates over.
 */
package com.zw.user.mapper;

import com.zw.user.domain.RolePermissionDo;
import com.zw.user.dto.user.PermissionDto;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RolePermissionDao {

	List<PermissionDto> findRolesByUserId(Long userId);

	List<RolePermissionDo> findPermissionCodeByRoleIds(@Param("list") Collection<Long> roleIds);

	List<RolePermissionDo> listAllPermissionByUserId(Long userId);

	List<RolePermissionDo> listAllOrgPermission();

	List<RolePermissionDo> listAllEnterprisePermission();

	List<RolePermissionDo> listPermissionByRoleIdIn(@Param("list") Collection<Long> roleIds);

	void insert(@Param("list") Collection<RolePermissionDo> rolePermissionDoList);

	void deleteByRoleIdIn(@Param("ids") Collection<Long> roleIdsToDelete);

    List<RolePermissionDo> getEnterpriseAdminPermissions();

	List<RolePermissionDo> listAll();

	void batchDelete(Collection<RolePermissionDo> deletePermissionList);
}
