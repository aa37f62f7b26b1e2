// Stand-in for the DTO library of the monitoring-object service: a monitor as a tree node.
package com.zw.monitoring.object.dto.monitor;

import lombok.Data;

@Data
public class MonitorTreeDto {

    private Long id;
    /** Node the monitor hangs under (its group). */
    private Long pid;
    private String name;
    /** Monitor type. */
    private Integer moType;
    private String aliases;
}
