/*
 * Declares the main Feign client for the monitoring-object service. It fetches monitor counts per
 * group, per-organization counts of monitors, SIM cards and devices, an industry entry, and a
 * user's groups, and it pushes a new organization name. Every query returns a ResultEntity. The
 * name update returns void and takes both the id and the name as path segments, so the caller gets
 * no result back. When the remote call fails, Spring Cloud OpenFeign can route to
 * MonitoringObjectServiceFallback.
 */
package com.zw.user.feign;

import com.zw.common.dto.ResultEntity;
import com.zw.monitoring.object.dto.group.GroupMonitorCountDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.resp.BaseDictionaryDto;
import com.zw.user.dto.user.UserGroupDto;
import com.zw.user.feign.fallback.MonitoringObjectServiceFallback;

import java.util.List;
import java.util.Set;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.scheduling.annotation.Async;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Unlike the other clients for this service, this one gives no contextId, so value alone names the
 * client.
 */
@FeignClient(value = "monitoring-object", fallback = MonitoringObjectServiceFallback.class)
public interface IMonitoringObjectService {

    /**
     * The batch form sends a list of group ids in the body, while the single-id form below passes
     * groupId as a query parameter instead.
     */
    @RequestMapping(value = "/monitorGroup/monitorCountByIds", method = RequestMethod.POST)
    ResultEntity<List<GroupMonitorCountDto>> getGroupMonitorCountByGroupIds(@RequestBody List<Long> groupIds);

    @RequestMapping(value = "/monitorGroup/monitorCountById", method = RequestMethod.GET)
    ResultEntity<GroupMonitorCountDto> getGroupMonitorCountByGroupId(@RequestParam("groupId") Long groupId);

    /**
     * The organization ids are sent as a set in the body, so duplicates collapse before the
     * request.
     */
    @RequestMapping(value = "monitoring-object/countForOrganization", method = RequestMethod.POST)
    ResultEntity<List<CountForOrganization>> getMonitorCountByOrg(@RequestBody Set<Long> orgIds);

    @RequestMapping(value = "simcard/count", method = RequestMethod.POST)
    ResultEntity<List<CountForOrganization>> getSimcardCountByOrgId(@RequestBody Set<Long> orgIds);

    @RequestMapping(value = "device/count", method = RequestMethod.POST)
    ResultEntity<List<CountForOrganization>> getDeviceCountByOrgId(@RequestBody Set<Long> orgIds);

    /**
     * This is the same industry lookup as DictionaryClient.getIndustryCategoryById, reached
     * through this client instead.
     */
    @RequestMapping(value = "/dict/INDUSTRY_CATEGORY/{id}", method = RequestMethod.GET)
    ResultEntity<BaseDictionaryDto> getIndustryById(@PathVariable("id") Long id);
    
    /**
     * Returns the groups linked to the given user, with the user id taken from the path.
     */
    @RequestMapping(value = "/group/groups/{userId}", method = RequestMethod.GET)
    ResultEntity<List<UserGroupDto>> getGroupByUserId(@PathVariable("userId") Long userId);

    /**
     * 更新监控对象组织名称
     * @param orgId 组织id
     * @param orgName 组织名称
     */
    @Async
    @PutMapping("/monitoring-object/{orgId}/{orgName}")
    void updateMonitoringObjectOrgName(@PathVariable("orgId") Long orgId, @PathVariable("orgName") String orgName);
}
