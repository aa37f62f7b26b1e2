/*
 * Fallback for GroupClient. Every method returns ResultEntity.failure() without making a remote
 * call or writing a log.
 */
package com.zw.user.feign.fallback;

import com.zw.common.dto.ResultEntity;
import com.zw.monitoring.object.dto.group.GroupDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.feign.GroupClient;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class GroupClientFallback implements GroupClient {
    @Override
    public ResultEntity<List<CountForOrganization>> getGroupCountByOrgId(Set<Long> orgIds) {
        return ResultEntity.failure();
    }

    @Override
    public ResultEntity<GroupDto> getGroupById(Long id) {
        return ResultEntity.failure();
    }

    /**
     * On this path no delete request is sent, so callers should not assume the user's groups were
     * removed.
     */
    @Override
    public ResultEntity<Boolean> deleteUserGroup(Long userId) {
        return ResultEntity.failure();
    }
}
