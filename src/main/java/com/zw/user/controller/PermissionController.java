/*
 * Serves menu and permission data under /permission, with every handler passing straight through
 * to the injected PermissionService and adding no logic. Menu trees with page permissions, the
 * access-interface menu for a numeric type, the full permission-code list and the organization and
 * enterprise role permission sets all come back unchanged from the service. Only the code listing
 * carries the SERVICE_ONLY_NO_AUTH Auth level.
 */
package com.zw.user.controller;

import com.zw.security.annotation.Auth;
import com.zw.user.dto.resp.MenuAndPermissionResp;
import com.zw.user.dto.resp.MenuResp;
import com.zw.user.service.PermissionService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>Title:权限相关接口</p>
 * <p>description:权限相关接口</p>
 */
@Validated
@Api(tags = "权限管理")
@RestController
@RequestMapping("/permission")
public class PermissionController {

    private final PermissionService permissionService;

    @ApiOperation(value = "获取菜单树以及各页面权限", notes = "会返回所有细分的菜单，前端需要自行判断显示哪些，或者直接无视缺省值")
    @GetMapping("menu")
    public MenuAndPermissionResp getMenuTree(){
        return permissionService.getMenuAndPermission();
    }

    @ApiOperation("接入接口目录")
    @GetMapping("menu/{type}")
    public List<MenuResp> getAccessMenu(@PathVariable("type") @ApiParam(value = "1：环卫组织用户接入接口，2：环卫企业用户 10:商砼接入接口") Integer type) {
        return permissionService.getAccessMenu(type);
    }

    @ApiIgnore
    @ApiOperation("获取所有权限code")
    @GetMapping("code")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public List<String> listCode() {
        return permissionService.listAllCode();
    }

    @GetMapping("org/permission")
    @ApiIgnore
    public MenuAndPermissionResp getOrgRolePermission(){
        return permissionService.getOrgRolePermission();
    }

    @GetMapping("enterprise/permission")
    @ApiIgnore
    public MenuAndPermissionResp getEnterpriseRolePermission(){
        return permissionService.getEnterpriseRolePermission();
    }

    /**
     * The sole constructor, through which Spring supplies the service bean.
     */
    public PermissionController(PermissionService permissionService) {
        this.permissionService = permissionService;
    }
}
