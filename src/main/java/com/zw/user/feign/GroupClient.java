/*
 * Declares a Feign client for the group endpoints of the monitoring-object service. It can count
 * groups per organization, fetch one group by id, and call the user-group delete endpoint for a
 * user. When a call fails, it can fall back to GroupClientFallback.
 */
package com.zw.user.feign;

import com.zw.common.dto.ResultEntity;
import com.zw.monitoring.object.dto.group.GroupDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.feign.fallback.GroupClientFallback;

import java.util.List;
import java.util.Set;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "monitoring-object", contextId = "groupClient", fallback = GroupClientFallback.class)
public interface GroupClient {

    /**
     * The organization ids travel as a JSON request body, so this mapping uses POST. Because they
     * come as a set, duplicate ids are dropped before sending, and the reply is a list of
     * per-organization counts.
     */
    @RequestMapping(value = "/group/count", method = RequestMethod.POST)
    ResultEntity<List<CountForOrganization>> getGroupCountByOrgId(@RequestBody Set<Long> orgIds);

    @GetMapping(value = "/group/id/{id}")
    ResultEntity<GroupDto> getGroupById(@PathVariable("id") Long id);

    /**
     * Although this endpoint deletes, it is called with POST, and the user id goes in the path.
     */
    @RequestMapping(value = "/group/delete/userGroup/{userId}", method = RequestMethod.POST)
    ResultEntity<Boolean> deleteUserGroup(@PathVariable("userId") Long userId);
}
