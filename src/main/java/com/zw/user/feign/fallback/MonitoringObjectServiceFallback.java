/*
 * Fallback for IMonitoringObjectService. Every query method returns ResultEntity.failure() in
 * place of the remote result, and the organization-name update does nothing. So when this fallback
 * is used, callers receive a failure result, and an organization rename is simply not passed on.
 */
package com.zw.user.feign.fallback;

import com.zw.common.dto.ResultEntity;
import com.zw.monitoring.object.dto.group.GroupMonitorCountDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.resp.BaseDictionaryDto;
import com.zw.user.dto.user.UserGroupDto;
import com.zw.user.feign.IMonitoringObjectService;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 服务降级
 */
@Component
public class MonitoringObjectServiceFallback implements IMonitoringObjectService {

    private static final Logger log = LoggerFactory.getLogger(MonitoringObjectServiceFallback.class);

    @Override
    public ResultEntity<List<GroupMonitorCountDto>> getGroupMonitorCountByGroupIds(List<Long> groupIds) {
        return ResultEntity.failure();
    }

    /**
     * The batch and single group-count methods fail the same way, so neither can stand in for the
     * other when the service is down.
     */
    @Override
    public ResultEntity<GroupMonitorCountDto> getGroupMonitorCountByGroupId(Long groupId) {
        return ResultEntity.failure();
    }

    /**
     * The count methods here give no partial or zero counts. The caller gets a failure and must
     * decide how to show the missing numbers.
     */
    @Override
    public ResultEntity<List<CountForOrganization>> getMonitorCountByOrg(Set<Long> orgIds) {
        return ResultEntity.failure();
    }

    @Override
    public ResultEntity<List<CountForOrganization>> getSimcardCountByOrgId(Set<Long> orgIds) {
        return ResultEntity.failure();
    }

    @Override
    public ResultEntity<List<CountForOrganization>> getDeviceCountByOrgId(Set<Long> orgIds) {
        return ResultEntity.failure();
    }

    @Override
    public ResultEntity<BaseDictionaryDto> getIndustryById(Long id) {
        return ResultEntity.failure();
    }

    /**
     * No group list comes back on this path, so a caller must check for failure before reading the
     * user's groups.
     */
    @Override
    public ResultEntity<List<UserGroupDto>> getGroupByUserId(Long userId) {
        return ResultEntity.failure();
    }

    /**
     * 更新监控对象组织名称
     *
     * @param orgId   组织id
     * @param orgName 组织名称
     */
    @Override
    public void updateMonitoringObjectOrgName(Long orgId, String orgName) {

    }

}
