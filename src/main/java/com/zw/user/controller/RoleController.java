/*
 * Exposes role management over HTTP under /role, handing each request to RoleService or, for one
 * permission read, to PermissionService. Role bodies arrive as RoleReq and are mapped by
 * ModelMapper into RoleDo before the service call. The update paths then overwrite the id with the
 * one from the URL. Endpoints marked @Auth name the permission code they need, while the
 * @ApiIgnore enterprise and access endpoints are left out of the Swagger docs and carry no @Auth
 * here. Several enterprise endpoints take raw fastjson JSONObject bodies and rebuild typed sets
 * from them before delegating.
 */
package com.zw.user.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.zw.common.dto.PageSortSearchParam;
import com.zw.common.dto.TreeNode;
import com.zw.security.annotation.Auth;
import com.zw.user.constant.RoleConstant;
import com.zw.user.domain.AccessUpdateRoleDo;
import com.zw.user.domain.RoleDo;
import com.zw.user.dto.req.RolePageQuery;
import com.zw.user.dto.req.RoleReq;
import com.zw.user.dto.resp.MenuAndPermissionResp;
import com.zw.user.dto.resp.RoleDetailDto;
import com.zw.user.dto.resp.RoleDetailResp;
import com.zw.user.service.PermissionService;
import com.zw.user.service.RoleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;

import org.apache.commons.collections.CollectionUtils;
import org.modelmapper.ModelMapper;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@Validated
@RestController
@RequestMapping("/role")
@Api(tags = "角色管理")
@AllArgsConstructor
public class RoleController {
    private final RoleService roleService;
    private final PermissionService permissionService;
    private final ModelMapper modelMapper;


    @ApiOperation("获取当前用户所有角色信息")
    @PostMapping("/me")
    public Page<RoleDetailResp> getRoleList(@RequestBody @Validated PageSortSearchParam query){
        // This endpoint has no @Auth, and the paging, sorting and search terms pass straight
        // through in the validated query.
        return roleService.getRoleList(query);
    }

    @ApiOperation("获取指定角色的信息")
    @GetMapping("/{roleId}")
    @Auth("4_role_list")
    public RoleDetailResp getRoleById(@ApiParam(value = "角色id", required = true) @PathVariable("roleId") Long roleId){
        return roleService.getRoleById(roleId);
    }

    @ApiOperation("获取指定角色的详情信息")
    @GetMapping("detail/{roleId}")
    @Auth("4_role_list")
    public RoleDetailDto getRoleDetailById(@ApiParam(value = "角色id", required = true) @PathVariable("roleId") Long roleId){
        return roleService.getRoleDetailById(roleId);
    }

    @ApiOperation("获取指定角色的权限列表")
    @GetMapping("/{roleId}/permission")
    @Auth.List({@Auth("4_role_list"), @Auth("4_enterprise_role_list")})
    public MenuAndPermissionResp getRolePermission(@ApiParam(value = "角色id", required = true) @PathVariable("roleId") Long roleId,
                                                   @ApiParam(value = "菜单所属，0商砼，1环卫组织，2环卫企业, 10第三方调用接口", required = true) @RequestParam Integer owner) {
        // The service reads permissions for a set of roles, so the single path id is wrapped in a
        // one-element set; owner selects the menu family, as listed in the parameter doc.
        return permissionService.getRolePermission(Collections.singleton(roleId), owner);
    }

    @ApiOperation("获取指定角色的用户列表")
    @GetMapping("/{roleId}/users/{queryType}")
    @Auth("4_role_list")
    public Set<TreeNode> getRoleUserTree(@ApiParam(value = "角色id", required = true) @PathVariable("roleId") Long roleId,
                                         @ApiParam(value = "查询类型 0：用户名 1:组织 7:真实姓名", required = true) @PathVariable("queryType") Integer queryType,
                                         @ApiParam("模糊查询") String keyword) {
        return roleService.getRoleUserTree(roleId, queryType, keyword);
    }

    @ApiOperation("新增角色")
    @PostMapping
    @Auth(value = "4_role_list", operations = "新增")
    public Boolean addRole(@RequestBody @Validated RoleReq roleDto){
        // ModelMapper copies the fields whose names match, while the permissions are passed to the
        // service separately rather than through the mapped entity.
        RoleDo role = modelMapper.map(roleDto, RoleDo.class);
        return roleService.addRole(role, roleDto.getPermissions());
    }

    @ApiOperation("修改角色")
    @PutMapping("{roleId}")
    @Auth(value = "4_role_list", operations = "修改")
    public Boolean updateRole(@PathVariable("roleId") @ApiParam(value = "角色id", required = true) Long roleId,
                              @RequestBody @Valid RoleReq roleDto){
        RoleDo role = modelMapper.map(roleDto, RoleDo.class);
        // Setting the id after mapping makes the path id win over any id the mapper may have
        // copied from the body.
        role.setId(roleId);
        // ORG_ROLE marks this as an organization role update; the enterprise update endpoint calls
        // the same service method with ENTERPRISE_ROLE instead.
        return roleService.updateRole(role, roleDto.getPermissions(),RoleConstant.ORG_ROLE);
    }

    @ApiOperation("删除角色")
    @DeleteMapping("{roleId}")
    @Auth(value = "4_role_list", operations = "删除")
    public Boolean deleteRole(@PathVariable("roleId") @ApiParam(value = "角色id", required = true) Long roleId){
        // The single delete passes false and ignores the count the service returns, so it answers
        // TRUE whenever no exception is thrown; the batch endpoint passes true and returns that
        // count instead.
        roleService.deleteRole(Collections.singleton(roleId), false);
        return Boolean.TRUE;
    }

    @ApiOperation("能否删除角色")
    @GetMapping("/canDelete/{roleId}")
    @Auth(value = "4_role_list", operations = "删除")
    public Boolean canDelete(@PathVariable("roleId") @ApiParam(value = "角色id", required = true) Long roleId){
        // Lets a client ask before deleting; it is guarded by the same delete permission as the
        // delete endpoints.
        return roleService.canDelete(roleId);
    }

    @ApiOperation(value = "批量删除角色")
    @DeleteMapping
    @Auth(value = "4_role_list", operations = "删除")
    public Integer batchDeleteRole(@RequestBody @NotEmpty @ApiParam(value = "角色id集合", required = true) Collection<Long> roleIds){
        // The @NotEmpty check, enforced through the class-level @Validated, rejects an empty id
        // collection before the service is reached.
        return roleService.deleteRole(roleIds, true);
    }

    @ApiOperation(value = "为角色重新分配用户", notes = "不会立即收回相关用户的权限，而是在其token刷新/过期后生效")
    @PostMapping("/{roleId}/user")
    @Auth(value = "4_role_list", operations = "分配用户")
    public Boolean assignUsers(@PathVariable("roleId") @ApiParam(value = "角色id", required = true) Long roleId,
                               @RequestBody @ApiParam(value = "用户id集合", required = true) Set<Long> userIds) {
        // The ids arrive as a Set, so duplicate user ids in the request body collapse to one entry
        // each.
        return roleService.updateRoleUsers(roleId, userIds);
    }

    @ApiOperation("检查角色名是否已存在")
    @GetMapping("/checkName")
    @Auth("4_role_list")
    public Boolean checkName(@NotBlank @ApiParam(value = "角色名", required = true) String name) {
        // A true result means a role with this name already exists, so the name is taken.
        return roleService.isRoleExist(name);
    }

    @PostMapping("/enterprise/page")
    @ApiIgnore
    public Page<RoleDetailResp> getEnterpriseRoleList(@Valid @RequestBody RolePageQuery query){
        return roleService.getEnterpriseRoleList(query);
    }


    @PostMapping("/enterprise/hasPermissions")
    @ApiIgnore
    public Boolean hasPermissions(@RequestBody Map<String, Set<String>> permissions){
        return roleService.hasPermissions(permissions);
    }

    @PostMapping("/enterprise/isEnterpriseRoleExist/{name}")
    @ApiIgnore
    public Boolean isEnterpriseRoleExist(@PathVariable("name") String name,
                                         @RequestParam ("roleIds")Set<Long> roleIds,
        @RequestParam (value = "roleId", required = false)Long roleId){
        // roleIds is a required query parameter, while roleId is optional and reaches the service
        // as null when omitted.
        return roleService.isEnterpriseRoleExist(name, roleIds, roleId);
    }

    @PostMapping("/enterprise/add")
    @ApiIgnore
    public Long addEnterpriseRole(@Valid @RequestBody JSONObject body){
        RoleDo role = body.getObject("role", RoleDo.class);
        // The permissions are read as a raw Map, so their values are whatever fastjson produced
        // for the body and not yet a Set of strings.
        Map<String, Set<String>>  permissions = body.getObject("permissions", Map.class);
        Set<String> keys = permissions.keySet();
        // normalize each permission value into a set of strings
        keys.forEach(menuCode ->{
            Set<String> operations = new HashSet<>();
            // Each value is written back to JSON and parsed again as a list of strings, whatever
            // its runtime type. For example, ["add","edit","add"] becomes the set {add, edit}, and
            // a parse that gives null or an empty list leaves an empty set.
            List<String> list=JSONObject.parseArray(JSONObject.toJSONString(permissions.get(menuCode)),String.class);
            if(CollectionUtils.isNotEmpty(list)){
                operations.addAll(list);
            }
            // put only replaces the value of a key that already exists, so the map's structure is
            // unchanged while its key set is being iterated.
            permissions.put(menuCode, operations);
        });

        return roleService.addEnterpriseRole(role, permissions);
    }

    @PostMapping("/enterprise/roleAdminUser/{roleId}")
    @ApiIgnore
    public Boolean addEnterpriseRoleAdminUser(@PathVariable("roleId") Long roleId, @RequestBody Set<Long> enterpriseAdminIds){
        return roleService.addEnterpriseRoleAdminUser(roleId, enterpriseAdminIds);
    }

    @PostMapping("/enterprise/roleUser/{roleId}")
    @ApiIgnore
    public Boolean addEnterpriseUserRole(@PathVariable("roleId") Long roleId, @RequestBody Set<Long> userIds){
        return roleService.addEnterpriseUserRole(roleId, userIds);
    }

    @PostMapping("/enterprise/update/{roleId}")
    @ApiIgnore
    public Boolean updateEnterpriseRole(@PathVariable("roleId") @ApiParam(value = "角色id", required = true) Long roleId,
                              @Valid @RequestBody RoleReq roleDto){
        RoleDo role = modelMapper.map(roleDto, RoleDo.class);
        role.setId(roleId);
        // Same flow as updateRole, except that the service is told this is an enterprise role.
        return roleService.updateRole(role, roleDto.getPermissions(),RoleConstant.ENTERPRISE_ROLE);
    }

    @PostMapping("/enterprise/user")
    @ApiIgnore
    public List<Long> getUserEnterpriseRole(){
        return roleService.getUserEnterpriseRole();
    }

    @PostMapping("/batch")
    @ApiIgnore
    public List<RoleDo> findRole(@RequestBody Collection<Long> ids){
        return roleService.findRole(ids);
    }

    @PostMapping("/enterprise/delete")
    @ApiIgnore
    public Boolean deleteEnterpriseRole(@RequestBody Set<Long> roleIds){
        return roleService.deleteEnterpriseRole(roleIds);
    }

    @PostMapping("enterprise/{roleId}/user")
    @ApiIgnore
    public Boolean assignEnterpriseUsers(@PathVariable("roleId") Long roleId, @RequestBody JSONObject object) {
        Set<Long> enterpriseAdminIds = new HashSet<>();
        // Both arrays are optional, and a missing key leaves its set empty. The admin key is
        // singular ("enterpriseAdminId") while the user key is plural ("userIds"). For example,
        // {"userIds":[1,2,2]} gives userIds {1,2} and no admins.
        JSONArray enterpriseAdminId=object.getJSONArray("enterpriseAdminId");
        if(Objects.nonNull(enterpriseAdminId) ){
            // The array is re-serialized and parsed as Long so that each element becomes a Long,
            // whatever numeric type fastjson stored.
            enterpriseAdminIds.addAll(JSONObject.parseArray(enterpriseAdminId.toJSONString(),Long.class));
        }
        Set<Long> userIds = new HashSet<>();
        JSONArray userId=object.getJSONArray("userIds");
        if(Objects.nonNull(userId) ){
            userIds.addAll(JSONObject.parseArray(userId.toJSONString(),Long.class));
        }
        return roleService.assignEnterpriseUsers(roleId, userIds, enterpriseAdminIds);
    }

    @PostMapping("enterprise/userRole/{userId}")
    @ApiIgnore
    public List<RoleDetailResp> getUserEnterpriseRoles(@PathVariable("userId") Long userId, @RequestBody Set<Long> roleIds) {
        // The user comes from the path and the candidate role ids from the body, and both go to
        // the service unchanged.
        return roleService.getUserEnterpriseRoles(userId, roleIds);
    }

    @PostMapping("access/updateRole")
    @ApiIgnore
    public Boolean updateAccessRole(@RequestBody AccessUpdateRoleDo accessUpdateRoleDo){
        return roleService.updateAccessRole(accessUpdateRoleDo);
    }
    @GetMapping("/accessRole/permission/{userId}")
    @ApiIgnore
    public AccessUpdateRoleDo getAccessRolePermission(@PathVariable("userId") Long userId) {
        return roleService.getAccessRolePermission(userId);
    }

}
