// Stand-in for the DTO library of the monitoring-object service: a monitoring group as a tree node.
package com.zw.monitoring.object.dto.group;

import lombok.Data;

@Data
public class GroupTreeDto {

    private Long id;
    /** Node the group hangs under (its organization). */
    private Long parentId;
    private String name;
}
