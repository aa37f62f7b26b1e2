/*
 * Declares a Feign client that asks the monitoring-object service for professional counts per
 * organization, with ProfessionalClientFallback as its fallback bean.
 */
package com.zw.user.feign;

import com.zw.common.dto.ResultEntity;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.feign.fallback.ProfessionalClientFallback;

import java.util.List;
import java.util.Set;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "monitoring-object", contextId = "professionalClient", fallback = ProfessionalClientFallback.class)
public interface ProfessionalClient {

    /**
     * The organization ids go in the POST body as a set, so duplicates are dropped before sending,
     * and the reply holds one count entry per organization.
     */
    @RequestMapping(value = "/professional/professionalCount", method = RequestMethod.POST)
    ResultEntity<List<CountForOrganization>> getProfessionalsCountByOrgId(@RequestBody Set<Long> orgIds);

}
