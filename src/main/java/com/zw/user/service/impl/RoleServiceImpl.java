package com.zw.user.service.impl;

import com.github.pagehelper.Page;
import com.zw.common.dto.PageSortSearchParam;
import com.zw.common.dto.TreeNode;
import com.zw.user.domain.AccessUpdateRoleDo;
import com.zw.user.domain.RoleDo;
import com.zw.user.dto.RoleDto;
import com.zw.user.dto.req.RolePageQuery;
import com.zw.user.dto.resp.RoleDetailDto;
import com.zw.user.dto.resp.RoleDetailResp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.zw.user.service.RoleService;

import org.springframework.stereotype.Service;

@Service
public class RoleServiceImpl implements RoleService {

    @Override
    public Page<RoleDetailResp> getRoleList(PageSortSearchParam rolePageQuery) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RoleDetailResp getRoleById(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RoleDetailDto getRoleDetailById(Long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addRole(RoleDo role, Map<String, Set<String>> accessType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasPermissions(Map<String, Set<String>> operations) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateRole(RoleDo role, Map<String, Set<String>> accessType, Integer roleType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateRoleUsers(Long roleId,Set<Long> userIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canDelete(Long roleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer deleteRole(Collection<Long> roleIds, boolean force) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRoleExist(String roleName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean assignRoles(Long userId, Set<Long> roleIds, Integer owner) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<RoleDto> getUserRoles(Long userId, Integer tenant) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<TreeNode> getRoleUserTree(Long type, Integer roleType, String rolePageQuery) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<RoleDetailResp> getEnterpriseRoleList(RolePageQuery rolePageQuery) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean isEnterpriseRoleExist(String roleName, Set<Long> ids, Long roleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Long addEnterpriseRole(RoleDo role, Map<String, Set<String>> accessType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean addEnterpriseRoleAdminUser(Long id, Set<Long> userIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean addEnterpriseUserRole(Long id, Set<Long> userIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Long> getUserEnterpriseRole() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<RoleDo> findRole(Collection<Long> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean deleteEnterpriseRole(Set<Long> ids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean assignEnterpriseUsers(Long enterpriseId, Set<Long> userIds, Set<Long> roleIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<RoleDetailResp> getUserEnterpriseRoles(Long userId, Set<Long> enterpriseId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addAccessRole(Long enterpriseId, Map<String, Set<String>> accessType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean updateAccessRole(AccessUpdateRoleDo accessUpdateRole) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AccessUpdateRoleDo getAccessRolePermission(Long roleId) {
        throw new UnsupportedOperationException();
    }

}
