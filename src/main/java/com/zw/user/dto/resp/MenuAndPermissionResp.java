/*
 * Response carrying the current user's first menu level and a map from page code to allowed
 * operations, with Lombok accessors and constructors.
 */
package com.zw.user.dto.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ApiModel(description = "查询当前用户菜单及其权限出参")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class MenuAndPermissionResp implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -401173946149295065L;

    @ApiModelProperty(value = "菜单树第一级", required = true)
    private List<MenuResp> menu;
    /**
     * Keyed by page code; the Set holds each allowed operation at most once per page.
     */
    @ApiModelProperty(value = "权限map：页面code -> 允许的操作列表", required = true)
    private Map<String, Set<String>> permission;

}
