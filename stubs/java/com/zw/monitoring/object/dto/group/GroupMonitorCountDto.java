// Stand-in for the DTO library of the monitoring-object service: the number of monitors in a group.
package com.zw.monitoring.object.dto.group;

import lombok.Data;

@Data
public class GroupMonitorCountDto {

    private Long groupId;
    private Integer monitorCount;
}
