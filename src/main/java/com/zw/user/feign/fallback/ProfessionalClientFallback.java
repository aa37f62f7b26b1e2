/*
 * Fallback for ProfessionalClient that returns ResultEntity.failure() for the count request, so
 * callers see a failure instead of professional counts.
 */
package com.zw.user.feign.fallback;

import com.zw.common.dto.ResultEntity;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.feign.ProfessionalClient;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class ProfessionalClientFallback implements ProfessionalClient {
    @Override
    public ResultEntity<List<CountForOrganization>> getProfessionalsCountByOrgId(Set<Long> orgIds) {
        return ResultEntity.failure();
    }
}
