// Stand-in for the DTO library of the monitoring-object service: a monitoring group.
package com.zw.monitoring.object.dto.group;

import lombok.Data;

@Data
public class GroupDto {

    private Long id;
    private String name;
    /** Organization the group belongs to. */
    private Long orgId;
}
